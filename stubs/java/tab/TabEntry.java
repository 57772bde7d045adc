// Stand-in for a companion of the max.main framework (not served): a tab of MTabBarLayout, as flyco's CommonTabLayout reads it.
package tab;

import com.flyco.tablayout.listener.CustomTabEntity;

public interface TabEntry extends CustomTabEntity {
}
