package jalbeNor;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * Start, menu, settings, Info and exit of the real MIDlet in MicroEmulator.
 */
public class RoundTimerMIDletTest extends MidletHarness {

    @Test
    public void startShowsMainMenuWithFirstRunSettings() throws Exception {
        RoundSettings s = state();
        assertEquals(3, s.rounds);
        assertEquals(2, s.roundMinutes);
        assertEquals(0, s.roundSeconds);
        assertEquals(0, s.restMinutes);
        assertEquals(30, s.restSeconds);
        assertFalse(s.restEnabled);
        assertEquals("Rounds: |03|Round:|2|00|:|Rest:|0|30|:|Manual break: |Menu|Start|", shown());
    }
}
