/*
 * Runs the game as a state machine over the shared static scene. The first update starts the reel
 * toward stage 0. While the reel runs (state 3), ReelScreen updates it and paints it. Once a stage
 * is shown (state 4), a fire press starts the reel toward the next stage, in the order 0, 1, 2, 0.
 * init must run before anything else, because every method reads scene. resumeGame makes a stage
 * swallow one key press before fire works again.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

/**
 * The game view: runs the reel between stages and the stages, three in turn.
 */
public final class GameManager {
    private static GameManager instance;
    public static boolean loaded;
    public static Scene scene;
    // Set while a resumed stage waits for one key.
    private static boolean waiting;

    public static void init() {
        instance = new GameManager();
        scene = new Scene();
        Scene.sprites = new SpriteSet(Scene.getImage(26));
        GameDevice.gameView = instance;
        loaded = true;
    }

    public static GameManager getInstance() {
        return instance;
    }

    /**
     * 0 before the first update, 3 while a reel runs, 4 while a stage is shown.
     */
    public static int getState() {
        return scene.state;
    }

    public static boolean isPausable() {
        return !waiting;
    }

    public static void resumeGame() {
        waiting = true;
    }

    /**
     * Only asks for a repaint: a reel is laid out for the screen size when it starts.
     */
    public void refresh(boolean layout) {
        GameThread.needsRepaint = true;
    }

    public void paint(Graphics g) {
        g.setColor(0);
        g.fillRect(0, 0, GameDevice.getScreenWidth(), GameDevice.getScreenHeight());
        if (scene.state == 3) {
            ReelScreen.paintReels(g);
        } else if (scene.picture != null) {
            GameDevice.drawOriented(g, scene.picture, 0, 0, 0);
        }
        // ReelScreen.paint runs in both states 3 and 4, so it draws over the reels and also over
        // the stage picture.
        if (scene.state != 0) {
            ReelScreen.paint(g);
        }
    }

    public void update() {
        switch (scene.state) {
            case 0: {
                // Started here, not in init, so the reel is laid out for the canvas's size.
                this.startReel(0);
                break;
            }
            case 3: {
                ReelScreen.update();
                break;
            }
            case 4: {
                if (waiting) {
                    if (GameDevice.getKeyCode() != 0) {
                        waiting = false;
                        GameDevice.resetKeys();
                    }
                } else if (GameDevice.keyToMask(GameDevice.getKeyCode()) == 16) {
                    this.startReel((scene.stage + 1) % 3);
                }
            }
        }
    }

    private void startReel(int stage) {
        // Keys are cleared so the reel starts with no press pending.
        GameDevice.resetKeys();
        scene.stage = stage;
        scene.state = 3;
        // Records state 4 as the state that follows the reel.
        scene.nextState = 4;
        ReelScreen.start(stage);
    }
}
