// Stand-in for a companion of the max.main framework (not served): a bottom sheet of buttons with a cancel button, built in code.
package dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import max.main.MaxContext;

public class ActionSheetDialog extends Dialog {

    public static Builder create(MaxContext context) {
        return new Builder(context.getContext());
    }

    public static Builder builder(MaxContext context) {
        return new Builder(context.getContext());
    }

    private ActionSheetDialog(Context context) {
        super(context);
    }

    public static class Builder {
        private final Context context;
        private final List<String> labels = new ArrayList<>();
        private final List<View.OnClickListener> listeners = new ArrayList<>();
        private String title;
        private View.OnClickListener titleCancelListener;
        private String cancelText = "取消";
        private int cancelTextColor = Color.DKGRAY;
        private int itemTextColor = Color.BLACK;
        private View.OnClickListener cancelListener;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder title(String title) {
            this.title = title;
            return this;
        }

        /** Listener of the close button beside the title. */
        public Builder titleCancelClick(View.OnClickListener listener) {
            this.titleCancelListener = listener;
            return this;
        }

        public Builder addItem(String label, View.OnClickListener listener) {
            labels.add(label);
            listeners.add(listener);
            return this;
        }

        public Builder setCancelText(String text) {
            this.cancelText = text;
            return this;
        }

        public Builder setCancelTextColor(int color) {
            this.cancelTextColor = color;
            return this;
        }

        /** Text colour of the items. */
        public Builder setColor(int color) {
            this.itemTextColor = color;
            return this;
        }

        public Builder setTextColor(int color) {
            return setColor(color);
        }

        public Builder setCancel(View.OnClickListener listener) {
            this.cancelListener = listener;
            return this;
        }

        public Builder setCancelListener(View.OnClickListener listener) {
            return setCancel(listener);
        }

        public Builder setOnCancelListener(View.OnClickListener listener) {
            return setCancel(listener);
        }

        public Builder setCancelClickListener(View.OnClickListener listener) {
            return setCancel(listener);
        }

        /** The sheet, not yet shown. */
        public ActionSheetDialog build() {
            float density = context.getResources().getDisplayMetrics().density;
            int rowHeight = Math.round(50 * density);
            ActionSheetDialog dialog = new ActionSheetDialog(context);
            LinearLayout sheet = new LinearLayout(context);
            sheet.setOrientation(LinearLayout.VERTICAL);
            sheet.setBackgroundColor(Color.WHITE);
            if (title != null) {
                LinearLayout header = new LinearLayout(context);
                header.setGravity(Gravity.CENTER_VERTICAL);
                header.addView(row(title, Color.GRAY, null), new LinearLayout.LayoutParams(0, rowHeight, 1f));
                if (titleCancelListener != null) {
                    header.addView(row("×", Color.GRAY, titleCancelListener), new LinearLayout.LayoutParams(rowHeight, rowHeight));
                }
                sheet.addView(header);
            }
            for (int i = 0; i < labels.size(); i++) {
                sheet.addView(row(labels.get(i), itemTextColor, listeners.get(i)), new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, rowHeight));
            }
            if (title == null || cancelListener != null) {
                View.OnClickListener cancel = cancelListener != null ? cancelListener : v -> dialog.dismiss();
                LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, rowHeight);
                lp.topMargin = Math.round(8 * density);
                sheet.addView(row(cancelText, cancelTextColor, cancel), lp);
            }
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setContentView(sheet);
            Window window = dialog.getWindow();
            if (window != null) {
                window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                window.setGravity(Gravity.BOTTOM);
                window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            }
            dialog.setCanceledOnTouchOutside(true);
            return dialog;
        }

        public ActionSheetDialog create() {
            return build();
        }

        public ActionSheetDialog show() {
            ActionSheetDialog dialog = build();
            dialog.show();
            return dialog;
        }

        private TextView row(String text, int color, View.OnClickListener listener) {
            TextView view = new TextView(context);
            view.setText(text);
            view.setTextColor(color);
            view.setTextSize(16);
            view.setGravity(Gravity.CENTER);
            if (listener != null) {
                view.setOnClickListener(listener);
            }
            return view;
        }
    }
}
