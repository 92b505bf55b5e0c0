/*
 * Holds the game's device-wide state in static fields: screen size and orientation, the table that
 * maps device key codes to bit masks, the held-key bitmask, pause state, a clip stack, vibration
 * and record storage. init must run first. It connects the display, fills keyCodes with defaults,
 * overrides them from k.txt, shows a GameCanvas and starts a GameThread. Key events pass through
 * onKeyPressed and onKeyReleased, which translate codes with keyToMask and set or clear bits in
 * keyState for the game to read through getKeyState and hasFlag. pause and resume stop sound and
 * clear keys, and the first key press after a pause restarts sound.
 */
package unnamed;

import game.SexWG;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.EOFException;
import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;
import javax.microedition.rms.RecordStore;

public final class GameDevice {
    private static int width;
    private static int height;
    public static GameCanvas currentScreen;
    private static Display display;
    private static int screenWidth;
    private static int screenHeight;
    private static String currentName;
    public static boolean paused;
    private static RecordStore recordStore;
    private static boolean suspended;
    public static long timestamp;
    private static int keyCode;
    private static int releasedKey;
    private static int keyMask;
    private static int releasedMask;
    public static boolean dirty;
    private static boolean extendedKeyMode;
    public static int keyState;
    public static int counter;
    private static boolean gameKeysEnabled;
    public static boolean vibrating;
    private static int orientation;
    public static GameManager gameView;
    public static boolean screenHidden;
    /**
     * Indexed table of device key codes. Entries 1 to 5 hold left, right, up, down and fire; 6 to
     * 15 hold the digit keys 1 to 9 then 0; 16 and 17 hold the left and right soft keys; 18 holds
     * pound, 19 star, and 20 and 21 two further keys. Index 0 is never assigned and stays 0.
     */
    private static int[] keyCodes;
    /**
     * Saved clip rectangles stored as left, top, right, bottom. clipDepth indexes the top entry
     * and is -1 when empty, so at most 8 saves can be nested.
     */
    private static final int[][] clipStack;
    private static int clipDepth;
    private static boolean pendingResume;
    private static boolean vibrationEnabled;
    private static String lastEventName;
    private static int lastEventKey;
    private static int lastEventMask;
    private static GameThread gameThread;

    /**
     * Calls GameManager.init first and then fills the default table. loadKeyConfig later
     * overwrites entries 1 to 5, 16, 17, 20 and 21, so this must run before it.
     */
    private static void initKeyCodes() {
        GameManager.init();
        GameDevice.keyCodes = new int[22];
        GameDevice.keyCodes[16] = 6;
        GameDevice.keyCodes[17] = 7;
        GameDevice.keyCodes[1] = Canvas.LEFT;
        GameDevice.keyCodes[2] = Canvas.RIGHT;
        GameDevice.keyCodes[3] = Canvas.UP;
        GameDevice.keyCodes[4] = Canvas.DOWN;
        GameDevice.keyCodes[5] = Canvas.FIRE;
        GameDevice.keyCodes[6] = Canvas.KEY_NUM1;
        GameDevice.keyCodes[7] = Canvas.KEY_NUM2;
        GameDevice.keyCodes[8] = Canvas.KEY_NUM3;
        GameDevice.keyCodes[9] = Canvas.KEY_NUM4;
        GameDevice.keyCodes[10] = Canvas.KEY_NUM5;
        GameDevice.keyCodes[11] = Canvas.KEY_NUM6;
        GameDevice.keyCodes[12] = Canvas.KEY_NUM7;
        GameDevice.keyCodes[13] = Canvas.KEY_NUM8;
        GameDevice.keyCodes[14] = Canvas.KEY_NUM9;
        GameDevice.keyCodes[15] = Canvas.KEY_NUM0;
        GameDevice.keyCodes[18] = Canvas.KEY_POUND;
        GameDevice.keyCodes[19] = Canvas.KEY_STAR;
        GameDevice.keyCodes[20] = DeviceSupport.clearKey;
        GameDevice.keyCodes[21] = DeviceSupport.clearKey;
    }

