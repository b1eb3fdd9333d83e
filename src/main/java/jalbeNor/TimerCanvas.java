package jalbeNor;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Class handles drawing and connection to event listener class for round countdowns
 */
public final class TimerCanvas extends Canvas {

    private RoundTimerMIDlet midlet;        // Refers to the MIDlet class as callback
    private RoundSettings roundSettings;
    
    // Image properties
    private int digitWidth = -1;            // Width of loaded number images
    private int colonWidth = -1;            // Width of loaded separator colon
    private int digitHeight = -1;           // Height of loaded number images
    private Image[] digitImages = null;     // Stores number and : separator images for the light mode
    private Image[] altDigitImages = null;  // Stores number and : separator images for the dark mode

    private int digitsX, digitsY;
    private int digitAnchor; // Anchor point for digit images
    private int centerX;
    private int textHeight;

    private SoftKeyBar buttonBar = new SoftKeyBar();

    private int roundNumber;
    private byte nextRoundLabel;

    /**
     * Current minutes and seconds
     */
    private int minutes;
    private int seconds;

    /**
     * The accumulator counts hundredths of a pixel and progressWidth is accumulator / 100.
     * Example: width 240 over 90 s gives 266 per second, and after 45 s it holds 11970, which is
     * 119 px.
     */
    private int progressAccumulator = 0;
    private int progressWidth = 0;

    private int pixelsPerSecond; // Progress bar scale

    private int screenWidth;
    private int screenHeight;

    private boolean lightMode;
    private boolean untimedRounds;
    private String roundLabel;
    private int lastWidth;

    /**
     * Round status flags
     */
    private boolean running;
    private boolean ended;
    private boolean paused;

    // Logic flag. The same canvas is used for rest and work. Set this true if the rest should not be preceded by a "round over"
    private boolean keepRound = false;

    /**
     * Construct the canvas w/ references
     * @param callback Instance of midlet to get callback
     */
    public TimerCanvas(RoundTimerMIDlet callback, Image[] swImages, Image[] altImages) {

        this.midlet = callback;

        // Sizes come from image 1 and the colon at 10, so all digit images are taken to share one
        // size.
        digitHeight = swImages[1].getHeight();
        digitWidth = swImages[1].getWidth();
        colonWidth = swImages[10].getWidth();

        lightMode = false;
        running = false;
        ended = false;
        paused = false;

        setFullScreenMode(true);

        // Get the images
        this.digitImages = swImages;
        this.altDigitImages = altImages;
    }

    /**
     * Start the round on the canvas
     * @param retainedSettings New settings
     */
    public final void startRound(RoundSettings retainedSettings) {

        setFullScreenMode(true);          // Reassuringly call this again = prevent fullscreen problems when called from menu

        this.roundSettings = retainedSettings;
        // Zero rounds means untimed. The label has no "/ total" and "ROUNDS OVER" is never
        // reached.
        if (this.roundSettings.rounds == 0) {
            untimedRounds = true;
        } else {
            untimedRounds = false;
        }
        paused = false;
        running = true;
        ended = false;
        lightMode = true;
        // Baseline for the width-change rescale in paint.
        lastWidth = getWidth();      // Checked again in each paint call

        // keepRound continues the numbering when a rest follows "round over". Otherwise counting
        // restarts at round 1.
        if (keepRound == false) {
            roundNumber = 1;
            nextRoundLabel = 1;
        } else {
            keepRound = false;
        }

        this.minutes = this.roundSettings.roundMinutes;
        this.seconds = this.roundSettings.roundSeconds;

        screenWidth = getWidth();
        screenHeight = getHeight();

        // Reset bar
        progressWidth = 0;
        progressAccumulator = 0;
        // Reads minutes, seconds and screenWidth, so it must come after all three are set. The
        // period length must be above zero or the division throws ArithmeticException.
        this.recalcProgressScale();
        if (untimedRounds) {
            roundLabel = new StringBuffer("ROUND ").append(roundNumber).toString();
        } else {
            roundLabel = new StringBuffer("ROUND ").append(roundNumber).append(" / ").append(this.roundSettings.rounds).toString();
        }

        // Round 1 begins
        midlet.onRoundEvent(60001);
        
        // Create and start the timer thread last
        TimerThread timerThread = new TimerThread(this);
        timerThread.start();
    }

