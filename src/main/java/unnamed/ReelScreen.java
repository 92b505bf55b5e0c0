/*
 * Runs an interactive reel screen: a randomly chosen animated sprite, plus a row of symbols that
 * move right across a frame image as the player presses fire. start picks the sprite and lays out
 * the frame and the first symbol. update is then called each tick to bob the symbols, move them on
 * fire and hand control back to the owning Scene once the first symbol reaches the frame's end.
 * finish frees the arrays, so start must run again before the next update or paintReels.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class ReelScreen {
    private static int startX;
    private static int stage;
    private static int scrollDistance;
    private static int frame;
    private static int resultCode;
    private static int spriteCount;
    private static int reelCount;
    private static int[] offsetY;
    private static int[] directions;
    private static int[] reelX;
    private static int[] reelTimers;
    private static int reelsAdded;
    private static int stepWidth;
    private static int prevResult;
    private static Scene owner;

    public static void start(int newStage) {
        RandomUtil.setSeed((int)System.currentTimeMillis());
        stage = newStage;
        owner = GameManager.scene;
        initReels();
    }

    private static void initReels() {
        reelsAdded = 0;
        scrollDistance = 0;
        frame = 0;
        Image frameImg = loadImage(24);
        // (screen width - frame width) / 2 centres the frame; a 240-pixel screen and a 200-pixel
        // frame give 20.
        startX = GameDevice.getScreenWidth() - frameImg.getWidth() >> 1;
        Image symbolImg = loadImage(25);
        int endX = frameImg.getWidth() + startX;
        // A step is a symbol width plus one eighth, so a 32-pixel symbol gives 36. With the frame
        // from 20 to 220, that makes 220 / 36 + 1 = 7 slots.
        stepWidth = symbolImg.getWidth() + (symbolImg.getWidth() >> 3);
        reelCount = endX / stepWidth + 1;
        offsetY = new int[reelCount];
        directions = new int[reelCount];
        reelX = new int[reelCount];
        reelTimers = new int[reelCount];
        // The first reel starts one step left of the frame.
        reelX[reelsAdded++] = startX - stepWidth;
        boolean direction = false;
        // Even slots start with a negated random offset and direction 1, and odd slots with a
        // random offset and direction 2, so neighbours bob out of step.
        for (int i = 0; i < offsetY.length; ++i) {
            if (direction) {
                direction = false;
                offsetY[i] = RandomUtil.nextInt(0, 2);
                directions[i] = 2;
            } else {
                direction = true;
                offsetY[i] = -RandomUtil.nextInt(0, 2);
                directions[i] = 1;
            }
        }
        spriteCount = Scene.sprites.getCount();
        int val;
        // pick a result other than 4, 7, 8 and the previous one
        while ((val = RandomUtil.nextInt(0, spriteCount / 10)) == 4 || val == 7 || val == 8 || val == prevResult) {
        }
        prevResult = val;
        // Encodes the pick together with the stage, so pick 3 in stage 2 gives sprite 32. The loop
        // above needs at least one allowed value in range, or it never ends.
        resultCode = val * 10 + stage;
        owner.prepare();
    }

    private static Image loadImage(int id) {
        return Scene.getImage(id);
    }

    public static void paint(Graphics g) {
        Scene.sprites.draw(g, resultCode, frame, Scene.getSpriteX(), Scene.getSpriteY(), 0);
    }

    public static void paintReels(Graphics g) {
        Image frameImg = loadImage(24);
        Image symbolImg = loadImage(25);
        // The frame sits an eighth of the screen down, 40 pixels on a 320-pixel screen. Symbols
        // are centred in it vertically, plus their bob offset.
        int y = GameDevice.getScreenHeight() >> 1 >> 2;
        int symbolY = y + (frameImg.getHeight() - symbolImg.getHeight() >> 1);
        g.drawImage(frameImg, startX, y, 0);
        for (int i = 0; i < reelCount; ++i) {
            // Only the slots below reelsAdded hold a reel.
            if (i >= reelsAdded) continue;
            g.drawImage(symbolImg, reelX[i], symbolY + offsetY[i], 0);
        }
    }

    private static void advanceFrame() {
        ++frame;
        if (frame >= Scene.sprites.getFrameCount(resultCode)) {
            frame = 0;
        }
    }

    public static void update() {
        // Direction 2 moves up until the offset is below -1, and direction 1 moves down until it
        // is above 1, so offsets swing between -2 and 2. A flip to direction 1 also takes a step
        // in the same call.
        for (int i = 0; i < offsetY.length; ++i) {
            if (directions[i] == 2) {
                if (offsetY[i] < -1) {
                    directions[i] = 1;
                } else {
                    offsetY[i] = offsetY[i] - 1;
                }
            }
            if (directions[i] != 1) continue;
            if (offsetY[i] > 1) {
                directions[i] = 2;
                continue;
            }
            offsetY[i] = offsetY[i] + 1;
        }
        int key = GameDevice.getKeyCode();
        int release = GameDevice.getLastReleasedKey();
        int keyID = GameDevice.keyToMask(key);
        release = GameDevice.keyToMask(release);
        // Fire counts whether it was the last key pressed or released. spinReels clears both, so
        // one press moves the reels once.
        if (release == 16 || keyID == 16) {
            spinReels();
        }
        // reelTimers holds the pixels each reel has still to move, one per update; 0 marks it
        // idle.
        for (int i = 0; i < reelX.length; ++i) {
            if (reelTimers[i] == 0) continue;
            ++reelX[i];
            --reelTimers[i];
        }
        Image frameImg = loadImage(24);
        // From the halfway point on, owner.advance runs on every update until finish.
        if (reelX[0] >= startX + (frameImg.getWidth() >> 1) - stepWidth) {
            owner.advance();
        }
        if (reelX[0] >= startX + frameImg.getWidth() - stepWidth) {
            finish();
        }
    }

    private static void spinReels() {
        Image symbolImg = loadImage(25);
        // step is a quarter of a symbol width, 8 for 32 pixels. Every placed reel gets that many
        // pixels to move, replacing whatever it had left. Once presses add up to a step width, a
        // new reel enters at the left (5 presses of 8 reach 36), up to one fewer than the slot
        // count.
        int step = symbolImg.getWidth() >> 2;
        advanceFrame();
        GameDevice.resetKeys();
        scrollDistance += step;
        for (int i = 0; i < reelX.length; ++i) {
            if (i >= reelsAdded) continue;
            reelTimers[i] = step;
        }
        if (scrollDistance >= stepWidth) {
            scrollDistance = 0;
            if (reelsAdded < reelX.length - 1) {
                reelX[reelsAdded++] = startX - stepWidth;
            }
        }
    }

    private static void release() {
        reelTimers = null;
        reelX = null;
        directions = null;
        offsetY = null;
        GameDevice.collectGarbage();
    }

    private static void finish() {
        // Moves the owner to its next state before the arrays are freed.
        owner.state = owner.nextState;
        owner.enter(stage);
        ReelScreen.release();
    }
}
