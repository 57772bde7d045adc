/*
 * Header of a multi-frame image: frame count, loops, size, transparency, color table and per-frame
 * buffers.
 */
package app.gif;

public interface ImageHeader {
  int getFrameCount();

  int getLoopCount();

  FrameInfo getFrameInfo(int frameNumber);

  boolean hasTransparency();

  int getCurrentIndex();

  FrameBuffer getFrame(int frameNumber);

  int getHeight();

  int getWidth();

  int[] getColorTable();
}
