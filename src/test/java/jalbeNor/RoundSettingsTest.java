/*
 * Checks RoundSettings in both directions between its int values and its per-field digit chars.
 * loadFromArray must fill the digit fields as two-digit, zero-padded text. parseDigits must read
 * digit chars back into values, clamping a tens-of-seconds digit above five. Neither case needs
 * the emulator, since each touches only the object's own fields.
 */
package jalbeNor;

import org.junit.Test;

import static org.junit.Assert.assertEquals;

/**
 * RoundSettings between its digits and its values.
 */
public class RoundSettingsTest {

    /**
     * Joins the ten digit chars in the layout "RR MM:SS mm:ss", so that one string compares all of
     * them at once.
     */
    private static String digits(RoundSettings s) {
        return new StringBuffer().append(s.roundsTensDigit).append(s.roundsOnesDigit).append(' ')
                .append(s.roundMinTensDigit).append(s.roundMinOnesDigit).append(':')
                .append(s.roundSecTensDigit).append(s.roundSecOnesDigit).append(' ')
                .append(s.restMinTensDigit).append(s.restMinOnesDigit).append(':')
                .append(s.restSecTensDigit).append(s.restSecOnesDigit).toString();
    }

    @Test
    public void formatDigitsPadsEachValueToTwoDigits() {
        RoundSettings s = new RoundSettings();
        // The array holds rounds, round minutes, round seconds, rest minutes, rest seconds and
        // then a flag, in that order. Here the flag is 1, which sets restEnabled.
        s.loadFromArray(new int[] {7, 9, 5, 0, 45, 1});
        assertEquals("07 09:05 00:45", digits(s));
        assertEquals(true, s.restEnabled);
    }

    @Test
    public void parseDigitsReadsTheValuesAndClampsTensOfSecondsAboveFive() {
        RoundSettings s = new RoundSettings();
        // Loading all zeros first means every digit field not set below holds '0'.
        s.loadFromArray(new int[] {0, 0, 0, 0, 0, 0});
        s.roundsTensDigit = '4';
        s.roundsOnesDigit = '2';
        s.roundMinOnesDigit = '3';
        // A '9' in the tens of seconds is read as 5, giving 57, and the rest's '6' gives 54.
        // parseDigits also rewrites the digit fields to the clamped values, as the final assertion
        // shows.
        s.roundSecTensDigit = '9';
        s.roundSecOnesDigit = '7';
        s.restMinOnesDigit = '1';
        s.restSecTensDigit = '6';
        s.restSecOnesDigit = '4';
        s.parseDigits();
        assertEquals(42, s.rounds);
        assertEquals(3, s.roundMinutes);
        assertEquals(57, s.roundSeconds);
        assertEquals(1, s.restMinutes);
        assertEquals(54, s.restSeconds);
        assertEquals("42 03:57 01:54", digits(s));
    }
}