    /**
     * Read lazily, because 0 means not yet known: the first call asks the MF-Screen-Width setting,
     * and a failure, -1 or 0 falls back to 240. setScreenSize writes this field directly, and
     * passing 0 there makes the next call read the setting again.
     */
    public static int getScreenWidth() {
        if (GameDevice.screenWidth == 0) {
            try {
                GameDevice.screenWidth = SexWG.settings.getInt("MF-Screen-Width");
            }
            catch (Exception exception) {
                // empty catch block
            }
            if (GameDevice.screenWidth == -1 || GameDevice.screenWidth == 0) {
                GameDevice.screenWidth = 240;
            }
        }
        return GameDevice.screenWidth;
    }

    /**
     * Follows the same lazy rule as the width, falling back to 320.
     */
    public static int getScreenHeight() {
        if (GameDevice.screenHeight == 0) {
            try {
                GameDevice.screenHeight = SexWG.settings.getInt("MF-Screen-Height");
            }
            catch (Exception exception) {
                // empty catch block
            }
            if (GameDevice.screenHeight == -1 || GameDevice.screenHeight == 0) {
                GameDevice.screenHeight = 320;
            }
        }
        return GameDevice.screenHeight;
    }

    /**
     * Portrait and square screens count as small unless they are at least 200 wide and 250 tall,
     * so 240x320 is not small but 176x208 is. Landscape screens are small if under 250 wide or 200
     * tall, so 320x240 is not. Any other orientation value returns false.
     */
    public static boolean isSmallScreen() {
        switch (GameDevice.getOrientation()) {
            case 2: 
            case 0: {
                if (GameDevice.getScreenHeight() >= 250 && GameDevice.getScreenWidth() >= 200) return false;
                return true;
            }
            case 1: {
                break;
            }
            default: {
                return false;
            }
        }
        if (GameDevice.getScreenHeight() < 200 || GameDevice.getScreenWidth() < 250) {
            return true;
        }
        return false;
    }

    /**
     * Needs at least 320x480 in portrait or square orientation and 480x320 in landscape. For
     * example, 360x640 in portrait is large, while 320x240 in landscape is not; other orientation
     * values give false.
     */
    public static boolean isLargeScreen() {
        switch (GameDevice.getOrientation()) {
            case 2: 
            case 0: {
                if (GameDevice.getScreenWidth() >= 320 && GameDevice.getScreenHeight() >= 480) {
                    return true;
                }
                return false;
            }
            case 1: {
                if (GameDevice.getScreenWidth() >= 480 && GameDevice.getScreenHeight() >= 320) {
                    return true;
                }
                return false;
            }
        }
        return false;
    }

    /**
     * Orientation comes from the new size: 1 when wider than tall, 2 when taller than wide, 0 when
     * square, so 320x240 gives 1. The size and orientation fields are written before the refresh,
     * so an exception swallowed there leaves them updated.
     */
    public static void setScreenSize(int newWidth, int newHeight) {
        try {
            GameDevice.width = newWidth;
            GameDevice.height = newHeight;
            GameDevice.screenWidth = GameDevice.width;
            GameDevice.screenHeight = GameDevice.height;
            if (GameDevice.getScreenWidth() > GameDevice.getScreenHeight()) {
                GameDevice.orientation = 1;
            } else if (GameDevice.getScreenWidth() < GameDevice.getScreenHeight()) {
                GameDevice.orientation = 2;
            } else {
                GameDevice.orientation = 0;
            }
            // Layout and images are rebuilt only once GameManager has loaded, with the new
            // orientation.
            if (GameManager.loaded) {
                GameManager.getInstance().refresh(false);
                Scene.reloadImages();
            }
        }
        catch (Exception exception) {
            // empty catch block
        }
    }

    /**
     * Stays 0 until setScreenSize has run.
     */
    public static int getOrientation() {
        return GameDevice.orientation;
    }

