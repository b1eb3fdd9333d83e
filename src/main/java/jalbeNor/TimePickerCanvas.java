package jalbeNor;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Time picker to set the time values.
 *
 */
public final class TimePickerCanvas extends Canvas {

    private RoundTimerMIDlet midlet;
    private SoftKeyBar softKeys = new SoftKeyBar();
    private int digitWidth = -1;
    private int separatorWidth = -1;
    private int digitHeight = -1;
    private Image[] digitImages = null;
    private int screenHeight;
    private int screenWidth;
    private int minutes;
    private int startX;
    private int midDigitX, leftDigitX, rightDigitX;
    private int secondOnes, centerY;
    private int secondTens;
    private int mode, imageAnchor;
    /**
     * -1 means no flash. 10-19 flash the minutes column, 20-29 the seconds tens and 30 or more the
     * seconds ones, matching the ranges paint tests.
     */
    private int pressedButton = -1;
    private int flashMinuteUp = 10;
    private int flashMinuteDown = 11;
    private int flashTensUp = 20;
    private int flashTensDown = 21;
    private int flashOnesUp = 30;
    private int flashOnesDown = 31;
    private boolean hideMinutes;

    /**
     * Construct a new time picker instance.
     *
     * @param midlet parent MIDlet - used for event handing
     * @param digitImages images for picker
     * @param minutes minutes component of time
     * @param seconds seconds component of time
     * @param hideMinutes whether to hide the minutes picker row
     * @param mode mode of the time picker editing
     */
    public TimePickerCanvas(RoundTimerMIDlet midlet, Image[] digitImages,
                            int minutes, int seconds, boolean hideMinutes, int mode) {
        setFullScreenMode(true);
        this.hideMinutes = hideMinutes;
        // Padding yields two characters, so seconds is expected in 0-99. For example, 7 becomes
        // "07", giving tens 0 and ones 7.
        StringBuffer time = new StringBuffer(5);
        if (seconds < 10) {
            time.append("0");
        }
        time.append(Integer.toString(seconds));
        secondTens = Integer.parseInt(String.valueOf(time.charAt(0)));
        secondOnes = Integer.parseInt(String.valueOf(time.charAt(1)));
        this.mode = mode;
        this.digitImages = digitImages;
        this.minutes = minutes;
        this.midlet = midlet;
        // Sizes come from image 1, so all digit images are taken to share its size. Indices 0-9
        // are digits and 10 is the separator.
        digitHeight = digitImages[1].getHeight();
        digitWidth = digitImages[1].getWidth();
        // image 10 is the separator
        separatorWidth = digitImages[10].getWidth();
    }