    /**
     * Paint the timers & text
     * @param g Graphics object
     */
    public final void paint(Graphics g) {
        
        screenWidth = getWidth();
        screenHeight = getHeight();

        // If the screen width has changed we need to adjust scaling for the progress bar
        if (screenWidth != lastWidth) {
            // Rescale the period's scale and the progress made so far to the new width
            pixelsPerSecond = pixelsPerSecond * screenWidth / lastWidth;
            progressAccumulator = progressAccumulator * screenWidth / lastWidth;
            progressWidth = progressAccumulator / 100;
            lastWidth = screenWidth;
        }

        // Centres three digit slots plus the colon. Only characters 1, 3 and 4 of "MM:SS" are
        // drawn, so 05:07 shows 5:07 and the tens of minutes never appear.
        digitsX = (getWidth() - (digitWidth * 3 + colonWidth)) / 2;
        digitsY = (getHeight() - digitHeight) / 2;
        digitAnchor = Graphics.TOP | Graphics.LEFT;

        centerX = getWidth() / 2;
        textHeight = UiResources.titleFont.getHeight();

        g.setFont(UiResources.titleFont);
        if (lightMode) {
            // White bg black foreground
            g.setColor(0xffffff);
            g.fillRect(0, 0, screenWidth, screenHeight);
            g.setColor(0);
        } else {
            g.setColor(0);
            g.fillRect(0, 0, screenWidth, screenHeight);
            g.setColor(0xffffff);
        }

        // running covers an active or paused period. Otherwise the canvas is between periods or
        // finished.
        if (this.running) {
            // DRAW ROUND TIMER IN PROGRESS OR PAUSED
            
            if (lightMode) {
                g.setColor(0);
                g.drawString(roundLabel, centerX, textHeight, Graphics.HCENTER | Graphics.TOP);

                // Progress bar
                g.setColor(0);
                // The bar is 20 px tall and its top sits 30 px above the soft key font height from
                // the bottom.
                g.fillRect(1, screenHeight - UiResources.softKeyFont.getHeight() - 30, screenWidth - 2, 20);
                g.setColor(0xffffff);
                g.fillRect(1, screenHeight - UiResources.softKeyFont.getHeight() - 30, progressWidth, 20);

            } else {
                // Alternative mode
                g.setColor(0xffffff);
                g.drawString(new StringBuffer("Prepare for round ").append(Integer.toString(roundNumber)).toString(), centerX, textHeight, Graphics.HCENTER | Graphics.TOP);

                // Progress bar
                g.setColor(0xffffff);
                g.fillRect(1, screenHeight - UiResources.softKeyFont.getHeight() - 30, screenWidth - 2, 20);
                g.setColor(0);
                g.fillRect(1, screenHeight - UiResources.softKeyFont.getHeight() - 30, progressWidth, 20);

            }
            if (this.paused) {
                if (lightMode) {
                    // force black for Pause
                    g.setColor(0);
                } else {
                    // alternative mode
                    g.setColor(0xffffff);
                }
                g.drawString("PAUSED", screenWidth / 2, screenHeight / 2 - 10, Graphics.HCENTER | Graphics.TOP);
                SoftKeyBar.drawSoftKeys(g, screenHeight, screenWidth, "Back", "Continue");
            } else {

                StringBuffer sb = new StringBuffer(5);
                if (this.minutes < 10) {
                    sb.append("0");
                }
                sb.append(Integer.toString(this.minutes));
                sb.append(":");
                if (this.seconds < 10) {
                    sb.append("0");
                }
                sb.append(Integer.toString(this.seconds));
                String timeString = sb.toString();

                int digit;
                if (lightMode) {
                    // Dynamically draw the time
                    digit = Character.digit(timeString.charAt(1), 10);
                    g.drawImage(digitImages[digit], digitsX + 0 * digitWidth, digitsY, digitAnchor);
                    g.drawImage(digitImages[10], digitsX + 1 * digitWidth, digitsY, digitAnchor);
                    digit = Character.digit(timeString.charAt(3), 10);
                    g.drawImage(digitImages[digit], digitsX + 1 * digitWidth + colonWidth, digitsY, digitAnchor);
                    digit = Character.digit(timeString.charAt(4), 10);
                    g.drawImage(digitImages[digit], digitsX + 2 * digitWidth + colonWidth, digitsY, digitAnchor);

                } else {
                    // Alternative version
                    digit = Character.digit(timeString.charAt(1), 10);
                    g.drawImage(altDigitImages[digit], digitsX + 0 * digitWidth, digitsY, digitAnchor);
                    g.drawImage(altDigitImages[10], digitsX + 1 * digitWidth, digitsY, digitAnchor);
                    digit = Character.digit(timeString.charAt(3), 10);
                    g.drawImage(altDigitImages[digit], digitsX + 1 * digitWidth + colonWidth, digitsY, digitAnchor);
                    digit = Character.digit(timeString.charAt(4), 10);
                    g.drawImage(altDigitImages[digit], digitsX + 2 * digitWidth + colonWidth, digitsY, digitAnchor);
                }
                SoftKeyBar.drawSoftKeys(g, screenHeight, screenWidth, "Back", "Pause");
            }
        } else {
            // IF the desired number of rounds has passed
            
            if (roundNumber > roundSettings.rounds && untimedRounds == false) {
                g.setColor(0xffffff);
                g.drawString("ROUNDS OVER", screenWidth / 2, screenHeight / 3, Graphics.HCENTER | Graphics.TOP);
                SoftKeyBar.drawSoftKeys(g, screenHeight, screenWidth, "Back", "Restart");
            } else {
                // ELSE start another timed round intervall
                g.setColor(0xffffff);
                g.drawString("ROUND OVER", screenWidth / 2, screenHeight / 3, Graphics.HCENTER | Graphics.TOP);
                g.drawString(new StringBuffer("START ROUND ").append(nextRoundLabel).append(" ?").toString(), screenWidth / 2, screenHeight / 2, Graphics.HCENTER | Graphics.TOP);
                SoftKeyBar.drawSoftKeys(g, screenHeight, screenWidth, "Back", "Start");
            }
        }
    }

