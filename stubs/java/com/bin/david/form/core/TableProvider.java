// Stand-in for SmartTable (com.bin.david.form, not served): gives access to the table's selection.
package com.bin.david.form.core;

public class TableProvider<T> {
    private final SelectionOperation operation = new SelectionOperation();

    public SelectionOperation getOperation() {
        return operation;
    }
}
