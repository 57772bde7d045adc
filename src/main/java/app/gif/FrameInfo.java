package app.gif;

public  class FrameInfo {

  /** How a frame is disposed before the next frame is drawn. */
  public enum DisposalMethod {
    DISPOSE_DO_NOT,
    DISPOSE_TO_BACKGROUND,
    DISPOSE_TO_PREVIOUS,
  }

  /** How a frame is blended into the existing canvas. */
  public enum BlendOperation {
    BLEND_WITH_PREVIOUS,
    NO_BLEND,
  }

  /**
   * Placement and size of this frame within the full image.
   */
  public final int xOffset;
  public final int yOffset;
  public final int width;
  public final int height;
  public final BlendOperation blendOperation;
  public final DisposalMethod disposalMethod;

  /**
   * frameNumber is accepted but never stored; only the offsets, size and the two modes are kept.
   */
  public FrameInfo(
      int frameNumber,
      int xOffset,
      int yOffset,
      int width,
      int height,
      BlendOperation blendOperation,
      DisposalMethod disposalMethod) {
    this.xOffset = xOffset;
    this.yOffset = yOffset;
    this.width = width;
    this.height = height;
    this.blendOperation = blendOperation;
    this.disposalMethod = disposalMethod;
  }
}
