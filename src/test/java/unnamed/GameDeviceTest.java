/*
 * Checks GameDevice against the running emulator: key codes to masks, screen size and orientation,
 * drawing on a turned screen, the debug overlay, the clip stack, records, missing images and
 * vibration. Every test that changes shared state restores it in finally, because all tests drive
 * one emulated game. That shared state includes the screen size, the jad properties, the key
 * configuration, the debug flag and the vibration device.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import game.SexWG;

import java.io.ByteArrayOutputStream;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.jar.Attributes;
import java.util.jar.Manifest;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import org.junit.Test;
import org.microemu.MIDletBridge;
import org.microemu.app.Common;
import org.microemu.device.Device;
import org.microemu.device.DeviceFactory;

public class GameDeviceTest {
    @Test
    public void cornerDigitsGiveTwoDirectionsWhateverTheSign() {
        Emulator.start();
        // key, mask: 1 up|left, 3 up|right, 7 down|left, 9 down|right
        int[][] cases = {{49, 5}, {51, 9}, {55, 6}, {57, 10}};
        // Each corner digit gives the sum of two direction bits. For example, 1 gives up 1 plus
        // left 4 = 5, and 9 gives down 2 plus right 8 = 10. The negated key code must give the
        // same mask.
        for (int[] c : cases) {
            assertEquals("key " + c[0], c[1], GameDevice.keyToMask(c[0]));
            assertEquals("key " + -c[0], c[1], GameDevice.keyToMask(-c[0]));
        }
    }

    @Test
    public void smallAndLargeScreensPerOrientation() {
        Emulator.start();
        // width, height, small, large: portrait, landscape, square
        int[][] cases = {{240, 320, 0, 0}, {176, 220, 1, 0}, {320, 480, 0, 1},
            {320, 240, 0, 0}, {220, 176, 1, 0}, {480, 320, 0, 1},
            {300, 300, 0, 0}, {240, 240, 1, 0}};
        try {
            // The expected flags match across each rotation: 176x220 and 220x176 are both small,
            // 320x480 and 480x320 are both large, and 240x240 is small while 300x300 is neither.
            for (int[] c : cases) {
                GameDevice.setScreenSize(c[0], c[1]);
                assertEquals(c[0] + "x" + c[1] + " small", c[2] == 1, GameDevice.isSmallScreen());
                assertEquals(c[0] + "x" + c[1] + " large", c[3] == 1, GameDevice.isLargeScreen());
            }
        }
        finally {
            // The size goes back to the 240 by 320 the emulator started with, so later tests see
            // their usual screen.
            GameDevice.setScreenSize(240, 320);
        }
    }

    @Test
    public void screenSizeFromTheCanvasOrElseTheProperties() throws Exception {
        Emulator.start();
        // The emulator keeps the jad attributes in a private field of Common. The test edits that
        // Manifest in place to change the properties that GameDevice reads.
        Field field = Common.class.getDeclaredField("jad");
        field.setAccessible(true);
        Attributes jad = ((Manifest)field.get(MIDletBridge.getMicroEmulator())).getMainAttributes();
        try {
            GameDevice.currentScreen.sizeChanged(200, 300);
            assertEquals(200, GameDevice.getScreenWidth());
            assertEquals(300, GameDevice.getScreenHeight());
            // Size 0 is no size: it is read again from the properties.
            jad.putValue("MF-Screen-Width", "360");
            // With a height of -1, the expected height below stays 320, so the negative value is
            // not used.
            jad.putValue("MF-Screen-Height", "-1");
            GameDevice.setScreenSize(0, 0);
            assertEquals(360, GameDevice.getScreenWidth());
            assertEquals(320, GameDevice.getScreenHeight());
            jad.remove(new Attributes.Name("MF-Screen-Width"));
            // With the width property removed, the expected width is 240, the width the emulator
            // was started with.
            GameDevice.setScreenSize(0, 0);
            assertEquals(240, GameDevice.getScreenWidth());
        }
        finally {
            jad.putValue("MF-Screen-Width", "240");
            jad.putValue("MF-Screen-Height", "320");
            // Set through the canvas, so the game's screen size is back to 240 by 320, matching
            // the restored properties.
            GameDevice.currentScreen.sizeChanged(240, 320);
        }
    }

    @Test
    public void landscapeDrawsTheImageAQuarterTurned() {
        Emulator.start();
        Image img = Image.createImage(4, 2);
        Graphics g = img.getGraphics();
        g.setColor(0xff0000);
        g.fillRect(0, 0, 4, 2);
        // orientation, pixel covered, pixel left clear
        int[][] cases = {{320, 240, 1, 3, 3, 1}, {240, 320, 3, 1, 1, 3}};
        try {
            // A red 4 by 2 image is drawn into a fresh 8 by 8 white image. On 320 by 240 it must
            // land 2 wide and 4 tall, covering (1,3) and leaving (3,1) white. On 240 by 320 it
            // keeps its 4 by 2 shape, the other way round. Each pixel is read at index y * 8 + x.
            for (int[] c : cases) {
                Image target = Image.createImage(8, 8);
                GameDevice.setScreenSize(c[0], c[1]);
                GameDevice.drawOriented(target.getGraphics(), img, 0, 0, 0);
                int[] rgb = new int[64];
                target.getRGB(rgb, 0, 8, 0, 0, 8, 8);
                assertEquals(0xff0000, rgb[c[3] * 8 + c[2]] & 0xffffff);
                assertEquals(0xffffff, rgb[c[5] * 8 + c[4]] & 0xffffff);
            }
        }
        finally {
            GameDevice.setScreenSize(240, 320);
        }
    }

    @Test
    public void keysFromKTxtAndTheDigits() {
        Emulator.start();
        // key, mask: soft left, soft right, left, right, up, down, fire from k.txt; digits 5, 2,
        // 8, 4, 6; *, #, 0
        int[][] cases = {{-6, 64}, {-7, 128}, {-3, 4}, {-4, 8}, {-1, 1}, {-2, 2}, {-5, 16},
            {53, 16}, {50, 1}, {56, 2}, {52, 4}, {54, 8}, {42, 2048}, {35, 1024}, {48, 4096}};
        // Directions map to single bits (up 1, down 2, left 4, right 8), fire and 5 to 16, the
        // soft keys to 64 and 128, and *, # and 0 to 2048, 1024 and 4096.
        for (int[] c : cases) {
            assertEquals("key " + c[0], c[1], GameDevice.keyToMask(c[0]));
        }
    }

    @Test
    public void heldKeysAddUpUntilReleased() throws Exception {
        // Run on the reel, so no stage is waiting for a key. Up 1 and right 8 add up to 9 while
        // both are held, and each release removes only its own bit.
        Emulator.fireUntil(3);
        GameCanvas canvas = GameDevice.currentScreen;
        canvas.keyPressed(-1);
        canvas.keyPressed(-4);
        assertEquals(9, GameDevice.keyState);
        canvas.keyReleased(-1);
        assertEquals(8, GameDevice.keyState);
        canvas.keyReleased(-4);
        assertEquals(0, GameDevice.keyState);
    }

    @Test
    public void keyConfigTokensAndAShortFile() throws Exception {
        Emulator.start();
        // loadKeyConfig is private, so it is called by reflection with a resource name.
        Method load = GameDevice.class.getDeclaredMethod("loadKeyConfig", String.class);
        load.setAccessible(true);
        try {
            // "n n 11 12 13 c": the soft keys become * and #, down its default 6, and fire,
            // past the end, stays.
            load.invoke(null, "kn.txt");
            assertEquals(64, GameDevice.keyToMask(42));
            assertEquals(128, GameDevice.keyToMask(35));
            assertEquals(1, GameDevice.keyToMask(13));
            assertEquals(2, GameDevice.keyToMask(6));
            assertEquals(16, GameDevice.keyToMask(-5));
        }
        finally {
            // The default k.txt is loaded back so later tests see the usual key mapping.
            load.invoke(null, "k.txt");
        }
    }

    @Test
    public void drawPaintsTheGameAndTheDebugOverlay() throws Exception {
        Emulator.fireUntil(4);
        int[] rgb = new int[1];
        // The stage image's top-left pixel is taken as the colour expected at (230,50) and
        // (230,60). The test therefore relies on that area of the picture being one colour.
        Scene.getImage(GameManager.scene.stage).getRGB(rgb, 0, 1, 0, 0, 1, 1);
        int stageColour = rgb[0] & 0xffffff;
        Image screen = Image.createImage(240, 320);
        try {
            GameDevice.draw(screen.getGraphics());
            screen.getRGB(rgb, 0, 1, 230, 50, 1, 1);
            assertEquals(stageColour, rgb[0] & 0xffffff);
            // With debug on, a black overlay must cover (230,50) near the top right but not
            // (230,60), so the overlay ends between those rows.
            SexWG.debug = true;
            GameDevice.draw(screen.getGraphics());
            screen.getRGB(rgb, 0, 1, 230, 50, 1, 1);
            assertEquals(0, rgb[0] & 0xffffff);
            screen.getRGB(rgb, 0, 1, 230, 60, 1, 1);
            assertEquals(stageColour, rgb[0] & 0xffffff);
        }
        finally {
            SexWG.debug = false;
        }
    }

    @Test
    public void clipsComeBackInOrder() {
        Emulator.start();
        Graphics g = Image.createImage(20, 20).getGraphics();
        // pushClip saves the current clip and popClip restores the most recently saved one, last
        // in first out, discarding whatever clip was set in between.
        g.setClip(1, 2, 3, 4);
        GameDevice.pushClip(g);
        g.setClip(5, 6, 7, 8);
        GameDevice.pushClip(g);
        g.setClip(0, 0, 1, 1);
        GameDevice.popClip(g);
        assertEquals("5 6 7 8", g.getClipX() + " " + g.getClipY() + " " + g.getClipWidth() + " " + g.getClipHeight());
        GameDevice.popClip(g);
        assertEquals("1 2 3 4", g.getClipX() + " " + g.getClipY() + " " + g.getClipWidth() + " " + g.getClipHeight());
        // A missing image resource must give null rather than throw.
        assertNull(GameDevice.loadImage("missing.png"));
    }

    @Test
    public void recordsKeepTheNewest() throws Exception {
        Emulator.start();
        // Writing twice under one name must keep only the newer data: the six bytes read back
        // spell "second".
        for (String text : new String[] {"first", "second"}) {
            ByteArrayOutputStream data = new ByteArrayOutputStream();
            data.write(text.getBytes());
            GameDevice.saveRecord("test", data);
        }
        byte[] read = new byte[6];
        GameDevice.loadRecord("test").readFully(read);
        GameDevice.closeRecordStore();
        assertEquals("second", new String(read));
        // An unknown record name gives null.
        assertNull(GameDevice.loadRecord("unknown"));
    }

    @Test
    public void vibrationAsksTheDisplayWhileEnabled() {
        Emulator.start();
        final int[] asked = {0};
        final Device device = DeviceFactory.getDevice();
        // A proxy Device records the duration passed to vibrate and passes every other call to the
        // real device.
        DeviceFactory.setDevice((Device)Proxy.newProxyInstance(Device.class.getClassLoader(), new Class<?>[] {Device.class}, (proxy, method, args) -> {
            if (method.getName().equals("vibrate")) {
                asked[0] = (Integer)args[0];
                return true;
            }
            return method.invoke(device, args);
        }));
        try {
            GameDevice.vibrate();
            // 300 is the duration vibrate asks for while vibration is enabled. Once it is
            // disabled, the device must not be asked at all.
            assertEquals(300, asked[0]);
            asked[0] = 0;
            GameDevice.setVibration(false);
            GameDevice.vibrate();
            assertEquals(0, asked[0]);
        }
        finally {
            // Vibration and the real device are restored so later tests are unaffected.
            GameDevice.setVibration(true);
            DeviceFactory.setDevice(device);
        }
    }
}
