package util;

import android.graphics.Bitmap;

import java.io.ByteArrayOutputStream;

import max.main.MaxContext;
import model.CellModel;
import workbook.ExcelInfo;

/**
 * Turns the picture shown in a cell into what SheetUtils.addAttachment writes into the sheet.
 */
public class AttachmentConverter {

    /**
     * The cell's position with its picture as PNG; without a picture the result clears the cell's
     * picture in the sheet.
     */
    public static ExcelInfo convert(MaxContext maxContext, CellModel cellModel) {
        byte[] data = null;
        Bitmap bitmap = cellModel.getAttachment();
        if (bitmap != null && !bitmap.isRecycled()) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            data = out.toByteArray();
        }
        return new ExcelInfo(cellModel.getRow(), cellModel.getColumn(), data);
    }
}
