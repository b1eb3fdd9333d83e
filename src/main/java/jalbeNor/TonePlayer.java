package jalbeNor;

import javax.microedition.media.Manager;
import javax.microedition.media.Player;
import javax.microedition.media.control.ToneControl;

/**
 * Sound player for playing alert tones.
 *
 */
public final class TonePlayer {

    private static Player player = null;
    /**
     * Only index 0 is read. Level 0 mutes, and the level times 10 gives the 0-100 volume. The
     * array is kept by reference, so later writes to it apply to the next tone.
     */
    private static int[] volumeSettings = new int[6];

    private TonePlayer() {
        // static methods only
    }

    /**
     * Set volume level for tones.
     *
     * @param volume the volume settings (index 0 holds the volume level)
     */
    public static void setVolumeSettings(int[] volume) {
        TonePlayer.volumeSettings = volume;
    }

    /**
     * Play a single short beep.
     *
     */
    public static void playClick() {
        stopPlayer();
        // volume check
        if (volumeSettings[0] != 0) {
            byte[] sequence = new byte[] {
                // sequence format version
                ToneControl.VERSION, (byte) 1,
                // set tempo
                ToneControl.TEMPO, (byte) 6,
                // set volume (0 - 100)
                ToneControl.SET_VOLUME, (byte) (volumeSettings[0] * 10),
                // note, duration
                (byte) 80, (byte) 8
            };

            playSequence(sequence);
        }
    }

    /**
     * Play two short beeps.
     *
     */
    public static void playDoubleBeep() {
        stopPlayer();
        // volume check
        if (volumeSettings[0] != 0) {
            byte[] sequence = new byte[] {
                ToneControl.VERSION, (byte) 1,
                ToneControl.TEMPO, (byte) 6,
                ToneControl.SET_VOLUME, (byte) (volumeSettings[0] * 10),
                (byte) 83, (byte) 8,
                (byte) 83, (byte) 8
            };

            playSequence(sequence);
        }
    }

    /**
     * Play four short beeps.
     *
     */
    public static void playTripleBeep() {
        stopPlayer();
        // volume check
        if (volumeSettings[0] != 0) {
            byte[] sequence = new byte[] {
                ToneControl.VERSION, (byte) 1,
                ToneControl.TEMPO, (byte) 6,
                ToneControl.SET_VOLUME, (byte) (volumeSettings[0] * 10),
                (byte) 84, (byte) 8,
                (byte) 84, (byte) 8,
                (byte) 84, (byte) 8,
                (byte) 84, (byte) 8
            };
            playSequence(sequence);
        }
    }

    /**
     * Play a two-second tone (note 85).
     *
     */
    public static void playHighTone() {
        // volume check
        if (volumeSettings[0] != 0) {
            try {
                // Manager.playTone bypasses the shared player and sounds for 2000 ms at a volume
                // of 0-100.
                Manager.playTone(85, 2000,
                                 volumeSettings[0] * 10);
            } catch (Exception e) {
            }
        }
    }

    /**
     * Play a two-second tone (note 91).
     *
     */
    public static void playMidTone() {
        // volume check
        if (volumeSettings[0] != 0) {
            try {
                Manager.playTone(91, 2000,
                                 volumeSettings[0] * 10);
            } catch (Exception e) {
            }
        }
    }

    /**
     * Play a two-second tone (note 92).
     *
     */
    public static void playLowTone() {
        // volume check
        if (volumeSettings[0] != 0) {
            try {
                Manager.playTone(92, 2000,
                                 volumeSettings[0] * 10);
            } catch (Exception e) {
            }
        }
    }

    private static void playSequence(byte[] sequence) {
        // Closing first means a new player is built for every sequence, so the setup block always
        // runs.
        stopPlayer();
        try {
            if (player == null) {
                // create a tone player through 'Manager.createPlayer'
                player = Manager.createPlayer("device://tone");
                player.setLoopCount(1);
                player.realize();
                ToneControl control = (ToneControl) player.getControl(
                            "javax.microedition.media.control.ToneControl");
                // ToneControl accepts a sequence only before the player is prefetched, so
                // setSequence sits between realize and start.
                control.setSequence(sequence);
            }

            // avoid NullPointerException
            if (player == null) {
                return;
            }

            player.start();

        } catch (Exception e) {
            // Any failure closes the player, so the next call starts from scratch.
            stopPlayer();
        }
    }

    /**
     * Stop the player.
     *
     */
    public static void stopPlayer() {
        if (player != null) {
            player.close();
            player = null;
        }
    }
}
