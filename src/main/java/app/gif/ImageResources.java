/*
 * Bundles an image header with one bitmap reference and a list of them. The references are filled
 * only when the object is built through ImageResourcesBuilder; create sets just the header.
 * release is synchronized on the instance, passes both references to p5.a_2 helpers and nulls the
 * fields, so getHeader still works afterwards but the references are gone.
 */
package app.gif;

import android.graphics.Bitmap;

import java.util.List;

import common.Checks;

public class ImageResources {
  private final ImageHeader header;
  private p5.a_2<Bitmap> bitmapRef;
  private List<p5.a_2<Bitmap>> bitmapRefs;

  private ImageResources(ImageHeader header) {
    this.header = Checks.checkNotNull(header);
  }

  ImageResources(ImageResourcesBuilder builder) {
    this.header = Checks.checkNotNull(builder.getHeader());
    builder.getSampleSize();
    bitmapRef = builder.getBitmapRef();
    bitmapRefs = builder.getBitmapRefs();
  }

  public static ImageResources create(ImageHeader header) {
    return new ImageResources(header);
  }

  public static ImageResourcesBuilder builder(ImageHeader header) {
    return new ImageResourcesBuilder(header);
  }

  public synchronized void release() {
    p5.a_2.H(this.bitmapRef);
    bitmapRef = null;
    p5.a_2.G(this.bitmapRefs);
    bitmapRefs = null;
  }

  public ImageHeader getHeader() {
    return header;
  }

}
