/*
 * Holds the device layer's single SoundPlayer and looks up resources from the root of the class
 * path, so "0.mid" is read as "/0.mid". soundPlayer is null until init runs, so stopSound and
 * restartSound must not be called before it.
 */
package unnamed;

import java.io.InputStream;

/**
 * Platform glue: the clear key, resources and the one SoundPlayer.
 */
public final class DeviceSupport {
    public static final int clearKey = -8;
    static SoundPlayer soundPlayer;
    private static boolean active;

    public static void init() {
        // Source 0 is the stages' tune, a MIDI file.
        SoundPlayer.setSources(new String[] {"0.mid"}, new int[] {1});
        soundPlayer = new SoundPlayer();
    }

    public static void setActive(boolean value) {
        active = value;
    }

    public static void stopSound() {
        soundPlayer.reset();
    }

    public static void restartSound() {
        soundPlayer.replay();
    }

    /**
     * Null when there is no such resource.
     */
    public static InputStream openResource(String name) {
        return DeviceSupport.class.getResourceAsStream(DeviceSupport.getResourcePath(name));
    }

    public static String getResourcePath(String name) {
        return "/" + name;
    }
}
