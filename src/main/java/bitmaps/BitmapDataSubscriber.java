/*
 * Subscriber callback that, once dataSource.f() is true, takes the result, extracts a Bitmap
 * through E() when the held object is a d7.b_2, hands it to onNewBitmap, and then passes the
 * result to p5.a_2.H.
 */
package bitmaps;

import android.graphics.Bitmap;

public abstract class BitmapDataSubscriber extends v5.b_2<p5.a_2<d7.c_2>> {
    /**
     * Receives null when the result is null or holds something other than a d7.b_2.
     */
    protected abstract void onNewBitmap(Bitmap earliestBitmap);

    @Override
    public void f(v5.c_2<p5.a_2<d7.c_2>> dataSource) {
        if (!dataSource.f()) {
            return;
        }
        final p5.a_2<d7.c_2> results = dataSource.getResult();
        Bitmap bitmap = null;
        if (results != null && results.I() instanceof d7.b_2) {
            final d7.b_2 closeableBitmap = (d7.b_2) results.I();
            bitmap = closeableBitmap.E();
        }
        // The finally block makes p5.a_2.H run on results even when onNewBitmap throws; results
        // may be null here.
        try {
           onNewBitmap(bitmap);
        } finally {
          p5.a_2.H(results);
        }
    }

}
