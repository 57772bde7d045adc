// Stand-in for the header view that goes with the XRefreshView stand-in (not served): a centred progress indicator.
package n9;

import android.content.Context;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

public class RefreshHeaderView extends LinearLayout {

    public RefreshHeaderView(Context context) {
        super(context);
        setGravity(Gravity.CENTER);
        int padding = Math.round(12 * context.getResources().getDisplayMetrics().density);
        setPadding(0, padding, 0, padding);
        addView(new ProgressBar(context));
    }
}
