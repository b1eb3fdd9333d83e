package jalbeNor;

/**
 * Per-round timer settings, data model.
 */
public final class RoundSettings {

    int rounds;         // Number of rounds
    int roundMinutes;   // Length of the work/round interval minutes
    int roundSeconds;   // Length of the work/round interval seconds
    int restMinutes;    // Length of the rest interval minutes
    int restSeconds;    // Length of the rest interval seconds
    boolean restEnabled;
    boolean lastRestEnabled;
    
    // Represent the digits for convenience
    char roundsTensDigit;
    char roundsOnesDigit;    
    char roundMinTensDigit;
    char roundMinOnesDigit;
    char roundSecTensDigit;
    char roundSecOnesDigit;
    
    char restMinTensDigit;
    char restMinOnesDigit;
    char restSecTensDigit;
    char restSecOnesDigit;

    /**
     * Loads saved settings
     * @param values Array of saved settings
     */
    final void loadFromArray(int[] values) {
        rounds = values[0];
        roundMinutes = values[1];
        roundSeconds = values[2];
        restMinutes = values[3];
        restSeconds = values[4];
        if (values[5] == 1) {
            restEnabled = true;
        } else {
            restEnabled = false;
        }
        formatDigits();
    }

    /**
     * From the digit variables try and parse back into true integer to make storing easier.
     * Clamps illegal tens of seconds to 5.
     */
    final void parseDigits() {
        this.rounds = Integer.parseInt(String.valueOf(roundsTensDigit)) * 10 + Integer.parseInt(String.valueOf(roundsOnesDigit));
        this.roundMinutes = Integer.parseInt(String.valueOf(roundMinTensDigit)) * 10 + Integer.parseInt(String.valueOf(roundMinOnesDigit));
        
        int secs = Integer.parseInt(String.valueOf(this.roundSecTensDigit));
        if (secs > 5) {
            secs = 5;
            this.roundSecTensDigit = '5';
        }

        this.roundSeconds = secs * 10 + Integer.parseInt(String.valueOf(roundSecOnesDigit));
        this.restMinutes = Integer.parseInt(String.valueOf(restMinTensDigit)) * 10 + Integer.parseInt(String.valueOf(restMinOnesDigit));
        
        int secs2 = Integer.parseInt(String.valueOf(this.restSecTensDigit));
        if (secs2 > 5) {
            secs2 = 5;
            this.restSecTensDigit = '5';
        }
        this.restSeconds = secs2 * 10 + Integer.parseInt(String.valueOf(restSecOnesDigit));
    }

    /**
     * Populates single digit variables
     */
    final void formatDigits() {
        // Minutes use a single digit, the tens digit is always zero
        this.roundMinTensDigit = '0';
        this.restMinTensDigit = '0';
        // The ones digit is the first character of the decimal string, so minutes are expected to
        // be 0..9.
        this.roundMinOnesDigit = Integer.toString(this.roundMinutes).charAt(0);
        StringBuffer sec = new StringBuffer(2);
        // Zero-pads to two characters so charAt(1) exists; 7 becomes "07".
        if (this.roundSeconds < 10) {
            sec.append("0");
        }
        sec.append(Integer.toString(this.roundSeconds));
        this.roundSecTensDigit = sec.charAt(0);
        this.roundSecOnesDigit = sec.charAt(1);
        this.restMinOnesDigit = Integer.toString(this.restMinutes).charAt(0);
        StringBuffer sec2 = new StringBuffer(2);
        if (this.restSeconds < 10) {
            sec2.append("0");
        }
        sec2.append(Integer.toString(this.restSeconds));
        this.restSecTensDigit = sec2.charAt(0);
        this.restSecOnesDigit = sec2.charAt(1);
        StringBuffer rnd = new StringBuffer(2);
        if (rounds < 10) {
            rnd.append("0");
        }
        rnd.append(Integer.toString(rounds));
        this.roundsTensDigit = rnd.charAt(0);
        this.roundsOnesDigit = rnd.charAt(1);
    }
}
