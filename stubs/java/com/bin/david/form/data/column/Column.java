// Stand-in for SmartTable (com.bin.david.form, not served): one table column and the data of its cells, top to bottom.
package com.bin.david.form.data.column;

import java.util.List;

public class Column<T> {
    private final List<T> datas;

    public Column(List<T> datas) {
        this.datas = datas;
    }

    public List<T> getDatas() {
        return datas;
    }
}