    public static void drawOriented(Graphics g, Image img, int x, int y, int anchor) {
        switch (GameDevice.getOrientation()) {
            case 1: {
                // Landscape turns the image a quarter turn; an unknown orientation draws nothing.
                g.drawRegion(img, 0, 0, img.getWidth(), img.getHeight(), Sprite.TRANS_ROT90, x, y, anchor);
                break;
            }
            case 0: 
            case 2: {
                g.drawImage(img, x, y, anchor);
            }
        }
    }

    /**
     * Saves the current clip without changing it. The caller narrows the clip afterwards and must
     * call popClip once per push to restore it, with at most 8 levels nested.
     */
    public static final void pushClip(Graphics g) {
        int[] clip = clipStack[++clipDepth];
        int x = g.getClipX();
        int y = g.getClipY();
        clip[0] = x;
        clip[2] = x + g.getClipWidth();
        clip[1] = y;
        clip[3] = y + g.getClipHeight();
    }

    /**
     * Restores the rectangle saved by the matching pushClip and drops it from the stack.
     */
    public static final void popClip(Graphics g) {
        GameDevice.applyClip(g, clipStack[clipDepth--]);
    }

    /**
     * Converts the stored corners back to a width and height; corners 10,20 and 110,70 give a
     * 100x50 clip at 10,20.
     */
    private static void applyClip(Graphics g, int[] clip) {
        int x = clip[0];
        int y = clip[1];
        g.setClip(x, y, clip[2] - x, clip[3] - y);
    }

    /**
     * dirty starts true and is set again by every key press, release and reset.
     */
    public static boolean isKeyChanged() {
        return dirty;
    }

    /**
     * Vibrates for 300 ms.
     */
    public static void vibrate() {
        vibrateFor(300);
    }

    /**
     * Does nothing after setVibration(false). A failure from the display is ignored.
     */
    private static void vibrateFor(int duration) {
        if (!vibrationEnabled) {
            return;
        }
        try {
            display.vibrate(duration);
        }
        catch (Exception exception) {
            // empty catch block
        }
    }

    public static final boolean supportsTouch() {
        return false;
    }

    /**
     * supportsTouch returns false, so this always returns 1.
     */
    public static final int getInputType() {
        if (GameDevice.supportsTouch()) {
            return 2;
        }
        return 1;
    }

    public static final boolean isVibrationEnabled() {
        return vibrationEnabled;
    }

    public static final boolean isNativeInput() {
        return true;
    }

    public static int getKeyState() {
        return keyState;
    }

    /**
     * True only when every bit of mask is held. hasFlag(5) needs both up (1) and left (4), while
     * hasFlag(1) is also true during an up-left diagonal.
     */
    public static boolean hasFlag(int mask) {
        if ((keyState & mask) == mask) {
            return true;
        }
        return false;
    }

    /**
     * Resets the clip to the whole screen first, so a clip left by earlier drawing cannot cut off
     * the view. In debug mode, a black 60-pixel band at the top shows the soft key codes, the last
     * key event and the directional codes in three rows 20 pixels apart, drawn in white by
     * setColor(-1).
     */
    public static void draw(Graphics g) {
        g.setClip(0, 0, GameDevice.getScreenWidth(), GameDevice.getScreenHeight());
        if (gameView != null) {
            gameView.paint(g);
        }
        if (SexWG.debug) {
            g.setColor(0);
            g.fillRect(0, 0, GameDevice.getScreenWidth(), 60);
            g.setColor(-1);
            g.drawString("SOFT L: " + keyCodes[16] + " SOFT R: " + keyCodes[17], 0, 0, 0);
            g.drawString(lastEventName + ":" + lastEventKey + " aKey:" + lastEventMask + " ch:" + dirty, 0, 20, 0);
            g.drawString("l:" + keyCodes[1] + " r:" + keyCodes[2] + " u:" + keyCodes[3] + " d:" + keyCodes[4] + " ga:" + GameDevice.getKeyState(), 0, 40, 0);
        }
    }

