// Stand-in for the max.main framework (not served): a tab bar (flyco CommonTabLayout) over a fragment pager, built in code or from getLayoutId().
// Tabs come from setTabs/setupTabs, or from the layout's tabTitles / tabFragments arrays (titles and fragment class names).
package max.main.android.widget.tab;

import android.content.Context;
import android.content.ContextWrapper;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.viewpager.widget.ViewPager;

import com.flyco.tablayout.CommonTabLayout;
import com.flyco.tablayout.listener.CustomTabEntity;
import com.flyco.tablayout.listener.OnTabSelectListener;

import java.util.ArrayList;
import java.util.List;

import max.main.android.widget.MFragmentScrollable;
import tab.TabEntry;

public class MTabBarLayout extends LinearLayout {

    public static class TabItem implements TabEntry {
        private final String title;
        private final int selectedIcon;
        private final int unselectedIcon;
        private final Fragment fragment;

        public TabItem(String title, int selectedIcon, int unselectedIcon, Fragment fragment) {
            this.title = title;
            this.selectedIcon = selectedIcon;
            this.unselectedIcon = unselectedIcon;
            this.fragment = fragment;
        }

        public Fragment getFragment() {
            return fragment;
        }

        @Override
        public String getTabTitle() {
            return title;
        }

        @Override
        public int getTabSelectedIcon() {
            return selectedIcon;
        }

        @Override
        public int getTabUnselectedIcon() {
            return unselectedIcon;
        }
    }

    public interface TabBarLayoutListener {
        void onSetItems(List<TabItem> items);

        /** false keeps the current tab. */
        boolean onSelectItem(int index, TabItem item);

        void onSelectedItem(int index, TabItem item);

        void onSetItemsFinish(CommonTabLayout tabLayout);
    }

    private final MFragmentScrollable pager;
    private final CommonTabLayout tabLayout;
    private final List<TabItem> items = new ArrayList<>();
    private TabBarLayoutListener listener;
    private String[] declaredTitles;
    private String[] declaredFragments;

    public MTabBarLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        declaredTitles = declaredArray(context, attrs, "tabTitles");
        declaredFragments = declaredArray(context, attrs, "tabFragments");
        int layout = getLayoutId();
        if (layout != 0) {
            LayoutInflater.from(context).inflate(layout, this, true);
            pager = findByType(this, MFragmentScrollable.class);
            tabLayout = findByType(this, CommonTabLayout.class);
        } else {
            // The tab bar reads its tl_* attributes from this layout's own XML attributes.
            tabLayout = new CommonTabLayout(context, attrs);
            tabLayout.setId(View.NO_ID);
            pager = new MFragmentScrollable(context);
            pager.setId(View.generateViewId());
            // android:gravity="bottom" puts the tab bar under the pages.
            boolean bottom = (getGravity() & Gravity.VERTICAL_GRAVITY_MASK) == Gravity.BOTTOM;
            LayoutParams barParams = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, Math.round((bottom ? 56 : 44) * getResources().getDisplayMetrics().density));
            LayoutParams pagerParams = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1f);
            if (bottom) {
                addView(pager, pagerParams);
                addView(tabLayout, barParams);
            } else {
                addView(tabLayout, barParams);
                addView(pager, pagerParams);
            }
        }
        tabLayout.setOnTabSelectListener(new OnTabSelectListener() {
            @Override
            public void onTabSelect(int position) {
                setCurrentTab(position);
            }

            @Override
            public void onTabReselect(int position) {
            }
        });
        pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                tabLayout.setCurrentTab(position);
                if (listener != null && position < items.size()) {
                    listener.onSelectedItem(position, items.get(position));
                }
            }
        });
    }

    private static String[] declaredArray(Context context, AttributeSet attrs, String name) {
        int attr = context.getResources().getIdentifier(name, "attr", context.getPackageName());
        if (attr == 0 || attrs == null) {
            return null;
        }
        TypedArray a = context.obtainStyledAttributes(attrs, new int[]{attr});
        int array = a.getResourceId(0, 0);
        a.recycle();
        return array == 0 ? null : context.getResources().getStringArray(array);
    }

    /** Tabs declared in the layout are built once the screen (and its listener) is set up. */
    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (declaredTitles == null || declaredFragments == null) {
            return;
        }
        Context c = getContext();
        while (!(c instanceof FragmentActivity) && c instanceof ContextWrapper) {
            c = ((ContextWrapper) c).getBaseContext();
        }
        FragmentManager fm = ((FragmentActivity) c).getSupportFragmentManager();
        ArrayList<TabEntry> tabs = new ArrayList<>();
        for (int i = 0; i < declaredFragments.length; i++) {
            Fragment fragment = fm.getFragmentFactory().instantiate(c.getClassLoader(), declaredFragments[i]);
            tabs.add(new TabItem(i < declaredTitles.length ? declaredTitles[i] : "", 0, 0, fragment));
        }
        declaredTitles = null;
        declaredFragments = null;
        setupTabs(fm, tabs);
    }

    /** A layout holding an MFragmentScrollable and a CommonTabLayout; 0 builds both in code. */
    protected int getLayoutId() {
        return 0;
    }

    private static <T extends View> T findByType(View view, Class<T> type) {
        if (type.isInstance(view)) {
            return type.cast(view);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                T found = findByType(((ViewGroup) view).getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    public CommonTabLayout getTabLayout() {
        return tabLayout;
    }

    public void setTabBarLayoutListener(TabBarLayoutListener listener) {
        this.listener = listener;
    }

    /** Lets the user swipe between pages (true) or only tap tabs (false). */
    public void setTabContentScroll(boolean scroll) {
        pager.setScrollable(scroll);
    }

    public void setupTabs(FragmentManager fm, ArrayList<TabEntry> tabs) {
        items.clear();
        ArrayList<CustomTabEntity> entities = new ArrayList<>();
        List<Fragment> fragments = new ArrayList<>();
        boolean icons = false;
        for (TabEntry tab : tabs) {
            entities.add(tab);
            icons |= tab.getTabSelectedIcon() != 0 || tab.getTabUnselectedIcon() != 0;
            if (tab instanceof TabItem) {
                items.add((TabItem) tab);
                fragments.add(((TabItem) tab).getFragment());
            }
        }
        if (listener != null) {
            listener.onSetItems(items);
        }
        pager.setOffscreenPageLimit(Math.max(1, fragments.size()));
        pager.setFragments(fm, fragments, null);
        if (!entities.isEmpty()) {
            tabLayout.setIconVisible(icons);
            tabLayout.setTabData(entities);
        }
        if (listener != null) {
            listener.onSetItemsFinish(tabLayout);
        }
    }

    public void setTabs(FragmentManager fm, ArrayList<TabEntry> tabs) {
        setupTabs(fm, tabs);
    }

    /** Shows page index unless the listener refuses it. */
    public void setCurrentTab(int index) {
        TabItem item = index < items.size() ? items.get(index) : null;
        if (listener != null && item != null && !listener.onSelectItem(index, item)) {
            tabLayout.setCurrentTab(pager.getCurrentItem());
            return;
        }
        pager.setCurrentItem(index, false);
    }
}
