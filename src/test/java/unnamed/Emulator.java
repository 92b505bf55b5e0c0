/*
 * Test harness shared by every test class. start launches the MIDlet once per JVM, in a 240 by 320
 * resizable headless device using the SexWG.jad properties, so all tests run against one live game
 * and must restore whatever they change. waitFor polls a condition every 5 ms and fails after 30
 * seconds. fireUntil builds on waitFor to press fire until the game reaches a state. player reads
 * SoundPlayer's private static player field by reflection.
 */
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
            // The flag is set before the launch, and the method is synchronized, so tests calling
            // start in any order or from several threads launch the emulator only once.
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
     * game is in the given state, with no press pending and, on a stage, no longer waiting.
     */
    static void fireUntil(int state) throws InterruptedException {
        start();
        waitFor("state " + state + " in time", () -> {
            // Only this thread presses, so a press read as taken stays taken.
            if (GameDevice.getKeyCode() != -5 && GameManager.getState() == state && GameManager.isPausable()) {
                return true;
            }
            // A new press is sent only after the game has taken the previous one, so presses never
            // pile up while the game thread is between updates.
            if (GameDevice.getKeyCode() != -5) {
                GameDevice.currentScreen.keyPressed(-5);
            }
            return false;
        });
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
