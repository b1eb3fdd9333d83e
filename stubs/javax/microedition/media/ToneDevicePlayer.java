/*
 * Stand-in for the phone's MMAPI tone device: the player that Manager.createPlayer("device://tone")
 * returns. On start() it reads the tone sequence that was set and writes each note to standard
 * output, through Manager.writeTone, instead of sounding it.
 */
package javax.microedition.media;

import javax.microedition.media.control.ToneControl;

/**
 * Tone sequence player; it is its own ToneControl.
 */
final class ToneDevicePlayer implements Player, ToneControl {

    private static final int RESOLUTION_DEFAULT = 64;
    private static final int TEMPO_DEFAULT = 30; // 120 beats per minute
    private static final int VOLUME_DEFAULT = 100;

    private byte[] sequence = new byte[0];
    private int state = UNREALIZED;

    public void setSequence(byte[] sequence) {
        this.sequence = sequence;
    }

    public Control getControl(String controlType) {
        if ("javax.microedition.media.control.ToneControl".equals(controlType)) {
            return this;
        }
        return null;
    }

    public Control[] getControls() {
        return new Control[] {this};
    }

    /**
     * Play the sequence once: VERSION, TEMPO and SET_VOLUME events, then note and duration pairs.
     * A duration d at tempo byte t lasts d x 60000 / (t x 64) ms.
     */
    public void start() throws MediaException {
        int tempo = TEMPO_DEFAULT;
        int volume = VOLUME_DEFAULT;
        for (int i = 0; i + 1 < sequence.length; i += 2) {
            int event = sequence[i];
            int value = sequence[i + 1];
            if (event == TEMPO) {
                tempo = value;
            } else if (event == SET_VOLUME) {
                volume = value;
            } else if (event >= SILENCE) {
                Manager.writeTone(event, value * 60000 / (tempo * RESOLUTION_DEFAULT), volume);
            }
        }
        state = PREFETCHED;
    }

    public void realize() {
        state = REALIZED;
    }

    public void prefetch() {
        state = PREFETCHED;
    }

    public void stop() {
        state = PREFETCHED;
    }

    public void deallocate() {
        state = REALIZED;
    }

    public void close() {
        state = CLOSED;
    }

    public int getState() {
        return state;
    }

    public void setLoopCount(int count) {
        // the sequence is written once
    }

    public long setMediaTime(long now) {
        return 0;
    }

    public long getMediaTime() {
        return TIME_UNKNOWN;
    }

    public long getDuration() {
        return TIME_UNKNOWN;
    }

    public String getContentType() {
        return "audio/x-tone-seq";
    }

    public void addPlayerListener(PlayerListener listener) {
    }

    public void removePlayerListener(PlayerListener listener) {
    }
}