    /**
     * Draw the time picker.
     *
     * @param grap Graphics object to draw on
     */
    public void paint(Graphics grap) {
        screenWidth = getWidth();
        screenHeight = getHeight();

        // Three digit columns plus the separator are centred horizontally, and the digit image is
        // centred vertically.
        startX = (getWidth() - (digitWidth * 3 + separatorWidth)) / 2;
        centerY = (getHeight() - digitHeight) / 2;
        imageAnchor = Graphics.LEFT | Graphics.TOP;

        int digit;

        // clear canvas
        grap.setColor(0x00E8E8E8);
        grap.fillRect(0, 0, screenWidth, screenHeight);

        StringBuffer time = new StringBuffer(5);
        if (minutes < 10) {
            time.append("0");
        }
        time.append(Integer.toString(minutes));
        time.append(":");
        time.append(Integer.toString(secondTens));
        time.append(Integer.toString(secondOnes));
        // Only the minutes ones digit is drawn, and the touch handlers keep minutes in 0-9.
        digit = Character.digit(time.charAt(1), 10); // get value of minutes one's column
        leftDigitX = startX; // minutes column x-coordinate
        midDigitX = startX + digitWidth + separatorWidth - 2; // seconds ten's column x-coordinate
        rightDigitX = startX + 2 * digitWidth + separatorWidth + 1; // seconds one's column x-coordinate

        // draw digit outlines
        if (!hideMinutes) {
            grap.setColor(0x00B7B7B7); // default border color
            if (pressedButton > 0 && pressedButton < 20) {
                grap.setColor(0x000F49AA); // change border color if pressed
            }
            // Each column box reaches half a digit above and below the image, leaving room for the
            // + and - marks.
            grap.fillRect(leftDigitX - 1, centerY - (digitHeight / 2) - 1,
                          digitWidth + 2, (digitHeight << 1) + 2);
        }
        grap.setColor(0x00B7B7B7); // default border color
        // change border color if pressed
        if (pressedButton > 19 && pressedButton < 30) {
            grap.setColor(0x000F49AA);
        }
        grap.fillRect(midDigitX - 1, centerY - (digitHeight / 2) - 1, digitWidth + 2,
                      (digitHeight << 1) + 2);
        grap.setColor(0x00B7B7B7); // default border color
        // change border color if pressed
        if (pressedButton > 29) {
            grap.setColor(0x000F49AA);
        }
        grap.fillRect(rightDigitX - 1, centerY - (digitHeight / 2) - 1, digitWidth + 2,
                      (digitHeight << 1) + 2);
        grap.setColor(0x00FFFFFF);

        // clear digit background (areas behind .pngs)
        if (!hideMinutes) {
            grap.fillRect(leftDigitX, centerY - (digitHeight / 2), digitWidth, digitHeight << 1);
        }
        grap.fillRect(midDigitX, centerY - (digitHeight / 2), digitWidth, digitHeight << 1);
        grap.fillRect(rightDigitX, centerY - (digitHeight / 2), digitWidth, digitHeight << 1);

        // draw minutes separator dots and digit
        if (!hideMinutes) {
            grap.setColor(0x0);
            if (digitHeight == 90) {
                grap.fillRect(leftDigitX + digitWidth + 10, centerY + (digitHeight / 2) - 12, 12, 12);
                grap.fillRect(leftDigitX + digitWidth + 10, centerY + (digitHeight / 2) + 11, 12, 12);
            } else {
                grap.fillRect(leftDigitX + digitWidth + 4, centerY + (digitHeight / 2) - 6, 6, 6);
                grap.fillRect(leftDigitX + digitWidth + 4, centerY + (digitHeight / 2) + 5, 6, 6);
            }
            // draw digits
            grap.drawImage(digitImages[digit], leftDigitX, centerY, imageAnchor);
        }
        // draw seconds tens digits
        grap.setColor(0x00B7B7B7);
        // The grey set above has no effect on images. It colours the middle lines drawn below.
        digit = Character.digit(time.charAt(3), 10); // get value of seconds ten's column
        grap.drawImage(digitImages[digit], midDigitX, centerY, imageAnchor);
        // draw digits
        digit = Character.digit(time.charAt(4), 10); // get value of seconds one's column
        grap.drawImage(digitImages[digit], rightDigitX, centerY, imageAnchor);
        // draw borders
        if (!hideMinutes) {
            // The middle line splits each digit into the upper + half and the lower - half that
            // pointerPressed tests.
            grap.drawLine(startX, centerY + (digitHeight / 2),
                          startX + digitWidth, centerY + (digitHeight / 2));
        }
        grap.drawLine(midDigitX, centerY + (digitHeight / 2),
                      midDigitX + digitWidth, centerY + (digitHeight / 2));
        grap.drawLine(rightDigitX, centerY + (digitHeight / 2),
                      rightDigitX + digitWidth, centerY + (digitHeight / 2));
        // draw marks
        grap.setFont(UiResources.softKeyFont);
        grap.setColor(0x00000000);
        if (!hideMinutes) {
            grap.drawString("+", leftDigitX + (digitWidth / 2), centerY, Graphics.BOTTOM |
                            Graphics.HCENTER);
        }
        grap.drawString("+", midDigitX + (digitWidth / 2), centerY, Graphics.BOTTOM | Graphics.HCENTER);
        grap.drawString("+", rightDigitX + (digitWidth / 2), centerY, Graphics.BOTTOM | Graphics.HCENTER);
        if (!hideMinutes) {
            grap.drawString("-", leftDigitX + (digitWidth / 2), centerY + digitHeight,
                            Graphics.TOP | Graphics.HCENTER);
        }
        grap.drawString("-", midDigitX + (digitWidth / 2), centerY + digitHeight,
                        Graphics.TOP | Graphics.HCENTER);
        grap.drawString("-", rightDigitX + (digitWidth / 2), centerY + digitHeight,
                        Graphics.TOP | Graphics.HCENTER);
        // draw softkeys
        SoftKeyBar.drawSoftKeys(grap, screenHeight, screenWidth, "Back", "");
    }

