/*
 * Wraps one shared Random. nextInt(3, 7) returns 3, 4, 5 or 6, and max must exceed min, or
 * Random.nextInt throws.
 */
package unnamed;

import java.util.Random;

public final class RandomUtil {
    private static final Random random = new Random();

    public static void setSeed(int seed) {
        random.setSeed(seed);
    }

    /**
     * min <= result < max.
     */
    public static int nextInt(int min, int max) {
        return min + random.nextInt(max - min);
    }
}
