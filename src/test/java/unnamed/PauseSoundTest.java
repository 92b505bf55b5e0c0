/*
 * Checks what pausing and the volume do to the sound and the keys. Emulator.player is null
 * whenever no tune plays. Each test ends with mute, leaving the shared player at volume 0. The
 * second test relies on this when it expects that entering a stage starts nothing.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import javax.microedition.media.Player;

import org.junit.Test;

public class PauseSoundTest {
    private static void assertPlaying() throws Exception {
        assertEquals(Player.STARTED, Emulator.player().getState());
    }

    /**
     * Holds a key, hides and shows the canvas: the keys are cleared and the sound stopped.
     */
    private static void pauseWithAKeyHeld(GameCanvas canvas) throws Exception {
        // Up is held so the clearing shows in keyState. hideNotify pauses and showNotify resumes,
        // both through GameDevice.
        canvas.keyPressed(-1);
        canvas.hideNotify();
        canvas.showNotify();
        assertEquals(0, GameDevice.keyState);
        assertNull(Emulator.player());
    }

    private static void mute() {
        DeviceSupport.soundPlayer.setVolume(0);
    }

    @Test
    public void pauseOnAStageWaitsForAKeyThatRestartsTheTune() throws Exception {
        Emulator.fireUntil(4);
        GameCanvas canvas = GameDevice.currentScreen;
        try {
            DeviceSupport.soundPlayer.volumeUp();
            assertPlaying();
            pauseWithAKeyHeld(canvas);
            // Resumed on a stage, the game now waits for one key before fire works.
            assertFalse(GameManager.isPausable());
            // Any key ends the wait, and the tune must already be playing again right after the
            // press, before the game thread runs.
            canvas.keyPressed(-1);
            assertPlaying();
            // The wait flag itself is cleared on the game thread's next update.
            Emulator.waitFor("the key wakes the stage", () -> GameManager.isPausable());
            // On the reel screen only keys and sound are cleared.
            Emulator.fireUntil(3);
            pauseWithAKeyHeld(canvas);
            // Resumed on the reel, the game does not wait for a key and stays in state 3.
            assertTrue(GameManager.isPausable());
            assertEquals(3, GameManager.getState());
        }
        finally {
            mute();
        }
    }

    @Test
    public void volumeStartsStopsAndReplaysTheStageTune() throws Exception {
        Emulator.fireUntil(4);
        SoundPlayer sound = DeviceSupport.soundPlayer;
        try {
            // Entering the stage played its tune at volume 0: nothing started.
            assertNull(Emulator.player());
            // Each volumeUp raises the volume by 20 and returns the new value. Five more steps
            // would reach 120 but stop at 100, and five steps down return it to 0, which stops the
            // Player.
            assertEquals(20, sound.volumeUp());
            assertPlaying();
            for (int i = 0; i < 5; ++i) {
                sound.volumeUp();
            }
            assertEquals(100, SoundPlayer.getVolume());
            for (int i = 0; i < 5; ++i) {
                sound.volumeDown();
            }
            assertEquals(0, SoundPlayer.getVolume());
            assertNull(Emulator.player());
            // The index was kept: raising the volume plays the tune again.
            sound.volumeUp();
            assertPlaying();
            Player before = Emulator.player();
            sound.replay();
            // replay must make a new Player rather than restart the old one.
            assertNotSame(before, Emulator.player());
            assertPlaying();
            // A tune stopped while muted stays off when the volume rises; the next stage plays it.
            mute();
            SoundPlayer.stop();
            sound.volumeUp();
            assertNull(Emulator.player());
            Emulator.fireUntil(3);
        }
        finally {
            mute();
        }
    }
}
