/*
 * Runs the real round timer in MicroEmulator and follows it through three things: what the screen
 * draws, the tone lines printed to standard output, and the vibrations recorded at the device.
 * Each case sets short times with the keypad, starts with the right soft key, then polls until the
 * first drawn line reads as expected. The timer runs on its own thread, so passing states can be
 * missed or repeated, and state lines are checked in order rather than one per poll. The cases
 * cover timed rounds and rests up to ROUNDS OVER, endless zero rounds, the manual break, pause and
 * continue, and how settings shape the alerts.
 */
package jalbeNor;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * The round timer, its pause and its alerts, run by the real MIDlet in MicroEmulator.
 */
public class TimerCanvasTest extends MidletHarness {

    /**
     * Start the timer and wait until the screen's first line reads as expected.
     * @return the first lines the screen showed on the way, in turn
     */
    private static List<String> startAndWaitFor(final String firstLine) throws Exception {
        final List<String> seen = new ArrayList<String>();
        // RIGHT_SOFT is Start on the main menu and on the manual-break screen. waitFor gives up
        // after 15 seconds.
        press(RIGHT_SOFT);
        waitFor(firstLine, new Check() {
            public boolean met() throws Exception {
                // The first drawn string, before the first '|', is the timer's status line, such
                // as "ROUND 1 / 2".
                String line = shown().split("\\|")[0];
                // A line is kept only when it differs from the last one kept, so seen lists the
                // distinct states in turn rather than every poll.
                if (seen.isEmpty() || !seen.get(seen.size() - 1).equals(line)) {
                    seen.add(line);
                }
                return line.equals(firstLine);
            }
        });
        return seen;
    }

    /** The lines stand in this order among those seen (the timer thread may show a passing state between them). */
    private static void assertShownInOrder(List<String> seen, String[] lines) {
        int found = 0;
        // A single pass moves to the next expected line on each match, so other lines may sit
        // between the expected ones but the order must hold. For example, seen [A, X, B] matches
        // [A, B], but [B, A] does not.
        for (int i = 0; i < seen.size() && found < lines.length; i++) {
            if (seen.get(i).equals(lines[found])) {
                found++;
            }
        }
        assertEquals(seen.toString(), lines.length, found);
    }

    @Test
    public void runsRoundsAndRestsToRoundsOverThenRestarts() throws Exception {
        // Rounds 02, a round of 0:01 and a rest of 0:01.
        type("02" + "001" + "001"); // 2 rounds of 0:01, rests of 0:01
        List<String> seen = startAndWaitFor("ROUNDS OVER");
        assertEquals(2, storedInt(9)); // Start saved the rounds
        assertShownInOrder(seen, new String[] {"ROUND 1 / 2", "Prepare for round 2", "ROUND 2 / 2", "ROUNDS OVER"});
        assertEquals("80 83 83 80 84 84 84 84", notes()); // round, rest, round, finished
        assertTrue(shown().endsWith("Back|Restart|"));

        tones.clear();
        press(RIGHT_SOFT);
        // Restart begins round 1 again at once and plays only the round-start note 80.
        assertEquals("ROUND 1 / 2|Back|Pause|", shown());
        assertEquals("80", notes());
    }

    @Test
    public void zeroRoundsRunWithoutEndAndZeroTimesRunBackToBack() throws Exception {
        // All zeros: 0 rounds, a 0:00 round and a 0:00 rest.
        type("00" + "000" + "000");
        RoundSettings s = state();
        // The status "ROUND 3" has no "/ total", which is how rounds without end are drawn.
        startAndWaitFor("ROUND 3");
        assertEquals(1, s.roundSeconds); // a 0:00 round became 0:01
        assertEquals("80 80 80", notes()); // no rest between rounds
        assertTrue(shown().endsWith("Back|Pause|"));
    }

    @Test
    public void zeroRestRunsTimedRoundsBackToBackToRoundsOver() throws Exception {
        // Two rounds of 0:01 with a rest of 0:00.
        type("02" + "001" + "000");
        assertShownInOrder(startAndWaitFor("ROUNDS OVER"), new String[] {"ROUND 1 / 2", "ROUND 2 / 2", "ROUNDS OVER"});
        // Two round-start notes 80 with no rest note 83 between them, then the four 84 notes of
        // the finish.
        assertEquals("80 80 84 84 84 84", notes());
    }