    public static void collectGarbage() {
        System.gc();
    }

    /**
     * Maps a device key code to a bit in the scheme keyState uses: up 1, down 2, left 4, right 8,
     * fire 16, soft keys 64 and 128, and 256 to 4096 for the remaining keys; 0 means unmapped.
     * Codes are compared by absolute value, so a code and its negation map alike. The soft keys
     * and entry 20 are tested first, so they win over a direction that shares their code.
     */
    public static int keyToMask(int keyCode) {
        if (Math.abs(keyCode) == Math.abs(keyCodes[16])) {
            return 64;
        }
        if (Math.abs(keyCode) == Math.abs(keyCodes[17])) {
            return 128;
        }
        // Entry 20 maps to 128 here, the same mask as the right soft key.
        if (Math.abs(keyCode) == Math.abs(keyCodes[20])) {
            return 128;
        }
        // With extendedKeyMode on, digits 2, 4, 6, 8 and 5 also act as directions and fire. They
        // are matched both through the table and through the Canvas digit constants.
        if (extendedKeyMode) {
            if (Math.abs(keyCode) == Math.abs(keyCodes[5]) || Math.abs(keyCode) == Math.abs(keyCodes[10]) || keyCode == Canvas.KEY_NUM5) {
                return 16;
            }
            if (Math.abs(keyCode) == Math.abs(keyCodes[3]) || Math.abs(keyCode) == Math.abs(keyCodes[7]) || keyCode == Canvas.KEY_NUM2) {
                return 1;
            }
            if (Math.abs(keyCode) == Math.abs(keyCodes[4]) || Math.abs(keyCode) == Math.abs(keyCodes[13]) || keyCode == Canvas.KEY_NUM8) {
                return 2;
            }
            if (Math.abs(keyCode) == Math.abs(keyCodes[1]) || Math.abs(keyCode) == Math.abs(keyCodes[9]) || keyCode == Canvas.KEY_NUM4) {
                return 4;
            }
            if (Math.abs(keyCode) == Math.abs(keyCodes[2]) || Math.abs(keyCode) == Math.abs(keyCodes[11]) || keyCode == Canvas.KEY_NUM6) {
                return 8;
            }
            // Corner digits return combined masks, so one key sets two direction bits. For
            // example, 1 returns 5 (up 1 plus left 4) and 9 returns 10 (down 2 plus right 8).
            if (gameKeysEnabled) {
                if (Math.abs(keyCode) == Math.abs(keyCodes[6]) || keyCode == Canvas.KEY_NUM1) {
                    return 5;
                }
                if (Math.abs(keyCode) == Math.abs(keyCodes[8]) || keyCode == Canvas.KEY_NUM3) {
                    return 9;
                }
                if (Math.abs(keyCode) == Math.abs(keyCodes[12]) || keyCode == Canvas.KEY_NUM7) {
                    return 6;
                }
                if (Math.abs(keyCode) == Math.abs(keyCodes[14]) || keyCode == Canvas.KEY_NUM9) {
                    return 10;
                }
            }
        } else {
            // Without extended mode, only the table entries for the four directions and fire are
            // matched.
            if (Math.abs(keyCode) == Math.abs(keyCodes[5])) {
                return 16;
            }
            if (Math.abs(keyCode) == Math.abs(keyCodes[3])) {
                return 1;
            }
            if (Math.abs(keyCode) == Math.abs(keyCodes[4])) {
                return 2;
            }
            if (Math.abs(keyCode) == Math.abs(keyCodes[1])) {
                return 4;
            }
            if (Math.abs(keyCode) == Math.abs(keyCodes[2])) {
                return 8;
            }
        }
        if (Math.abs(keyCode) == Math.abs(keyCodes[19]) || keyCode == Canvas.KEY_STAR) {
            return 2048;
        }
        if (Math.abs(keyCode) == Math.abs(keyCodes[15]) || keyCode == Canvas.KEY_NUM0) {
            return 4096;
        }
        if (Math.abs(keyCode) == Math.abs(keyCodes[18]) || keyCode == Canvas.KEY_POUND) {
            return 1024;
        }
        if (Math.abs(keyCode) == Math.abs(keyCodes[21])) {
            return 256;
        }
        if (Math.abs(keyCode) == Math.abs(keyCodes[20])) {
            return 512;
        }
        return 0;
    }

