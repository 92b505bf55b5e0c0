/*
 * Checks that a reel starting exactly at x 0, which happens at width 200, still runs through into
 * its stage. If it never reaches state 4, fireUntil fails after 30 seconds.
 */
package unnamed;

import org.junit.Test;

public class ReelScreenTest {
    @Test
    public void aReelLandingOnZeroStillCrossesTheFrameIntoTheStage() throws Exception {
        Emulator.fireUntil(4);
        // 200 wide: the 176-wide frame starts at 12, the first reel at 12 - 36 = -24, and steps of
        // 8 land it on 0.
        GameDevice.currentScreen.sizeChanged(200, 320);
        try {
            Emulator.fireUntil(3);
            Emulator.fireUntil(4);
        }
        finally {
            GameDevice.currentScreen.sizeChanged(240, 320);
        }
    }
}