    @Test
    public void manualBreakStopsOnRoundOverUntilTheRightSoftKey() throws Exception {
        press(UP, SELECT, DOWN); // tick the manual break box, back to the rounds
        // With the manual break on, typing skips the rest fields, so 02 and 001 give 2 rounds of
        // 0:01.
        type("02" + "001");
        startAndWaitFor("ROUND OVER");
        assertTrue(shown(), shown().startsWith("ROUND OVER|START ROUND 2 ?|Back|Start|"));
        // After 1.5 seconds the screen still reads ROUND OVER, so it waits rather than running on
        // into round 2.
        Thread.sleep(1500);
        assertTrue(shown().startsWith("ROUND OVER|"));
        assertEquals("80 83 83", notes());

        // RIGHT_SOFT, shown as Start, begins round 2, and the run then goes on to ROUNDS OVER.
        startAndWaitFor("ROUNDS OVER");
        assertTrue(notes().startsWith("80 83 83 80"));
    }

    @Test
    public void pauseHoldsTheTimeContinueRunsOnAndBackLeaves() throws Exception {
        press(RIGHT_SOFT);
        final TimerCanvas timer = (TimerCanvas) current();
        // On the timer screen the same RIGHT_SOFT pauses the timer it just started.
        press(RIGHT_SOFT);
        assertTrue(timer.isPaused());
        assertEquals("ROUND 1 / 3|PAUSED|Back|Continue|", shown());
        // The seconds field, read by reflection, must stay unchanged for 1.5 seconds while paused.
        Object held = field(timer, "seconds");
        Thread.sleep(1500);
        assertEquals(held, field(timer, "seconds"));

        // SELECT continues the timer, just as the right soft key does.
        press(SELECT);
        assertFalse(timer.isPaused());
        waitFor("the time to run on", new Check() {
            public boolean met() throws Exception {
                return !held.equals(field(timer, "seconds"));
            }
        });

        press(LEFT_SOFT);
        assertTrue(current() instanceof RoundTimerCanvas);
        // Back both returns to the main menu and clears running on the timer it leaves.
        assertEquals(Boolean.FALSE, field(timer, "running"));
    }

    @Test
    public void roundStartAlertFollowsPlayingMethodAndVolume() throws Exception {
        openSettings();
        press(LEFT, LEFT, LEFT, LEFT, LEFT, LEFT_SOFT); // volume 10 to 5
        press(RIGHT_SOFT);
        // The Default method plays note 80 for 1250 ms at the round start, and volume 5 is sent as
        // 50.
        assertEquals("[tone: note 80, 1250 ms, volume 50]", tones.toString());

        press(LEFT_SOFT);
        openSettings();
        press(DOWN, SELECT, LEFT_SOFT); // playing method Simple
        tones.clear();
        press(RIGHT_SOFT);
        // Simple plays 85 for 2000 ms instead, still at volume 50.
        assertEquals("[tone: note 85, 2000 ms, volume 50]", tones.toString());

        press(LEFT_SOFT);
        openSettings();
        press(LEFT, LEFT, LEFT, LEFT, LEFT, LEFT_SOFT); // volume 0
        tones.clear();
        press(RIGHT_SOFT);
        // At volume 0 no tone line is written at all.
        assertTrue(tones.toString(), tones.isEmpty());
    }

    @Test
    public void vibratesOnAlertsOnlyWhileVibrationIsOn() throws Exception {
        // The device is wrapped before the start, so the round-start alert's 700 ms vibration gets
        // recorded.
        List<Integer> vibrations = recordVibrations();
        press(RIGHT_SOFT);
        assertEquals("[700]", vibrations.toString());

        press(LEFT_SOFT);
        openSettings();
        press(DOWN, DOWN, RIGHT, LEFT_SOFT); // vibration off
        vibrations.clear();
        press(RIGHT_SOFT);
        // The timer did start, so an empty list shows that vibration is off rather than that no
        // alert was raised.
        assertTrue(current() instanceof TimerCanvas);
        assertTrue(vibrations.toString(), vibrations.isEmpty());
    }
}
