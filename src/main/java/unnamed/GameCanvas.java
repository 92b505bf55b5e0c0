/*
 * Passes every canvas event on to GameDevice statics: paint draws the frame, key events feed the
 * key state, a size change sets the screen size, and being shown or hidden resumes or pauses the
 * game. Full-screen mode is set in the constructor, so the size reported covers the whole display.
 */
package unnamed;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;

/**
 * Full-screen canvas that hands painting, keys, size and visibility to GameDevice.
 */
public final class GameCanvas extends Canvas {
    public GameCanvas() {
        this.setFullScreenMode(true);
    }

    protected void paint(Graphics g) {
        GameDevice.draw(g);
    }

    protected void keyPressed(int keyCode) {
        GameDevice.onKeyPressed(keyCode);
    }

    protected void keyReleased(int keyCode) {
        GameDevice.onKeyReleased(keyCode);
    }

    protected void sizeChanged(int w, int h) {
        GameDevice.setScreenSize(w, h);
    }

    protected void showNotify() {
        GameDevice.onResume();
    }

    protected void hideNotify() {
        GameDevice.onPause();
    }
}
