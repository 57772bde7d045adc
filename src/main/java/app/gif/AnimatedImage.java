/*
 * Describes a multi-frame image: frame count, loops, per-frame geometry and duration, size, and
 * rendering a chosen frame onto a canvas.
 */
package app.gif;

import android.graphics.Canvas;
import android.graphics.Rect;

public interface AnimatedImage {
  int getFrameCount();

  int getLoopCount();

  FrameInfo getFrameInfo(int frameNumber);

  int getFrameDuration(int frameNumber);

  int getCurrentIndex();

  void renderFrame(int frameNumber, Canvas destCanvas);

  AnimatedImage withClip(Rect size);

  int getHeight();

  int getWidth();

  int getSampleSize();
}