    /**
     * Recalculate the progress bar scale.
     * Called as each period starts; paint rescales it if the screen width changes
     */
    private void recalcProgressScale() {

        // Gives hundredths of a pixel per second. Example: 240 px over 1:30 gives 26666 / 100 =
        // 266. Integer division can leave the bar a few pixels short (266 × 90 = 23940, 239 px).
        int totalSeconds = minutes * 60 + seconds;

        pixelsPerSecond = (screenWidth * 100) / totalSeconds;

    }

    /**
     * Key handling
     * @param keyCode Key pressed
     */
    public final void keyPressed(int keyCode) {
        // Handles -11 save and exit, -7 right soft key, -6 left soft key and -5 select. Other key
        // codes are ignored.
        switch (keyCode) {
            case -11:
                midlet.handleCommand(MID_SAVE_EXIT_INTERNAL_CMD);
                break;
            case -7:
                // Right soft key
                if (running) {
                    // Pause current timer
                    midlet.handleCommand(MID_PAUSE_INTERNAL_CMD);
                } else {
                    // Untimed with rest always goes to the rest period. Timed goes to rest only
                    // while roundNumber ≤ rounds, otherwise it restarts from round 1.
                    if (roundSettings.restEnabled && untimedRounds) {
                        // If we have a rest interval go there, forget "round over" screen
                        keepRound = true;
                        midlet.handleCommand(MID_REST_INTERNAL_CMD);
                    } else {
                        if (roundSettings.restEnabled && roundNumber < (roundSettings.rounds + 1)) {
                            // If we have a rest interval go there, forget "round over" screen
                            keepRound = true;
                            midlet.handleCommand(MID_REST_INTERNAL_CMD);
                        } else {
                            // Else proceed immediately
                            roundNumber = 0;
                            nextRoundLabel = 1;
                            midlet.handleCommand(MID_RESTART_INTERNAL_CMD);
                        }
                    }
                }
                break;
            case -6:
                // Exit/back
                finishRound();
                midlet.handleCommand(MID_MENU_INTERNAL_CMD);
                break;
            case -5:
                // Pause/cont
                if (running) {
                    midlet.handleCommand(MID_PAUSE_INTERNAL_CMD);
                }
                break;
            default:
                break;
        }
    }

    /**
     * Pixel-based handling of tapped points
     * @param x Integer pointer X position
     * @param y Integer pointer Y position
     */
    protected final void pointerPressed(int x, int y) {
        // The soft bar is the font height + 2, so this line lies 3 px above it. Taps above it
        // pause. Taps exactly on this line or exactly at the horizontal centre do nothing.
        int softBarTop = screenHeight - (UiResources.softKeyFont.getHeight() + 5);
        // Trap pause action
        if (y < softBarTop) {
            if (running) {
                midlet.handleCommand(MID_PAUSE_INTERNAL_CMD);
            }
            return;
        }
        // If user taps on left
        if (y > softBarTop && x < screenWidth / 2) {
            finishRound();
            midlet.handleCommand(MID_MENU_INTERNAL_CMD);
            return;
        }
        // If user taps on right
        if (y > softBarTop && x > screenWidth / 2) {
            if (running) {
                midlet.handleCommand(MID_PAUSE_INTERNAL_CMD);
                return;
            }
            if (roundSettings.restEnabled && untimedRounds) {
                // If we have a rest interval go there, forget "round over" screen
                keepRound = true;
                midlet.handleCommand(MID_REST_INTERNAL_CMD);
                return;
            } else {
                if (roundSettings.restEnabled && roundNumber < (roundSettings.rounds + 1)) {
                    // If we have a rest interval go there, forget "round over" screen
                    keepRound = true;
                    midlet.handleCommand(MID_REST_INTERNAL_CMD);
                    return;
                } else {
                    // Else proceed immediately
                    midlet.handleCommand(MID_RESTART_INTERNAL_CMD);
                    return;
                }
            }

        }
    }

