/*
 * Mutable holder for four integer edges with plain getters and setters. Nothing checks that left
 * is not past right or that top is not past bottom.
 */
package app.model;

public class Rect2 {
    int left;
    int top;
    int right;
    int bottom;

    /**
     * Leaves every edge at 0.
     */
    public Rect2() {
    }

    public Rect2(int left, int top, int right, int bottom) {
        this.left = left;
        this.top = top;
        this.right = right;
        this.bottom = bottom;
    }

    public int getBottom() {
        return bottom;
    }

    public int getLeft() {
        return left;
    }

    public int getRight() {
        return right;
    }

    public int getTop() {
        return top;
    }

    public void setBottom(int bottom) {
        this.bottom = bottom;
    }

    public void setLeft(int left) {
        this.left = left;
    }

    public void setRight(int right) {
        this.right = right;
    }

    public void setTop(int top) {
        this.top = top;
    }
}
