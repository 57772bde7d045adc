// Stand-in for SmartTable (com.bin.david.form, not served): gives access to the table's selection and holds what draws over the table.
package com.bin.david.form.core;

import com.bin.david.form.data.format.selected.IDrawOver;

public class TableProvider<T> {
    private final SelectionOperation operation = new SelectionOperation();
    private IDrawOver drawOver;

    public SelectionOperation getOperation() {
        return operation;
    }

    public IDrawOver getDrawOver() {
        return drawOver;
    }

    public void setDrawOver(IDrawOver drawOver) {
        this.drawOver = drawOver;
    }
}
