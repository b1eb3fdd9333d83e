package jalbeNor;

import java.util.List;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * The round timer, its pause and its alerts, run by the real MIDlet in MicroEmulator.
 */
public class TimerCanvasTest extends MidletHarness {

    @Test
    public void roundStartAlertFollowsPlayingMethodAndVolume() throws Exception {
        openSettings();
        press(LEFT, LEFT, LEFT, LEFT, LEFT, LEFT_SOFT); // volume 10 to 5
        press(RIGHT_SOFT);
        assertEquals("[tone: note 80, 1250 ms, volume 50]", tones.toString());

        press(LEFT_SOFT);
        openSettings();
        press(DOWN, SELECT, LEFT_SOFT); // playing method Simple
        tones.clear();
        press(RIGHT_SOFT);
        assertEquals("[tone: note 85, 2000 ms, volume 50]", tones.toString());

        press(LEFT_SOFT);
        openSettings();
        press(LEFT, LEFT, LEFT, LEFT, LEFT, LEFT_SOFT); // volume 0
        tones.clear();
        press(RIGHT_SOFT);
        assertTrue(tones.toString(), tones.isEmpty());
    }

    @Test
    public void vibratesOnAlertsOnlyWhileVibrationIsOn() throws Exception {
        List<Integer> vibrations = recordVibrations();
        press(RIGHT_SOFT);
        assertEquals("[700]", vibrations.toString());

        press(LEFT_SOFT);
        openSettings();
        press(DOWN, DOWN, RIGHT, LEFT_SOFT); // vibration off
        vibrations.clear();
        press(RIGHT_SOFT);
        assertTrue(current() instanceof TimerCanvas);
        assertTrue(vibrations.toString(), vibrations.isEmpty());
    }
}
