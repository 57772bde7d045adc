// Stand-in for the max.main framework (not served): the pull-to-refresh container that RefreshManager drives (an XRefreshView).
package max.main.android.widget.refresh;

import android.content.Context;
import android.util.AttributeSet;

import com.andview.refreshview.XRefreshView;

public class MRefreshLayout extends XRefreshView {

    public MRefreshLayout(Context context) {
        super(context);
    }

    public MRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
