/*
 * Base for action dialogs on the spreadsheet screen. onCreate sets a shared frame layout, places
 * the main box, then inflates the layout id returned by the subclass's onActionLayout into the
 * action box and binds the fields; an id of zero or less shows a toast and dismisses instead.
 * setTitle switches the header between a close button and a back button, and the back button's
 * listener runs after dismissing. Helpers reach the hosting SpreadLayoutActivity to open the
 * formula editor or refresh its state.
 */
package com.mimevan.excelzl.app.dialog.main.spreadv1;

import android.os.Bundle;
import android.view.View;

import model.SpreadFunctionModel;

import com.mimevan.excelzl.R;
import com.mimevan.excelzl.app.activity.main.SpreadLayoutActivity;
import com.mimevan.excelzl.app.dialog.base.BaseDialog;

import max.main.ClickEvent;
import max.main.MaxContext;

import app.sheet.edit.UndoManager;

public abstract class SpreadV1ActionDialog extends BaseDialog {

    ClickEvent ll_main;

    ClickEvent iv_close;

    ClickEvent ll_action_box;

    ClickEvent action_layout;
    UndoManager spreadProviderManager;

    /**
     * Decides whether a click on rl_box dismisses; false by default and changed only through the
     * overridden setCancelable, which does not call the superclass.
     */
    boolean cancelable = false;

    ClickEvent tv_title;

    ClickEvent iv_back;

    ClickEvent rl_box;

    public SpreadV1ActionDialog(MaxContext maxContext, UndoManager spreadProviderManager) {
        super(maxContext, R.style.ExcelSmartActionSheetDialog);
        this.spreadProviderManager = spreadProviderManager;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_excel_smart_cell_action);

        ll_main = max.element(findViewById(R.id.ll_merge_cell_box));
        iv_close = max.element(findViewById(R.id.iv_collection));
        ll_action_box = max.element(findViewById(R.id.ll_action_coin_recharge));
        tv_title = max.element(findViewById(R.id.viewProgress));
        iv_close = max.element(findViewById(R.id.iv_collection));
        iv_back = max.element(findViewById(R.id.iv_border_style));
        rl_box = max.element(findViewById(R.id.rl_fix));

        // The top margin is the height minus a truncated 70% of it, e.g. a 2000 px display gives
        // 2000 - 1400 = 600.
        ll_main.marginTop(max.displaySize().height() - (int)(max.displaySize().height() * 0.7f));
        ll_main.click(event -> dismiss());

        // Sets the header from whatever onBackClickListener holds at this point.
        updateBtn();

        if(onActionLayout() > 0) {
            int actionLayout = onActionLayout();
            // auto inflate layout
            action_layout = max.layoutInflateResId(actionLayout, ll_action_box, true);

            // Binds the fields once the action layout has been inflated, so views inside it can be
            // found.
            max.binder(this);
        }

        else {
            max.toast("无效的操作");
            dismiss();
        }

        iv_close.click((event) -> dismiss());
        ll_main.click(dialog -> {

        });

        rl_box.click(dialog -> {
            if(cancelable) {
                dismiss();
            }
        });

    }

    public void chooseFunction(SpreadFunctionModel item) {
        dismiss();

        // The editor opens 100 ms after dismiss, on the task runner; name length plus 2 is the
        // index just after the opening parenthesis, e.g. SUM gives "=SUM()" and 5.
        max.util().taskRunner().runDelayed(100L, () -> {
            getSpreadLayoutActivity().openEditor("=" + item.getName() + "()", item.getName().length() + 2);
        });
    }

    @Override
    public void setCancelable(boolean cancelable) {
        this.cancelable = cancelable;
    }

    protected abstract int onActionLayout();

    protected void setTitle(String title) {
        setTitle(title, null);
    }

    /**
     * A non-null listener puts the header in back mode; null, as passed by the one-argument
     * overload, restores the close button.
     */
    protected void setTitle(String title, ClickEvent.ClickListener listener) {
        onBackClickListener = listener;

        if(tv_title != null) {
            tv_title.text(title);
        }

        updateBtn();
    }

    ClickEvent.ClickListener onBackClickListener;

    public SpreadLayoutActivity getSpreadLayoutActivity() {
        return max.getActivity(SpreadLayoutActivity.class);
    }

    /**
     * Opens a new cell action dialog that shares this dialog's UndoManager; this dialog is not
     * dismissed here.
     */
    public void showShareCellActionDialog(MaxContext activity) {
        new SpreadV1CellActionDialog(activity, spreadProviderManager).show();
    }

    void updateBtn() {
        if(onBackClickListener != null) {
            if(iv_close != null) {
                iv_close.visible(View.GONE);
            }

            if(iv_back != null) {
                iv_back.visible(View.VISIBLE);
            }

            // The listener is read from the field at click time, after the dialog has been
            // dismissed.
            iv_back.click(event -> {
                dismiss();
                onBackClickListener.onClick(event);
            });

            if(tv_title != null) {
                tv_title.marginLeft(0);
            }

            return;
        }

        // default
        iv_back.click(event -> {

        });
        if(iv_close != null) {
            iv_close.visible(View.VISIBLE);
        }

        if(iv_back != null) {
            iv_back.visible(View.GONE);
        }

        if(tv_title != null) {
            tv_title.marginLeft(max.px(14.0f));
        }
    }

    /**
     * Calls updateNeedSave and then updateDo on the hosting SpreadLayoutActivity, looking it up
     * again for each call.
     */
    public void updateNeedSaveAnDo() {
        getSpreadLayoutActivity().updateNeedSave();
        getSpreadLayoutActivity().updateDo();
    }
}
