/*
 * Runs the real RoundTimerMIDlet in MicroEmulator through MidletHarness and checks its life cycle.
 * That covers first-run values, the menu on the left soft key, the settings and Info screens,
 * Exit, restarts in the same emulator, and pause and resume by the system. Saved settings are
 * checked both by reading raw records of the store "rtimerouz" and by what the next start shows.
 */
package jalbeNor;

import javax.microedition.rms.RecordStore;

import org.junit.Test;
import org.microemu.MIDletBridge;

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
        // This is the whole drawn text, one string per field. Rounds are padded to "03", while the
        // round minutes show as a bare "2".
        assertEquals("Rounds: |03|Round:|2|00|:|Rest:|0|30|:|Manual break: |Menu|Start|", shown());
    }

    @Test
    public void menuMovesWithUpAndDownAndBackClosesIt() throws Exception {
        press(LEFT_SOFT);
        assertTrue(shown().endsWith("| Settings| Info| Exit|Select|Back|"));
        RoundTimerCanvas menu = (RoundTimerCanvas) current();
        // The menu opens on Exit at index 3. Indices 1 to 3 are Settings, Info and Exit, and both
        // DOWN from 3 and UP from 1 wrap around.
        assertEquals(3, field(menu, "menuIndex"));
        press(DOWN);
        assertEquals(1, field(menu, "menuIndex"));
        press(DOWN);
        assertEquals(2, field(menu, "menuIndex"));
        press(UP, UP);
        assertEquals(3, field(menu, "menuIndex"));
        // RIGHT_SOFT, shown as Back, closes the menu on the same canvas object rather than a new
        // screen.
        press(RIGHT_SOFT);
        assertTrue(shown().endsWith("Manual break: |Menu|Start|"));
        assertEquals(current(), menu);
    }

    @Test
    public void settingsScreenEditsVolumeMethodAndVibrationAndBackSavesThem() throws Exception {
        openSettings();
        // Volume starts at 10 and RIGHT leaves it there, so 10 is the ceiling. Eleven LEFT presses
        // are one more than needed to reach 0, so 0 is the floor.
        press(RIGHT); // 10 is the top
        assertTrue(shown(), shown().startsWith("Sound volume: 10|Playing method: |Default|Vibration: |ON|"));
        for (int i = 0; i < 11; i++) {
            press(LEFT);
        }
        assertTrue(shown().startsWith("Sound volume: 0|"));
        // Three RIGHTs set the volume to 3. DOWN then SELECT switches the method from Default to
        // Simple, and DOWN then RIGHT turns vibration off.
        press(RIGHT, RIGHT, RIGHT, DOWN, SELECT, DOWN, RIGHT);
        assertEquals("Sound volume: 3|Playing method: |Simple|Vibration: |OFF|Back||", shown());
        press(LEFT_SOFT);
        assertTrue(current() instanceof RoundTimerCanvas);
        // Leaving the screen with LEFT_SOFT wrote the volume to record 1, as an int after one
        // leading byte.
        assertEquals(3, storedInt(1));
        press(RIGHT_SOFT);
        // Simple plays a single note 85 for 2000 ms when a round starts. Volume 3 is sent as 30,
        // ten times the setting.
        assertEquals("[tone: note 85, 2000 ms, volume 30]", tones.toString());
        press(LEFT_SOFT);
        openSettings();
        assertTrue(shown().startsWith("Sound volume: 3|Playing method: |Simple|Vibration: |OFF|"));
    }

    @Test
    public void infoShowsTheVersionAndBackOrATapReturns() throws Exception {
        // UP from Exit lands on Info.
        press(LEFT_SOFT, UP, SELECT);
        assertTrue(current() instanceof AboutCanvas);
        assertTrue(shown(), shown().contains("|Version:|1.0.0|"));
        press(LEFT_SOFT);
        assertTrue(current() instanceof RoundTimerCanvas);
        press(LEFT_SOFT, UP, SELECT);
        tap(50, 50);
        assertTrue(current() instanceof RoundTimerCanvas);
    }

    @Test
    public void exitSavesAndTheNextStartRestoresEverySetting() throws Exception {
        openSettings();
        press(LEFT, DOWN, SELECT, DOWN, SELECT, LEFT_SOFT); // volume 9, Simple, vibration off
        press(UP, SELECT, DOWN); // manual break on
        type("05" + "4" + "20");
        // LEFT_SOFT opens the menu on Exit. The next SELECT goes straight to the canvas rather
        // than through press, because press's settle would wait on an event queue that Exit ends.
        press(LEFT_SOFT);
        ((RoundTimerCanvas) current()).keyPressed(SELECT); // Exit, which ends the MIDlet's event queue too
        // After Exit, the emulator no longer has this MIDlet as its current one.
        assertFalse(MIDletBridge.getCurrentMIDlet() instanceof RoundTimerMIDlet);

        restart();
        RoundSettings s = state();
        assertEquals(5, s.rounds);
        assertEquals(4, s.roundMinutes);
        assertEquals(20, s.roundSeconds);
        assertTrue(s.restEnabled);
        openSettings();
        assertTrue(shown().startsWith("Sound volume: 9|Playing method: |Simple|Vibration: |OFF|"));
    }

    @Test
    public void theSystemEndingTheMidletSavesTheMenuForTheNextStartAndStopsTheTimer() throws Exception {
        type("07");
        restart(); // MicroEmulator destroys the running MIDlet first
        assertEquals(7, state().rounds);
        press(RIGHT_SOFT, RIGHT_SOFT); // paused, so that no tick repaints after the end
        Object timer = current();
        restart();
        assertEquals(Boolean.TRUE, field(timer, "ended")); // what stops the timer thread
    }

    @Test
    public void aResumeAfterAPauseByThePhoneKeepsTheRunningTimer() throws Exception {
        press(RIGHT_SOFT);
        Object timer = current();
        // A pauseApp and startApp from the system must keep the running TimerCanvas on screen, not
        // replace it.
        MIDletBridge.getMIDletAccess().pauseApp();
        MIDletBridge.getMIDletAccess().startApp();
        settle();
        assertEquals(timer, current());
    }

    @Test
    public void firstStartWritesFifteenRecordsAndAnIncompleteStoreStartsOverFromThem() throws Exception {
        RecordStore store = RecordStore.openRecordStore("rtimerouz", false);
        // Records 1, 9 and 13 each hold an int after one leading byte: volume 10, rounds 3 and
        // rest seconds 30 on first start. Record 8 holds text.
        assertEquals(15, store.getNumRecords());
        assertEquals(10, storedInt(1)); // volume
        assertEquals("03020000300", new String(store.getRecord(8)));
        assertEquals(30, storedInt(13)); // rest seconds
        type("09");
        press(RIGHT_SOFT, LEFT_SOFT); // Start saves
        assertEquals(9, storedInt(9));
        press(LEFT_SOFT);
        ((RoundTimerCanvas) current()).keyPressed(SELECT); // Exit

        RecordStore.openRecordStore("rtimerouz", false).deleteRecord(15); // Exit wrote the store anew
        restart();
        // Without record 15 the store is incomplete, so this start drops the saved 9 rounds and
        // writes all 15 first-run records again, giving 3 rounds.
        assertEquals(3, state().rounds);
        assertEquals(15, RecordStore.openRecordStore("rtimerouz", false).getNumRecords());
    }
}
