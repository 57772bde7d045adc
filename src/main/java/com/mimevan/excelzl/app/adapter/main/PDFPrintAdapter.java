/*
 * The print framework calls onLayout, which reports the file name and an unknown page count, and
 * then onWrite, which streams the file at path into the destination descriptor in 8192-byte
 * chunks. Both end through the cancel callback when the CancellationSignal is set; onWrite checks
 * it before each chunk. Any exception during the copy goes to onWriteFailed with its message. Both
 * streams are closed in finally on every outcome, including cancellation.
 */
package com.mimevan.excelzl.app.adapter.main;

import android.content.Context;
import android.os.Bundle;
import android.os.CancellationSignal;
import android.os.ParcelFileDescriptor;
import android.print.PageRange;
import android.print.PrintAttributes;
import android.print.PrintDocumentAdapter;
import android.print.PrintDocumentInfo;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Hands an existing PDF file to the system print service as one document, copied as is.
 */
public class PDFPrintAdapter extends PrintDocumentAdapter {

    Context context;
    String path;

    public PDFPrintAdapter(Context context, String path) {
        this.context = context;
        this.path = path;
    }

    @Override
    public void onLayout(PrintAttributes oldAttributes, PrintAttributes newAttributes, CancellationSignal cancellationSignal, LayoutResultCallback callback, Bundle extras) {
        if (cancellationSignal.isCanceled()) {
            callback.onLayoutCancelled();
            return;
        }

        // The file's name becomes the document name, and the page count is left unknown because
        // the PDF is never parsed.
        PrintDocumentInfo info = new PrintDocumentInfo.Builder(new File(path).getName())
                .setContentType(PrintDocumentInfo.CONTENT_TYPE_DOCUMENT)
                .setPageCount(PrintDocumentInfo.PAGE_COUNT_UNKNOWN)
                .build();
        // The second argument tells the framework whether the layout changed; it is true whenever
        // the attributes differ, although the output never depends on them.
        callback.onLayoutFinished(info, !newAttributes.equals(oldAttributes));
    }

    @Override
    public void onWrite(PageRange[] pages, ParcelFileDescriptor destination, CancellationSignal cancellationSignal, WriteResultCallback callback) {
        InputStream input = null;
        OutputStream output = null;
        try {
            input = new FileInputStream(path);
            output = new FileOutputStream(destination.getFileDescriptor());

            byte[] buffer = new byte[8192];
            int length;
            // read returns -1 at end of file, and the > 0 test ends the loop there.
            while ((length = input.read(buffer)) > 0) {
                if (cancellationSignal.isCanceled()) {
                    callback.onWriteCancelled();
                    return;
                }
                output.write(buffer, 0, length);
            }

            // The whole file is reported for every request, whatever the pages argument asked for.
            callback.onWriteFinished(new PageRange[]{PageRange.ALL_PAGES});
        } catch (Exception e) {
            callback.onWriteFailed(e.getMessage());
        } finally {
            try {
                if (input != null) {
                    input.close();
                }
                if (output != null) {
                    output.close();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
