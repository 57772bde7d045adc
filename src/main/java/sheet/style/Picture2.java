/*
 * Describes an image placed on a sheet: its box as x, y, width and height, plus a rotation, text,
 * a description and an optional Android Bitmap. Both equals and hashCode rest on the text alone.
 */
package sheet.style;

import android.graphics.Bitmap;
import android.graphics.RectF;

import java.util.Objects;

public class Picture2 {
    float height = 0;
    float width = 0;
    float x = 0;
    float y = 0;
    float rotation = 0;
    String text = "";
    String description = "";
    Bitmap bitmap;

    /**
     * Copies each field through the setters, so the rotation passes through setRotation again; the
     * Bitmap object is shared with the source.
     */
    public Picture2 copy() {
        Picture2 pic = new Picture2();
        pic.setText(this.getText());
        pic.setHeight(this.getHeight());
        pic.setWidth(this.getWidth());
        pic.setX(this.getX());
        pic.setY(this.getY());
        pic.setRotation(this.getRotation());
        pic.setBitmap(this.getBitmap());
        pic.description = this.description;
        return pic;
    }

    public float getHeight() {
        return height;
    }

    public Bitmap getBitmap() {
        return bitmap;
    }

    public String getText() {
        return text;
    }

    /**
     * Converts position and size to left, top, right and bottom: x 10, y 20, width 100 and height
     * 50 give (10, 20, 110, 70).
     */
    public RectF getBounds() {
        return new RectF(x, y, x + width, y + height);
    }

    /**
     * Two pictures are equal when their text strings are equal, whatever their size, position or
     * bitmap.
     */
    @Override
    public boolean equals(Object obj) {
        if (this == obj)
            return true;
        if (obj == null)
            return false;
        if (Picture2.class != obj.getClass())
            return false;
        Picture2 p1 = (Picture2) obj;

        return text.equals(p1.text);
    }

    public float getRotation() {
        return rotation;
    }

    public float getWidth() {
        return width;
    }

    public float getX() {
        return x;
    }

    @Override
    public int hashCode() {
        return Objects.hash(text);
    }

    public float getY() {
        return y;
    }

    public boolean hasBitmap() {
        return bitmap != null;
    }

    public void setHeight(float height) {
        this.height = height;
    }

    public void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
    }

    public void setText(String text) {
        this.text = text;
    }

    public void setRotation(float rotation) {
        // An angle of a full turn or more in either direction resets to 0 rather than wrapping, so
        // 359 is kept while 360 and -400 both become 0.
        if (rotation <= -360)
            rotation = 0;
        if (rotation >= 360)
            rotation = 0;
        this.rotation = rotation;
    }

    public void setWidth(float width) {
        this.width = width;
    }

    public void setX(float x) {
        this.x = x;
    }

    public void setY(float y) {
        this.y = y;
    }
}