    /**
     * Records the key and ORs its mask into keyState, so several held keys combine; holding up and
     * then right gives 9. If a pause stopped sound, the first key press afterwards restarts it
     * through pendingResume.
     */
    public static void onKeyPressed(int key) {
        GameDevice.keyCode = key;
        keyMask = GameDevice.keyToMask(keyCode);
        keyState |= keyMask;
        GameDevice.dirty = true;
        if (SexWG.debug) {
            lastEventName = "keyPressed";
            lastEventKey = keyCode;
            lastEventMask = keyMask;
        }
        if (pendingResume) {
            pendingResume = false;
            DeviceSupport.restartSound();
        }
    }

    /**
     * Clears only the bits of the released key's mask, so releasing a key that maps to 0 leaves
     * keyState unchanged.
     */
    public static void onKeyReleased(int key) {
        releasedKey = key;
        releasedMask = GameDevice.keyToMask(releasedKey);
        if (SexWG.debug) {
            lastEventName = "keyReleased";
            lastEventKey = releasedKey;
            lastEventMask = releasedMask;
        }
        keyState &= ~releasedMask;
        GameDevice.dirty = true;
    }

    /**
     * keyCodes[0] is never assigned, so both last-key fields become 0. keyToMask maps 0 to 0 as
     * long as no table entry is 0, which is why loadKeyConfig replaces zero values in entries 20
     * and 21.
     */
    public static void resetKeys() {
        GameDevice.keyCode = keyCodes[0];
        releasedKey = keyCodes[0];
        keyMask = 0;
        releasedMask = 0;
        keyState = 0;
        GameDevice.dirty = true;
    }

    public static int getKeyCode() {
        return keyCode;
    }

    public static int getLastReleasedKey() {
        return releasedKey;
    }

    /**
     * Acts only once init has set display.
     */
    public static void onPause() {
        if (display != null) {
            GameDevice.pause();
        }
    }

    public static void onResume() {
        GameDevice.resume();
    }

    public static void resume() {
        // Only in GameManager state 4 with a pausable game is paused cleared and the game resumed;
        // there it returns early if paused is already clear or the game is suspended. Every other
        // path ends by stopping sound and clearing keys.
        if (GameManager.getState() == 4 && GameManager.isPausable()) {
            if (!paused || suspended) {
                return;
            }
            paused = false;
            GameThread.needsRepaint = true;
            if (gameView != null) {
                GameManager.resumeGame();
            }
        }
        DeviceSupport.stopSound();
        GameDevice.resetKeys();
    }

    /**
     * A shown screen clears both screenHidden and suspended; a missing or hidden screen sets only
     * screenHidden.
     */
    public static void checkScreenShown() {
        if (currentScreen != null && currentScreen.isShown()) {
            screenHidden = false;
            suspended = false;
        } else {
            screenHidden = true;
        }
    }

    /**
     * Keys are cleared first, even on a repeat call. When not suspended, sound is stopped and
     * pendingResume is set, so the next onKeyPressed restarts it.
     */
    public static void pause() {
        GameDevice.resetKeys();
        // Repeat calls while paused is set only clear keys.
        if (paused) {
            return;
        }
        paused = true;
        if (!suspended) {
            DeviceSupport.stopSound();
            pendingResume = true;
        }
    }

    public static String getCurrentName() {
        return currentName;
    }

