/*
 * Plays one sound resource at a time through the Mobile Media API. The current player, index, loop
 * flag and volume live in static fields shared by all instances. setSources must be called before
 * play, since play looks up each resource name and format by index. The last requested index and
 * loop flag are remembered even when the volume is 0 or reset stops the sound, so setVolume and
 * replay can start it again.
 */
package unnamed;

import game.SexWG;

import java.io.InputStream;

import javax.microedition.media.Manager;
import javax.microedition.media.MediaException;
import javax.microedition.media.Player;
import javax.microedition.media.control.VolumeControl;

public final class SoundPlayer {
    private static int volume = 0;
    private static String[] soundNames;
    private static int[] soundTypes;
    private static boolean playing;
    private static Player player;
    private static boolean looping;
    private static int currentIndex = -1;

    public static void setSources(String[] names, int[] types) {
        soundNames = names;
        soundTypes = types;
    }

    /**
     * The index and loop flag are stored before the volume check, so with volume 0 nothing plays
     * yet, but raising the volume later starts this sound. Types 1 to 4 select MIDI, MPEG audio,
     * WAV and AMR, and any failure is swallowed.
     */
    public final void play(int index, boolean loop) {
        try {
            SoundPlayer.stop();
            currentIndex = index;
            looping = loop;
            if (volume <= 0) {
                return;
            }
            playing = true;
            player = null;
            InputStream soundStream = SexWG.getInstance().getClass().getResourceAsStream("/" + soundNames[index]);
            switch (soundTypes[index]) {
                case 1: {
                    player = Manager.createPlayer(soundStream, "audio/midi");
                    break;
                }
                case 2: {
                    player = Manager.createPlayer(soundStream, "audio/mpeg");
                    break;
                }
                case 3: {
                    player = Manager.createPlayer(soundStream, "audio/x-wav");
                    break;
                }
                case 4: {
                    player = Manager.createPlayer(soundStream, "audio/amr");
                }
            }
            if (loop) {
                // A loop count of -1 repeats until the player is stopped.
                player.setLoopCount(-1);
            } else {
                player.setLoopCount(1);
            }
            // Realizing and prefetching first lets applyVolume find the volume control before
            // playback starts.
            player.realize();
            player.prefetch();
            SoundPlayer.applyVolume();
            player.start();
        }
        catch (Exception exception) {
            // empty catch block
        }
    }

    private static void applyVolume() {
        VolumeControl volumeControl;
        if ((volumeControl = (VolumeControl)player.getControl("VolumeControl")) != null) {
            volumeControl.setLevel(volume);
        }
    }

    /**
     * Clears the remembered index, so replay does nothing afterwards; reset restores the index.
     */
    public static void stop() {
        if (player == null) {
            currentIndex = -1;
            return;
        }
        try {
            player.stop();
            player.deallocate();
            player.close();
            player = null;
        }
        catch (MediaException e) {
            // empty catch block
        }
        playing = false;
        currentIndex = -1;
    }

    public final void reset() {
        int lastIndex = currentIndex;
        SoundPlayer.stop();
        currentIndex = lastIndex;
    }

    /**
     * While playing, a volume of 0 or less stops the sound but keeps its index; otherwise the
     * level changes in place. When not playing, a remembered sound is started again, and play
     * returns early if the volume is still 0.
     */
    public final void setVolume(int newVol) {
        volume = newVol;
        if (playing && player != null) {
            if (newVol <= 0) {
                this.reset();
            } else {
                VolumeControl volumeControl;
                if ((volumeControl = (VolumeControl)player.getControl("VolumeControl")) != null) {
                    volumeControl.setLevel(volume);
                }
            }
        } else if (currentIndex > -1) {
            this.play(currentIndex, looping);
        }
    }

    public final void replay() {
        if (currentIndex > -1) {
            this.play(currentIndex, looping);
        }
    }

    public static int getVolume() {
        return volume;
    }

    public static int getVolumeStep() {
        return 5;
    }

    public static int getMaxVolume() {
        return 100;
    }

    public final int volumeUp() {
        // Adds 20, capped at 100, so 90 gives 100.
        this.setVolume(volume + 20 < 100 ? volume + 20 : 100);
        return SoundPlayer.getVolume();
    }

    public final int volumeDown() {
        // Subtracts 20, floored at 0, so 10 gives 0.
        this.setVolume(volume - 20 > 0 ? volume - 20 : 0);
        return SoundPlayer.getVolume();
    }

    public static int getMinVolume() {
        return 0;
    }

    static {
        playing = false;
    }
}
