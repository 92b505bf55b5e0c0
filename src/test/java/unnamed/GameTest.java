/*
 * Checks start-up and the stage cycle on the shared emulator. The canvas must become current,
 * GameManager must be installed as the view with its sprites loaded, and fire must take the game
 * from the reel onto a stage and then on to the next stage.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import game.SexWG;

import org.junit.Test;

public class GameTest {
    @Test
    public void startShowsTheCanvasAndRunsTheGame() throws Exception {
        Emulator.start();
        Emulator.waitFor("the canvas is current", () -> SexWG.getDisplay().getCurrent() == GameDevice.currentScreen);
        assertTrue(GameDevice.currentScreen.isShown());
        assertSame(GameManager.getInstance(), GameDevice.gameView);
        assertNotNull(Scene.sprites);
        // Only the game thread's first update starts the reel.
        Emulator.waitFor("the game thread updates", () -> GameManager.getState() != 0);
        // 240 is the width the emulator was started with.
        assertEquals(240, GameDevice.getScreenWidth());
    }

    @Test
    public void fireRunsTheReelIntoTheStageAndOnToTheNext() throws Exception {
        Emulator.fireUntil(3);
        Emulator.fireUntil(4);
        int stage = GameManager.scene.stage;
        assertSame(Scene.getImage(stage), GameManager.scene.picture);
        Emulator.fireUntil(3);
        // The next reel's stage must be one higher, wrapping after 2, and no picture may be set
        // until that stage is shown.
        assertEquals((stage + 1) % 3, GameManager.scene.stage);
        assertEquals(null, GameManager.scene.picture);
    }
}
