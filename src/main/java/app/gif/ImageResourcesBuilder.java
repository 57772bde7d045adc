/*
 * Collects a header, a sample size and bitmap references for ImageResources, whose constructor
 * reads them back through this builder's getters. The setters and getters store and return the
 * results of p5.a_2.F and p5.a_2.z rather than the arguments themselves.
 */
package app.gif;

import android.graphics.Bitmap;

import java.util.List;

public class ImageResourcesBuilder {
  private final ImageHeader header;
  private p5.a_2<Bitmap> bitmapRef;
  private List<p5.a_2<Bitmap>> bitmapRefs;
  private int sampleSize;

  ImageResourcesBuilder(ImageHeader header) {
    this.header = header;
  }

  /**
   * The finally block hands the builder's own references to p5.a_2.H and p5.a_2.G and nulls them,
   * even if construction throws, so a second build sees null references.
   */
  public ImageResources build() {
    try {
      return new ImageResources(this);
    } finally {
      p5.a_2.H(this.bitmapRef);
      bitmapRef = null;
      p5.a_2.G(this.bitmapRefs);
      bitmapRefs = null;
    }
  }

  public List<p5.a_2<Bitmap>> getBitmapRefs() {
    return p5.a_2.z(bitmapRefs);
  }

  public int getSampleSize() {
    return sampleSize;
  }

  public ImageHeader getHeader() {
    return header;
  }

  public p5.a_2<Bitmap> getBitmapRef() {
    return p5.a_2.F(bitmapRef);
  }

  public ImageResourcesBuilder setBitmapRefs(List<p5.a_2<Bitmap>> bitmapRefs) {
    this.bitmapRefs = p5.a_2.z(bitmapRefs);
    return this;
  }

  public ImageResourcesBuilder setSampleSize(int sampleSize) {
    this.sampleSize = sampleSize;
    return this;
  }

  public ImageResourcesBuilder setBitmapRef(p5.a_2<Bitmap> bitmapRef) {
    this.bitmapRef = p5.a_2.F(bitmapRef);
    return this;
  }
}