    /**
     * The store is named by the store prefix plus name and is created if missing. The record with
     * the highest id is deleted and the new bytes are added, so the store keeps only the latest
     * save. Any failure is swallowed, and finally closes the store.
     */
    public static void saveRecord(String name, ByteArrayOutputStream data) {
        recordStore = null;
        try {
            recordStore = RecordStore.openRecordStore(SexWG.getStorePrefix() + name, true);
            if (recordStore.getNumRecords() > 0) {
                recordStore.deleteRecord(recordStore.getNextRecordID() - 1);
            }
            byte[] dataBytes = data.toByteArray();
            recordStore.addRecord(dataBytes, 0, dataBytes.length);
            recordStore.closeRecordStore();
        }
        catch (Exception e) {
            // empty catch block
        }
        finally {
            if (recordStore != null) {
                try {
                    recordStore.closeRecordStore();
                }
                catch (Exception e) {}
            }
        }
    }

    /**
     * Returns a stream over the newest record (the highest id), or null when the store is empty or
     * anything fails. On success the store stays open in the shared recordStore field, so the
     * caller should call closeRecordStore after reading.
     */
    public static DataInputStream loadRecord(String name) {
        DataInputStream dataStream = null;
        try {
            recordStore = RecordStore.openRecordStore(SexWG.getStorePrefix() + name, true);
            if (recordStore != null && recordStore.getNumRecords() > 0) {
                byte[] data = recordStore.getRecord(recordStore.getNextRecordID() - 1);
                ByteArrayInputStream byteStream = new ByteArrayInputStream(data);
                dataStream = new DataInputStream(byteStream);
            } else {
                recordStore.closeRecordStore();
                return null;
            }
            return dataStream;
        }
        catch (Exception e) {
            return null;
        }
    }

    /**
     * Closes whichever store saveRecord or loadRecord opened last; errors are ignored.
     */
    public static void closeRecordStore() {
        try {
            if (recordStore != null) {
                recordStore.closeRecordStore();
            }
        }
        catch (Exception e) {
            // empty catch block
        }
    }

    public static void setVibration(boolean enabled) {
        vibrationEnabled = enabled;
    }