    /**
     * Signal the timer thread to quit and end the round
     */
    public final void finishRound() {
        // Sets the flags only; it does not repaint.
        running = false;
        ended = true;
    }

    public final void setPaused(boolean isPaused) {
        paused = isPaused;
        repaint();
    }

    public final boolean isPaused() {
        return this.paused;
    }

    /*****************
     * INTERNALS
     *****************/

    /**
     * Mark the timer as running
     */
    static void activate(TimerCanvas tc, boolean reinitialize) {
        tc.running = true;
    }

    static boolean isRunning(TimerCanvas tc) {
        return tc.running;
    }

    static boolean hasEnded(TimerCanvas tc) {
        return tc.ended;
    }

    /**
     * Heartbeat tick method, called by the timer thread.
     */
    static void tick(TimerCanvas timer) {

        if (timer.paused) {
            return;
        }
        timer.seconds--;
        timer.progressAccumulator = timer.progressAccumulator + timer.pixelsPerSecond;
        timer.progressWidth = timer.progressAccumulator / 100;

        if (timer.untimedRounds) {
            timer.roundLabel = new StringBuffer("ROUND ").append(timer.roundNumber).toString();
        } else {
            timer.roundLabel = new StringBuffer("ROUND ").append(timer.roundNumber).append(" / ").append(timer.roundSettings.rounds).toString();
        }

        if (timer.seconds < 0) {
            timer.seconds = 59;
            timer.minutes--;
            if (timer.minutes < 0) {
                // Alternate between dark and light mode
                if (timer.lightMode) {
                    // Light mode, rest (or finished if last round)
                    timer.roundNumber++;
                    timer.nextRoundLabel++;
                    // With rest enabled the timer stops on the dark "ROUND OVER" screen. The user
                    // then starts the rest through keepRound.
                    if (timer.roundSettings.restEnabled) {
                        timer.lightMode = false;
                        timer.finishRound(); // Current period over
                        timer.midlet.onRoundEvent(60002);
                    } else {
                        if (timer.roundSettings.lastRestEnabled) {
                            // Continue directly with the next round, no rest interval
                            timer.minutes = timer.roundSettings.roundMinutes;
                            timer.seconds = timer.roundSettings.roundSeconds;
                            // Reset bar
                            timer.progressWidth = 0;
                            timer.progressAccumulator = 0;
                            timer.recalcProgressScale();
                            if (timer.roundNumber > timer.roundSettings.rounds && timer.untimedRounds == false) {
                                timer.lightMode = false;
                                timer.midlet.onRoundEvent(60003);
                                timer.finishRound();
                            } else {
                                // Round not over, continue running
                                timer.midlet.onRoundEvent(60001);
                            }
                            if (timer.untimedRounds) {
                                timer.roundLabel = new StringBuffer("ROUND ").append(timer.roundNumber).toString();
                            } else {
                                timer.roundLabel = new StringBuffer("ROUND ").append(timer.roundNumber).append(" / ").append(timer.roundSettings.rounds).toString();
                            }
                        } else {
                            // If NOT the special "lastRestEnabled" case
                            timer.lightMode = false;
                            timer.minutes = timer.roundSettings.restMinutes;
                            timer.seconds = timer.roundSettings.restSeconds;
                            // Reset bar
                            timer.progressWidth = 0;
                            timer.progressAccumulator = 0;
                            timer.recalcProgressScale();

                            if (timer.roundNumber > timer.roundSettings.rounds && timer.untimedRounds == false) {
                                // Special case: If we have just completed the last round
                                timer.midlet.onRoundEvent(60003);
                                timer.finishRound();
                            } else {
                                // Round not over, start the rest interval
                                timer.midlet.onRoundEvent(60002);
                            }
                        }
                    }
                } else {

                    // If we reach here we have ended a rest period
                    timer.minutes = timer.roundSettings.roundMinutes;
                    timer.seconds = timer.roundSettings.roundSeconds;
                    // Reset bar
                    timer.progressWidth = 0;
                    timer.progressAccumulator = 0;
                    timer.recalcProgressScale();
                    timer.lightMode = true;
                    timer.midlet.onRoundEvent(60001);
                }
            }
        }
        timer.repaint();
    }

    /*****************
     * COMMANDS
     *****************/
    static final int MID_MENU_INTERNAL_CMD = 2002;
    static final int MID_PAUSE_INTERNAL_CMD = 2003;
    static final int MID_RESTART_INTERNAL_CMD = 2001;
    static final int MID_REST_INTERNAL_CMD = 2004;
    static final int MID_SAVE_EXIT_INTERNAL_CMD = 3001;

}
