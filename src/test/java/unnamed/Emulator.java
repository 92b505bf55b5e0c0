package unnamed;

import static org.junit.Assert.assertTrue;

import java.lang.reflect.Field;

import javax.microedition.media.Player;

import org.microemu.app.Headless;

/**
 * Starts game.SexWG once per JVM in the emulator's headless mode, as the README's command does
 * in the window, and drives it through its canvas.
 */
final class Emulator {
    private static boolean started;

    static synchronized void start() {
        if (!started) {
            started = true;
            Headless.main(new String[] {"--resizableDevice", "240", "320", "--propertiesjad", "SexWG.jad", "--appclassloader", "system", "game.SexWG"});
        }
    }

    interface Condition {
        boolean holds();
    }

    static void waitFor(String what, Condition condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 30000L;
        while (!condition.holds()) {
            assertTrue(what, System.currentTimeMillis() < end);
            Thread.sleep(5L);
        }
    }

    /**
     * Presses fire through the canvas, each time the game has taken the last press, until the
     * game is in the given state and, on a stage, no longer waits for a key.
     */
    static void fireUntil(int state) throws InterruptedException {
        start();
        long end = System.currentTimeMillis() + 30000L;
        while (GameManager.getState() != state || !GameManager.isPausable()) {
            assertTrue("state " + state + " in time, not " + GameManager.getState() + " " + GameDevice.getKeyCode(), System.currentTimeMillis() < end);
            if (GameDevice.getKeyCode() != -5) {
                GameDevice.currentScreen.keyPressed(-5);
            }
            Thread.sleep(5L);
        }
    }

    /**
     * The sound player's current Player, null when none plays.
     */
    static Player player() throws Exception {
        Field field = SoundPlayer.class.getDeclaredField("player");
        field.setAccessible(true);
        return (Player)field.get(null);
    }
}
