/*
 * Holds an x,y pixel offset, the top-left corner of one collage cell.
 */
package aaaee.melterix.image.bitmap;

public class FramePosition {
    int x;
    int y;

    public FramePosition(int x, int y) {
        this.x = x;
        this.y = y;
    }

    public int getY() {
        return y;
    }

    public int getX() {
        return x;
    }
}
