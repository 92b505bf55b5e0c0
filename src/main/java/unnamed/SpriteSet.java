/*
 * Cuts one sheet into square cells of CELL pixels. draw copies cell (frame, id) untransformed to
 * the given point and anchor. Counts come from the sheet size: a 96 by 64 sheet holds 2 sprites of
 * 3 frames each, and every id reports the same frame count.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * One sheet image: each row is a sprite, each column one of its frames, in square cells of CELL
 * pixels.
 */
public final class SpriteSet {
    static final int CELL = 32;
    private final Image sheet;

    public SpriteSet(Image sheet) {
        this.sheet = sheet;
    }

    public int getCount() {
        return this.sheet.getHeight() / CELL;
    }

    public int getFrameCount(int id) {
        return this.sheet.getWidth() / CELL;
    }

    public void draw(Graphics g, int id, int frame, int x, int y, int anchor) {
        g.drawRegion(this.sheet, frame * CELL, id * CELL, CELL, CELL, 0, x, y, anchor);
    }
}
