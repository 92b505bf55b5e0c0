package unnamed;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class GameDeviceTest {
    @Test
    public void cornerDigitsGiveTwoDirectionsWhateverTheSign() {
        Emulator.start();
        // key, mask: 1 up|left, 3 up|right, 7 down|left, 9 down|right
        int[][] cases = {{49, 5}, {51, 9}, {55, 6}, {57, 10}};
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
            for (int[] c : cases) {
                GameDevice.setScreenSize(c[0], c[1]);
                assertEquals(c[0] + "x" + c[1] + " small", c[2] == 1, GameDevice.isSmallScreen());
                assertEquals(c[0] + "x" + c[1] + " large", c[3] == 1, GameDevice.isLargeScreen());
            }
        }
        finally {
            GameDevice.setScreenSize(240, 320);
        }
    }
}
