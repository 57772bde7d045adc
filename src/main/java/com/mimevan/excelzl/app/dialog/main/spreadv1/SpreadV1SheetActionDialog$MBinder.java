/*
 * Copies four view elements out of the inflated dialog layout into the sheet action dialog's
 * fields on bind, and sets those fields back to null on unbind, so the dialog's onCreate can
 * attach click handlers and visibility to them.
 */
package com.mimevan.excelzl.app.dialog.main.spreadv1;

import com.mimevan.excelzl.R;
import com.mimevan.excelzl.app.Element;

import max.main.MaxContext;
import max.main.manager.ViewBinder;

public class SpreadV1SheetActionDialog$MBinder<T extends SpreadV1SheetActionDialog> implements ViewBinder.Binder<T> {

    @Override
    public void bind(MaxContext maxContext, ViewBinder.BindHelper bindHelper, Object rootElement, T dialog) {
        dialog.rl_action_saveas = (Element) bindHelper.findElement(maxContext, rootElement, R.id.rl_buy);
        dialog.rl_action_sheet_move_hou = (Element) bindHelper.findElement(maxContext, rootElement, R.id.rl_download);
        dialog.rl_action_sheet_move_qian = (Element) bindHelper.findElement(maxContext, rootElement, R.id.rl_edit_align_bottom);
        dialog.rl_delete = (Element) bindHelper.findElement(maxContext, rootElement, R.id.rl_guide_content_box);
    }

    public void unBind(T dialog) {
        dialog.rl_action_saveas = null;
        dialog.rl_action_sheet_move_hou = null;
        dialog.rl_action_sheet_move_qian = null;
        dialog.rl_delete = null;
    }

    /**
     * The untyped overload casts the target to the dialog type before delegating, so passing any
     * other object throws ClassCastException.
     */
    public void unBind(Object target) {
        unBind((T) (SpreadV1SheetActionDialog) target);
    }
}
