// Stand-in for the max.main framework (not served): compound view that inflates onLayout() into itself, binds "<class>$MBinder" and calls onInit(), all in the constructor.
package max.main.android.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;

import max.main.MaxContext;
import max.main.manager.ViewBinder;

public abstract class MView extends LinearLayout {
    public MaxContext maxContext;

    public MView(Context context) {
        super(context);
        init();
    }

    public MView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public MView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        setOrientation(VERTICAL);
        maxContext = MaxContext.of(getContext());
        int layout = onLayout();
        if (layout != 0) {
            LayoutInflater.from(getContext()).inflate(layout, this, true);
        }
        ViewBinder.bind(maxContext, this, this);
        onInit();
    }

    public abstract int onLayout();

    public abstract void onInit();
}
