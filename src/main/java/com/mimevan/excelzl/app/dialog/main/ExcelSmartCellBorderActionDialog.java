/*
 * Applies a border type to the selected cells. onCreate reads the stored border colour, falling
 * back to black, paints the swatch with it, and routes each border row through border with that
 * colour. border hands the selection, type and colour to the cell editor and dismisses at once.
 * The callback refreshes save and undo state on success or shows the failure message. The title
 * leads back to the cell action menu.
 */
package com.mimevan.excelzl.app.dialog.main;

import android.graphics.Color;
import android.os.Bundle;

import com.mimevan.excelzl.R;
import com.mimevan.excelzl.app.Element;
import com.mimevan.excelzl.app.activity.main.SpreadEditActivity;
import com.mimevan.excelzl.manager.base.ApiResult;
import com.mimevan.excelzl.manager.main.ui.SheetCellEditor;

import callback.ResultCallback;
import max.main.ClickEvent;
import max.main.MaxContext;

/**
 * Borders for the selected cells in the last chosen border colour; the colour row opens the colour
 * picker, which brings this menu back.
 */
public class ExcelSmartCellBorderActionDialog extends ExcelSmartActionDialog {
    Element rl_border_all;
    Element rl_border_outer;
    Element rl_border_top;
    Element rl_border_bottom;
    Element rl_border_left;
    Element rl_border_right;
    Element rl_border_none;
    Element rl_border_color;
    Element view_border_color;

    public ExcelSmartCellBorderActionDialog(MaxContext context) {
        super(context);
    }

    @Override
    protected int onActionLayout() {
        return R.layout.dialog_excel_smart_cell_border_action;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setCancelable(true);

        setTitle("边框", new ClickEvent.ClickListener() {
            @Override
            public void onClick(ClickEvent clickEvent) {
                showShareCellActionDialog(maxContext);
            }
        });

        // The colour is read once per onCreate and captured by every handler below. For example,
        // with no stored property every row applies black borders.
        int color = maxContext.propExist("APP_PROP_LAST_BORDER_COLOR") ? maxContext.prop("APP_PROP_LAST_BORDER_COLOR", Integer.class) : Color.BLACK;

        view_border_color.toView().setBackgroundColor(color);

        // All seven handlers share the captured colour; only the border type constant differs.
        rl_border_all.click(v -> border(SheetCellEditor.BORDER_ALL, color));
        rl_border_outer.click(v -> border(SheetCellEditor.BORDER_OUTER, color));
        rl_border_top.click(v -> border(SheetCellEditor.BORDER_TOP, color));
        rl_border_bottom.click(v -> border(SheetCellEditor.BORDER_BOTTOM, color));
        rl_border_left.click(v -> border(SheetCellEditor.BORDER_LEFT, color));
        rl_border_right.click(v -> border(SheetCellEditor.BORDER_RIGHT, color));
        rl_border_none.click(v -> border(SheetCellEditor.BORDER_NONE, color));

        rl_border_color.click(v -> {
            dismiss();

            // Dismisses before asking the edit activity for the picker with
            // COLOR_PICKER_ID_BORDER_COLOR, so the activity handles the colour that is picked.
            getExcelSmartEditActivity().openColorPickerDialog(SpreadEditActivity.COLOR_PICKER_ID_BORDER_COLOR);
        });
    }

    void border(int borderType, int color) {
        // Unlike the cell action menu, no loading indicator is opened here, and the callback does
        // not close one.
        smartExcelManager.getCellManager().setBorder(smartExcelManager.getSelectCellModels(), borderType, color, new ResultCallback() {
            @Override
            public void onResult(ApiResult apiResult) {
                if (apiResult.isSuccess()) {
                    updateNeedSaveAnDo();
                } else if (apiResult.hasMessage()) {
                    maxContext.toast(apiResult.getMessage());
                }
            }
        });

        // Dismisses without waiting for the result, so a failure toast appears after the menu has
        // closed.
        dismiss();
    }
}
