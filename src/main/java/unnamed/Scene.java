/*
 * Caches images by id: each id is loaded once from "<id>.png" through GameDevice and kept until
 * reloadImages drops them all. It also holds the state and stage that GameManager switches.
 * advance loads the current stage's picture only when none is set, and prepare clears it. enter
 * sets the stage, loads its picture and starts sound 0.
 */
package unnamed;

import javax.microedition.lcdui.Image;

/**
 * The game's scene: the kept images, the sprite set, and the stage that is shown (state 4) or
 * that the reel runs to (state 3).
 */
public final class Scene {
    public static SpriteSet sprites;
    // Indexed by image id, up to the sprite sheet 26.
    private static final Image[] images = new Image[27];
    public int state;
    public int nextState;
    int stage;
    Image picture;

    public static Image getImage(int id) {
        if (images[id] == null) {
            images[id] = GameDevice.loadImage(id + ".png");
        }
        return images[id];
    }

    public static void reloadImages() {
        for (int i = 0; i < images.length; ++i) {
            images[i] = null;
        }
    }

    /**
     * Centred, just below the reel frame.
     */
    public static int getSpriteX() {
        // Subtraction binds tighter than the shift. At width 240 this gives (240 - 32) >> 1 = 104.
        return GameDevice.getScreenWidth() - SpriteSet.CELL >> 1;
    }

    public static int getSpriteY() {
        // Half the height, then a quarter of that, so an eighth. At height 320 this is 40 plus the
        // height of image 24.
        return (GameDevice.getScreenHeight() >> 1 >> 2) + Scene.getImage(24).getHeight();
    }

    public void prepare() {
        this.picture = null;
    }

    public void advance() {
        if (this.picture == null) {
            this.picture = Scene.getImage(this.stage);
        }
    }

    public void enter(int stage) {
        this.stage = stage;
        this.advance();
        DeviceSupport.soundPlayer.play(0, true);
    }
}