    /**
     * Reads the resource one byte at a time, turning each byte into a char. The loop ends only
     * through EOFException, which is the normal way into the parsing below.
     */
    private static void loadKeyConfig(String filename) {
        Vector<String> tokens = new Vector<String>();
        int i = 0;
        String word = "";
        String fileContent = "";
        DataInputStream stream = new DataInputStream(DeviceSupport.openResource(filename));
        try {
            while (true) {
                fileContent = fileContent + (char)stream.readByte();
            }
        }
        catch (EOFException eof) {
            try {
                stream.close();
            }
            catch (Exception ignored) {
                return;
            }
            // Spaces and newlines end a token, carriage returns are dropped and empty tokens are
            // skipped, so "a  b\r\n" yields a and b.
            for (; i < fileContent.length(); ++i) {
                if (fileContent.charAt(i) == '\r') continue;
                if (fileContent.charAt(i) == '\n' || fileContent.charAt(i) == ' ') {
                    if (word.length() > 0) {
                        tokens.addElement(word);
                    }
                    word = "";
                    continue;
                }
                word = word + fileContent.charAt(i);
            }
            if (word.length() > 0) {
                tokens.addElement(word);
            }
            // Tokens are read in order: left soft, right soft, left, right, up, down, fire, then
            // two optional codes for entries 20 and 21. A soft key token starting with n keeps
            // KEY_STAR or KEY_POUND, and a direction token starting with c keeps the Canvas
            // constant; anything else is parsed as an integer. For example, "21 22 c c c c c" sets
            // the soft keys to 21 and 22 and keeps the direction defaults. A missing or unparsable
            // token stops the parse and keeps the entries set so far.
            int t = 0;
            try {
                if (tokens.elementAt(t).charAt(0) == 'n') {
                    keyCodes[16] = Canvas.KEY_STAR;
                } else {
                    keyCodes[16] = Integer.parseInt(tokens.elementAt(t));
                }
                if (tokens.elementAt(++t).charAt(0) == 'n') {
                    keyCodes[17] = Canvas.KEY_POUND;
                } else {
                    keyCodes[17] = Integer.parseInt(tokens.elementAt(t));
                }
                if (tokens.elementAt(++t).charAt(0) == 'c') {
                    keyCodes[1] = Canvas.LEFT;
                } else {
                    keyCodes[1] = Integer.parseInt(tokens.elementAt(t));
                }
                if (tokens.elementAt(++t).charAt(0) == 'c') {
                    keyCodes[2] = Canvas.RIGHT;
                } else {
                    keyCodes[2] = Integer.parseInt(tokens.elementAt(t));
                }
                if (tokens.elementAt(++t).charAt(0) == 'c') {
                    keyCodes[3] = Canvas.UP;
                } else {
                    keyCodes[3] = Integer.parseInt(tokens.elementAt(t));
                }
                if (tokens.elementAt(++t).charAt(0) == 'c') {
                    keyCodes[4] = Canvas.DOWN;
                } else {
                    keyCodes[4] = Integer.parseInt(tokens.elementAt(t));
                }
                if (tokens.elementAt(++t).charAt(0) == 'c') {
                    keyCodes[5] = Canvas.FIRE;
                } else {
                    keyCodes[5] = Integer.parseInt(tokens.elementAt(t));
                }
                ++t;
                if (tokens.size() > t) {
                    keyCodes[20] = Integer.parseInt(tokens.elementAt(t++));
                }
                // A zero code is replaced because the cleared key code is 0 and keyToMask would
                // otherwise match it here.
                if (keyCodes[20] == 0) {
                    keyCodes[20] = -123456;
                }
                if (tokens.size() > t) {
                    keyCodes[21] = Integer.parseInt(tokens.elementAt(t));
                }
                if (keyCodes[21] == 0) {
                    keyCodes[21] = -123456;
                }
            }
            catch (Exception ignored) {
                return;
            }
        }
        catch (Exception e) {
            // Other exceptions while reading leave the table at its defaults.
            try {
                stream.close();
            }
            catch (Exception e2) {
                return;
            }
        }
        catch (Error e) {
            try {
                stream.close();
            }
            catch (Exception e2) {
                return;
            }
            // Errors are rethrown after the stream is closed, unless closing itself fails.
            throw e;
        }
    }

    /**
     * Returns null instead of throwing when the resource cannot be loaded.
     */
    public static Image loadImage(String filename) {
        try {
            return Image.createImage(DeviceSupport.getResourcePath(filename));
        }
        catch (Exception e) {
            return null;
        }
    }

    /**
     * Order matters here. setupFlags sets the key modes before any event arrives, the key table
     * must exist before loadKeyConfig writes into it, and the canvas is shown before the game
     * thread starts.
     */
    public static void init() {
        DeviceSupport.init();
        display = SexWG.getDisplay();
        GameDevice.setupFlags();
        GameDevice.initKeyCodes();
        GameDevice.loadKeyConfig("k.txt");
        currentScreen = new GameCanvas();
        display.setCurrent(currentScreen);
        DeviceSupport.setActive(true);
        gameThread = new GameThread();
        gameThread.start();
    }

    /**
     * serviceRepaints blocks until the pending paint has finished, so the frame has been drawn
     * when this returns.
     */
    public static void refresh() {
        currentScreen.repaint();
        currentScreen.serviceRepaints();
    }

    /**
     * Turns on digit-key directions and corner diagonals, which keyToMask reads.
     */
    private static void setupFlags() {
        GameThread.showFps = false;
        GameThread.limitFps = false;
        extendedKeyMode = true;
        gameKeysEnabled = true;
    }

    static {
        timestamp = 0L;
        screenWidth = 0;
        screenHeight = 0;
        currentName = null;
        paused = false;
        suspended = false;
        dirty = true;
        counter = 0;
        clipStack = new int[8][4];
        // -1 marks an empty clip stack, so the first push uses slot 0.
        clipDepth = -1;
        pendingResume = false;
        vibrationEnabled = true;
        lastEventName = "";
        gameView = null;
    }
}