    /**
     * Handle key-press events.
     *
     * @param keyCode keycode of the key
     */
    public void keyPressed(int keyCode) {
        // Keys only apply and leave, and digits are edited by touch alone. Seconds are rebuilt as
        // tens * 10 + ones.
        switch (keyCode) {
        case -6: // left softkey
        case -5: // select
            midlet.applySettings(minutes, secondTens * 10 + secondOnes, mode);
            break;
        }
    }

    /**
     * Support for touch input.
     *
     * @param pointerX x-coordinate of event
     * @param pointerY y-coordinate of event
     */
    protected void pointerReleased(int pointerX, int pointerY) {
        // Clearing this ends the highlight set by pointerPressed.
        pressedButton = -1;
        repaint();
    }

    /**
     * Support for touch input.
     *
     * @param pointerX x-coordinate of event
     * @param pointerY y-coordinate of event
     */
    protected void pointerPressed(int pointerX, int pointerY) {
        // back button
        if (pointerY > screenHeight - (UiResources.softKeyFont.getHeight() + 5)
                && pointerX < screenWidth / 2) {
            // The Back area is checked first and returns, so it wins over digit taps.
            midlet.applySettings(minutes, secondTens * 10 + secondOnes, mode);
            return;
        }
        // '-' buttons
        if (pointerY > centerY + digitHeight / 2
                && pointerY < centerY + digitHeight + digitHeight / 2 + 5) {
            // The - zone runs from the middle line to 5 pixels past the box bottom, y 131-194 for
            // digitHeight 60 and centerY 100. The minutes column extends to midDigitX, covering
            // the separator.
            if (!hideMinutes && pointerX > leftDigitX && pointerX < midDigitX) {
                if (minutes > 0) {
                    // Values wrap: minutes 0-9, seconds tens 0-5, seconds ones 0-9.
                    minutes--;
                } else {
                    minutes = 9;
                }
                pressedButton = flashMinuteDown;
                repaint();
            } else if (pointerX > midDigitX && pointerX < rightDigitX) {
                if (secondTens > 0) {
                    secondTens--;
                } else {
                    secondTens = 5;
                }
                pressedButton = flashTensDown;
                repaint();
            } else if (pointerX > rightDigitX && pointerX < rightDigitX + digitWidth) {
                if (secondOnes > 0) {
                    secondOnes--;
                } else {
                    secondOnes = 9;
                }
                pressedButton = flashOnesDown;
                repaint();
            }
        } else if (pointerY > (centerY - digitHeight / 2) - 5
                   && pointerY < centerY + digitHeight / 2) {
            // '+' buttons
            if (!hideMinutes && pointerX > leftDigitX && pointerX < midDigitX) {
                // The + zone runs from 5 pixels above the box top to the middle line, y 66-129 in
                // the same example.
                if (minutes < 9) {
                    minutes++;
                } else {
                    minutes = 0;
                }
                // tell paint to flash the button
                pressedButton = flashMinuteUp;
                repaint();
            } else if (pointerX > midDigitX && pointerX < rightDigitX) {
                if (secondTens < 5) {
                    secondTens++;
                } else {
                    secondTens = 0;
                }
                pressedButton = flashTensUp;
                repaint();
            } else if (pointerX > rightDigitX && pointerX < rightDigitX + digitWidth) {
                if (secondOnes < 9) {
                    secondOnes++;
                } else {
                    secondOnes = 0;
                }
                pressedButton = flashOnesUp;
                repaint();
            }
        }
    }

}
