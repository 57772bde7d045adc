package sheet;

import java.util.ArrayList;
import java.util.List;

import annotation.FieldName;
import annotation.ModelField;
import max.main.MaxContext;
import model.BaseModel;

/**
 * Workbook content served as JSON at a cloud document's cloud url:
 * {"name": "...", "sheets": [{"name": "Sheet1", "rows": [["A1", "B1"], ["A2"]]}]}.
 * Cell texts starting with "=" are formulas.
 */
public class SheetData extends BaseModel {

    @ModelField
    @FieldName("name")
    String name;

    @ModelField
    @FieldName("sheets")
    List<SheetItem> sheets = new ArrayList<>();

    public SheetData(MaxContext maxContext) {
        super(maxContext);
    }

    public String getName() {
        return name;
    }

    public List<SheetItem> getSheets() {
        return sheets == null ? new ArrayList<SheetItem>() : sheets;
    }

    public static class SheetItem extends BaseModel {

        @ModelField
        @FieldName("name")
        String name;

        @ModelField
        @FieldName("rows")
        List<List<String>> rows = new ArrayList<>();

        public SheetItem(MaxContext maxContext) {
            super(maxContext);
        }

        public String getName() {
            return name;
        }

        public List<List<String>> getRows() {
            return rows == null ? new ArrayList<List<String>>() : rows;
        }
    }
}
