/*
 * Drives the real main menu in the emulator, through MidletHarness, with number keys, arrow and
 * select keys and taps, then checks the settings it holds and the texts it draws. Typing fills
 * rounds, round time and rest time in turn, then wraps back to rounds. A ticked manual break box
 * takes the rest out of that order. A first tap on a field focuses it and a second acts on it; on
 * the time fields that second tap opens TimePickerCanvas, whose digit columns wrap and whose Back
 * applies the picked value.
 */
package jalbeNor;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * Editing the main menu by keypad and by touch, through the time picker.
 */
public class RoundTimerCanvasTest extends MidletHarness {

    @Test
    public void keypadFillsEachFieldInTurnAndClampsTensOfSeconds() throws Exception {
        // The eleven digits split as 12 | 7 85 | 3 45: two for rounds, then one minute digit and
        // two second digits for each time.
        type("12" + "7" + "85" + "3" + "45");
        RoundSettings s = state();
        assertEquals(12, s.rounds);
        assertEquals(7, s.roundMinutes);
        assertEquals(55, s.roundSeconds); // tens digit 8 became 5
        assertEquals(3, s.restMinutes);
        assertEquals(45, s.restSeconds);
        // Minutes and seconds are drawn as separate strings with ':' drawn after them, so 7:55
        // appears as "|7|55|:|".
        assertTrue(shown(), shown().startsWith("Rounds: |12|Round:|7|55|:|Rest:|3|45|"));

        type("6"); // focus is back on the rounds
        assertEquals(6, state().rounds);
    }

    @Test
    public void keypadSkipsTheRestWhileManualBreakIsOn() throws Exception {
        // UP moves focus from rounds to the manual break box, SELECT ticks it, and DOWN returns
        // focus to rounds. With the box ticked, typing goes rounds 04, round time 1:30, then back
        // to rounds, so 06 sets 6 rounds and the rest keeps its 0:30.
        press(UP, SELECT, DOWN);
        type("04" + "1" + "30" + "06");
        RoundSettings s = state();
        assertEquals(6, s.rounds);
        assertEquals(1, s.roundMinutes);
        assertEquals(30, s.roundSeconds);
        assertEquals(30, s.restSeconds);
    }

    @Test
    public void manualBreakBoxTogglesBySelectAndByTap() throws Exception {
        tap("manualBreakRect"); // the first tap only moves the focus there
        assertFalse(state().restEnabled);
        tap("manualBreakRect");
        assertTrue(state().restEnabled);
        // A ticked box draws "X" between its label and the Menu soft key; an unticked box draws
        // nothing there.
        assertTrue(shown().contains("Manual break: |X|"));
        press(SELECT);
        assertFalse(state().restEnabled);
        assertTrue(shown().contains("Manual break: |Menu|"));
    }

    /** Tap a column of the time picker: "leftDigitX" (minutes), "midDigitX" or "rightDigitX". */
    private static void pick(String column, boolean plus, int times) throws Exception {
        // The tap x is the column's left edge plus half a digit width. A plus tap lands a quarter
        // of a digit height above centerY and a minus tap a whole digit height below it, and these
        // are the two points the picker takes as up and down.
        Object picker = current();
        int x = ((Integer) field(picker, column)).intValue() + ((Integer) field(picker, "digitWidth")).intValue() / 2;
        int centerY = ((Integer) field(picker, "centerY")).intValue();
        int digitHeight = ((Integer) field(picker, "digitHeight")).intValue();
        for (int i = 0; i < times; i++) {
            tap(x, plus ? centerY - digitHeight / 4 : centerY + digitHeight);
        }
    }

    @Test
    public void tapsOpenTheTimePickerWhoseColumnsWrapAndBackAppliesTheValue() throws Exception {
        tap("roundRect"); // focus
        tap("roundRect"); // open with 2:00
        Object picker = current();
        assertTrue(picker instanceof TimePickerCanvas);
        pick("leftDigitX", false, 3);  // 2, 1, 0, 9
        assertEquals(9, field(picker, "minutes"));
        pick("leftDigitX", true, 2);   // 0, 1
        pick("midDigitX", false, 1);   // 5
        assertEquals(5, field(picker, "secondTens"));
        pick("midDigitX", true, 2);    // 0, 1
        pick("rightDigitX", false, 1); // 9
        assertEquals(9, field(picker, "secondOnes"));
        pick("rightDigitX", true, 2);  // 0, 1
        // Back is a tap in the bottom-left corner. It leaves the round at 1:11, built from minutes
        // 1, second tens 1 and second ones 1.
        tap(1, current().getHeight() - 1); // Back
        assertTrue(current() instanceof RoundTimerCanvas);
        assertEquals(1, state().roundMinutes);
        assertEquals(11, state().roundSeconds);

        tap("roundsRect");
        tap("roundsRect"); // rounds, 03
        pick("leftDigitX", true, 1); // the hidden minutes column does not take taps
        assertEquals(0, field(current(), "minutes"));
        // For rounds, the middle and right columns hold the tens and ones of 03, so one plus on
        // the middle column gives 13. LEFT_SOFT then applies that value just as Back does.
        pick("midDigitX", true, 1);
        press(LEFT_SOFT);
        assertEquals(13, state().rounds);

        tap("restTimeRect");
        tap("restTimeRect"); // rest, 0:30
        // One plus on the right column turns 0:30 into 0:31, and SELECT applies the value too.
        pick("rightDigitX", true, 1);
        press(SELECT);
        assertEquals(31, state().restSeconds);
        assertTrue(shown(), shown().startsWith("Rounds: |13|Round:|1|11|:|Rest:|0|31|"));
    }
}
