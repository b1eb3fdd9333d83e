/*
 * Stand-in for the phone's MMAPI tone device. MicroEmulator 2.0.4 returns no player for
 * "device://tone" and needs a sound card for playTone, so this Manager, ahead of its jar
 * on the class path, writes each tone it is asked for to standard output instead.
 */
package javax.microedition.media;

import java.io.IOException;

/**
 * Creates the tone device player and plays single tones, as a line of text each.
 */
public final class Manager {

    public static final String TONE_DEVICE_LOCATOR = "device://tone";

    private Manager() {
    }

    /**
     * Create a player for a locator; only the tone device is known.
     *
     * @param locator media locator
     * @return tone device player
     * @throws MediaException for any other locator
     */
    public static Player createPlayer(String locator) throws IOException, MediaException {
        if (!TONE_DEVICE_LOCATOR.equals(locator)) {
            throw new MediaException("No player for " + locator);
        }
        return new ToneDevicePlayer();
    }

    /**
     * Play a single tone.
     *
     * @param note note number, 0 to 127 (60 is middle C)
     * @param duration length in milliseconds
     * @param volume volume, 0 to 100
     */
    public static void playTone(int note, int duration, int volume) throws MediaException {
        writeTone(note, duration, volume);
    }

    static void writeTone(int note, int duration, int volume) {
        System.out.println("tone: note " + note + ", " + duration + " ms, volume " + volume);
    }
}
