/*
 * Frame pixels that can be drawn into a bitmap at an offset, then disposed.
 */
package app.gif;

import android.graphics.Bitmap;

public interface FrameBuffer {
  void drawInto(int xOffset, int yOffset, Bitmap targetBitmap);

  int getStride();

  int getSampleSize();

  void dispose();

  int getHeight();

  int getWidth();
}
