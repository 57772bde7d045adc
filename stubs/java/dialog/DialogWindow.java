// Stand-in for a companion of the max.main framework (not served): Dialog base that carries the MaxContext of its activity.
package dialog;

import android.app.Dialog;
import android.content.Context;

import max.main.MaxContext;

public class DialogWindow extends Dialog {
    public MaxContext maxContext;
    public MaxContext max;
    public MaxContext Max;

    public DialogWindow(MaxContext context) {
        this(context, 0);
    }

    public DialogWindow(MaxContext context, int themeResId) {
        super(context.getContext(), themeResId);
        setContext(context);
    }

    public DialogWindow(Context context) {
        this(context, 0);
    }

    public DialogWindow(Context context, int themeResId) {
        super(context, themeResId);
        setContext(MaxContext.of(context));
    }

    private void setContext(MaxContext context) {
        maxContext = context;
        max = context;
        Max = context;
    }
}
