package jalbeNor;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;

/**
 * Settings screen - edit sound/vibration settings
 * as well as the playing method.
 *
 */
public final class SettingsCanvas extends Canvas {

    private RoundTimerMIDlet midlet;
    private SoftKeyBar softKeys = new SoftKeyBar();
    /**
     * Held in hundredths of a pixel, like barMax. Paint divides it by 100 before drawing.
     */
    private int barFill = 50; // filled width of the volume bar
    private int screenWidth, screenHeight;
    private boolean vibrationOn = false;
    private boolean playDefaultMethod = true;
    private int vibrationRowColor;
    private int volumeRowColor;
    private int methodRowColor;
    private int labelX = 20;
    private int margin = 4;
    private int valueX;
    private int barX;
    private int textY; // current Y coordinate
    private int inset = 10;
    private int rowOffset = 5;
    private static int arrowWidth = 7;
    private static int arrowHeight = 14;
    /**
     * Bar width in hundredths of a pixel, recomputed on every paint.
     */
    private int barMax = 100;
    private static int rowHeight = 47;
    private int volumeRowY, methodRowY, vibrationRowY;
    private int volumeRowEnd, methodRowEnd, vibrationRowEnd;
    private static int rowGap = 6;
    private int selectedRow;
    /**
     * Only index 0 is ever written, and exportSettings hands out this same array on every call.
     */
    private int[] settingsBuffer = {-1, -1, -1, -1, -1, -1};
    /**
     * Stays -1 until setSettings loads a value. The key and touch handlers never step it above 10
     * or below 0.
     */
    private int volumeLevel = -1; // volume level

    /**
     * Create a new settings screen object.
     *
     * @param midlet parent MIDlet - used for event handling
     */
    public SettingsCanvas(RoundTimerMIDlet midlet) {
        setFullScreenMode(true);
        this.midlet = midlet;
        // Rows are numbered 1 for volume, 2 for playing method and 3 for vibration.
        selectedRow = 1;
    }

    /**
     * Two outlines, the second one pixel wider, form a shadow. The fill comes last so it covers
     * all but their outer edges.
     */
    private void drawRowFrame(Graphics grap, int y, int color, int fill) {
        // draw row shadow
        grap.setColor(color);
        grap.drawRect(margin, y, screenWidth - ((margin << 1) + 1), rowHeight);
        grap.drawRect(margin - 1, y + 1, screenWidth - ((margin << 1) + 1) + 2, rowHeight - 2);
        // fill row
        grap.setColor(fill);
        grap.fillRect(margin, y + 1, screenWidth - ((margin << 1) + 1) + 1, rowHeight - 1);
    }

    /**
     * Paint the settings screen.
     *
     * @param grap graphics object to draw on
     */
    protected void paint(Graphics grap) {
        // The layout is rebuilt on every paint, and pointerPressed hit-tests against the positions
        // from the last paint.
        screenWidth = getWidth();
        screenHeight = getHeight();

        // compute row positions
        volumeRowY = rowGap;
        methodRowY = volumeRowY + rowHeight + rowGap;
        vibrationRowY = methodRowY + rowHeight + rowGap;
        volumeRowEnd = volumeRowY + rowHeight;
        // Equal to methodRowY + rowHeight. With rowGap 6 and rowHeight 47 the rows span 6-53,
        // 59-106 and 112-159.
        methodRowEnd = volumeRowY + rowHeight + rowGap + rowHeight;
        vibrationRowEnd = methodRowY + rowHeight + rowGap + rowHeight;

        // clear canvas
        grap.setColor(0x00E8E8E8); // default canvas color
        grap.fillRect(0, 0, screenWidth, screenHeight);

        grap.setFont(UiResources.boldFont);
        // widen the margins on wide screens
        labelX = 20;
        margin = 4;
        inset = 10;
        if (screenWidth > 260) {
            int adjust = (screenWidth - 260) / 2;
            labelX += adjust;
            margin += adjust;
            inset += adjust;
        }

        int selectedY, unselectedY, unselectedY2;
        // volume row highlighted
        if (selectedRow == 1) {
            // set row positions
            selectedY = volumeRowY;
            unselectedY = methodRowY;
            unselectedY2 = vibrationRowY;
            // set text colors
            volumeRowColor = 0x00FFFFFF;
            vibrationRowColor = 0x00000000;
            methodRowColor = 0x00000000;
            // playing method row highlighted
        } else if (selectedRow == 2) {
            // set row positions
            selectedY = methodRowY;
            unselectedY = volumeRowY;
            unselectedY2 = vibrationRowY;
            // set text colors
            volumeRowColor = 0x00000000;
            vibrationRowColor = 0x00000000;
            methodRowColor = 0x00FFFFFF;
            // vibration row highlighted
        } else {
            // set row positions
            selectedY = vibrationRowY;
            unselectedY = volumeRowY;
            unselectedY2 = methodRowY;
            // set text colors
            volumeRowColor = 0x00000000;
            vibrationRowColor = 0x00FFFFFF;
            methodRowColor = 0x00000000;
        }
        // Unselected rows go first so the selected row and its gradient are drawn over them.
        drawRowFrame(grap, unselectedY, 0x00B7B7B7, 0x00E0E0E0); // dark
        drawRowFrame(grap, unselectedY2, 0x00B7B7B7, 0x00E0E0E0); // dark
        drawRowFrame(grap, selectedY, 0x00000000, 0x00f2f2f2); // light

        // Over the 46 inner lines the colour steps every second line: 23 steps take green from 75
        // to 52 and blue from 180 to 134.
        int cycleIndex = 0;
        int green = 75;
        int blue = 180;
        // draw gradient background of the selected row
        for (int j = 0; j <= rowHeight - 2; j++) {
            int i = selectedY + 1 + j;
            // fill with gradient
            cycleIndex++;
            grap.setColor(15, green, blue);
            grap.drawLine(margin, i, screenWidth - margin - 1, i);
            if (cycleIndex > 1) {
                // step the gradient every other line
                if (green > 2) {
                    green--;
                }
                if (blue > 95) {
                    blue -= 2;
                }
                cycleIndex = 0;
            }
        }

        // draw line on top edge
        grap.setColor(0x0086AEF1);
        // Drawn after the gradient so this highlight replaces the gradient's first line.
        grap.drawLine(margin, selectedY + 1,
                      screenWidth - margin - 1, selectedY + 1);
        grap.drawLine(margin, selectedY + 1, margin, selectedY + 2);

        // set text info
        textY = selectedY + rowHeight - arrowHeight - 7;
        // textY now marks the arrow top near the bottom of the selected row. The arrow helpers
        // read it, so they must run before textY is reused for the labels.
        grap.setColor(0x00FFFFFF);

        // volume - draw arrows
        if (selectedRow > 1) {
            // Toggle rows always show both arrows, since either key flips the value.
            drawLeftArrow(grap);
            drawRightArrow(grap);
        } else if (selectedRow == 1) {
            // On the volume row an arrow is hidden once its end of the 0-10 range is reached.
            if (volumeLevel != 0) {
                // draw left arrow
                drawLeftArrow(grap);
            }
            if (volumeLevel != 10) {
                drawRightArrow(grap);
            }
        }

        textY = rowOffset + volumeRowY;
        grap.setColor(volumeRowColor);
        grap.drawString("Sound volume: " + Integer.toString(volumeLevel),
                        labelX, textY, Graphics.TOP | Graphics.LEFT);

        // draw rectangle to graph volume
        textY = volumeRowY + rowHeight - 20;
        // The bar starts after the left arrow plus an 8-pixel gap, and barMax leaves the same room
        // on the right.
        barX = inset + arrowWidth + 8;
        // Keep the bar(s) inclosed within the margins
        barMax = screenWidth - ((inset + arrowWidth + 8) << 1);
        // Scaled by 100 so that barMax / 10 * volumeLevel keeps precision. Width 240 gives 190 *
        // 100 = 19000, and volume 5 fills 1900 * 5 = 9500, drawn as 95 pixels.
        barMax *= 100; // adjust for percentage multiplication
        // draw background of volume bar
        grap.setColor(0x00888888);
        grap.fillRect(barX, textY,
                      barMax / 100, 12);
        // depending on how high the volume is, fill part of the bar
        barFill = (barMax / 10) * volumeLevel; // divide by 10 to go by 10s
        // draw dark volume bar
        grap.setColor(0x00333333);
        grap.fillRect(barX, (textY),
                      barFill / 100, 12);
        // draw outline
        grap.setColor(0x00000000);
        grap.drawRect(barX, (textY),
                      barMax / 100, 12);

        // playing method
        drawOptionRow(grap, "Playing method: ", "Default", "Simple",
                      methodRowY, methodRowColor, playDefaultMethod);

        // vibration
        drawOptionRow(grap, "Vibration: ", "ON", "OFF",
                      vibrationRowY, vibrationRowColor, vibrationOn);

        SoftKeyBar.drawSoftKeys(grap, screenHeight, screenWidth, "Back", "");
    }

    private void drawLeftArrow(Graphics grap) {
        // draw left arrow
        grap.fillTriangle(inset + arrowWidth, textY,
                          inset, textY + (arrowHeight / 2),
                          inset + arrowWidth, textY + arrowHeight);
    }

    private void drawRightArrow(Graphics grap) {
        // draw right arrow
        grap.fillTriangle(screenWidth - (inset + arrowWidth), textY,
                          screenWidth - inset, textY + (arrowHeight / 2),
                          screenWidth - (inset + arrowWidth), textY + arrowHeight);
    }

    /**
     * The label goes at the row top and the value is centred at the row's vertical middle. textY
     * is overwritten here.
     */
    private void drawOptionRow(Graphics grap, String label, String trueValue,
                               String falseValue, int rowY, int color, boolean boolVal) {
        String text = null;
        textY = rowOffset + rowY;
        grap.setColor(color);
        if (boolVal) {
            text = trueValue;
        } else {
            text = falseValue;
        }
        grap.drawString(label, labelX, textY, Graphics.TOP | Graphics.LEFT);
        textY = rowY + rowHeight / 2;
        // pointerPressed uses valueX as the left/right split for volume taps and the Back area, so
        // it is 0 until the first paint.
        valueX = screenWidth / 2;
        grap.drawString(text, valueX, textY, Graphics.TOP | Graphics.HCENTER);
    }

    /**
     * Handle key-press events.
     *
     * @param keyCode keycode of the key
     */
    public void keyPressed(int keyCode) {
        // Any key, handled or not, ends in a repaint. Down and up wrap around the three rows. Left
        // and right clamp volume to 0-10 but flip the toggles in either direction.
        switch (keyCode) {
        case -6: // left softkey - return to main menu
            // The same command the touch Back area sends.
            midlet.handleCommand(3041);
            break;
        case -5: // select
            // Select has no effect on the volume row.
            if (selectedRow == 2) {
                playDefaultMethod = !playDefaultMethod;
            } else if (selectedRow == 3) {
                vibrationOn = !vibrationOn;
            }
            break;
        case -4: // right
            if (selectedRow == 1) {
                if (volumeLevel < 10) {
                    volumeLevel++;
                }
            } else if (selectedRow == 2) {
                playDefaultMethod = !playDefaultMethod;
            } else if (selectedRow == 3) {
                vibrationOn = !vibrationOn;
            }
            break;
        case -3: // left
            if (selectedRow == 1) {
                if (volumeLevel > 0) {
                    volumeLevel--;
                }
            } else if (selectedRow == 2) {
                playDefaultMethod = !playDefaultMethod;
            } else if (selectedRow == 3) {
                vibrationOn = !vibrationOn;
            }
            break;
        case -2: // down
            if (selectedRow == 1) {
                selectedRow = 2;
            } else if (selectedRow == 2) {
                selectedRow = 3;
            } else {
                selectedRow = 1;
            }
            break;
        case -1: // up
            if (selectedRow == 3) {
                selectedRow = 2;
            } else if (selectedRow == 2) {
                selectedRow = 1;
            } else {
                selectedRow = 3;
            }
            break;
        }
        repaint();
    }

    /**
     * Support for touch input.
     *
     * @param pointerX x-coordinate of event
     * @param pointerY y-coordinate of event
     */
    protected void pointerPressed(int pointerX, int pointerY) {

        // A tap must fall strictly inside the margins and a row, so frame edges and the gaps
        // between rows hit nothing.
        if (pointerX > margin && pointerX < screenWidth - (margin)) {

            if (pointerY > volumeRowY && pointerY < volumeRowEnd) {
                // A tap on an unselected row only selects it. A tap on the selected row changes
                // its value.
                if (selectedRow == 1) {
                    // Left of valueX lowers the volume and right of it raises it. A tap exactly on
                    // valueX does nothing.
                    if (pointerX < valueX && volumeLevel > 0) {
                        volumeLevel--;
                    }
                    if (pointerX > valueX && volumeLevel < 10) {
                        volumeLevel++;
                    }
                } else {
                    selectedRow = 1;
                }
            }

            if (pointerY > methodRowY && pointerY < methodRowEnd) {
                if (selectedRow == 2) {
                    playDefaultMethod = !playDefaultMethod;
                } else {
                    selectedRow = 2;
                }
            }

            if (pointerY > vibrationRowY && pointerY < vibrationRowEnd) {
                if (selectedRow == 3) {
                    vibrationOn = !vibrationOn;
                } else {
                    selectedRow = 3;
                }
            }
            repaint();
        }
        // Checked even for taps outside the margins: the left half of the bottom soft-key strip
        // acts as Back.
        if (pointerY > screenHeight - (UiResources.softKeyFont.getHeight() + 5)
                && pointerX < valueX) {
            midlet.handleCommand(3041);
        }
    }

    /**
     * Obtain vibration on/off setting.
     *
     * @return vibration on/off setting
     */
    public boolean getVibrationOn() {
        return vibrationOn;
    }

    /**
     * Obtain the value of the playing method setting.
     *
     * @return playing method setting (default = true)
     */
    public boolean getPlayDefaultMethod() {
        return playDefaultMethod;
    }

    /**
     * Load settings into the settings object.
     *
     * @param settings array with settings values
     * @param vibrationOn value for vibration setting
     * @param playDefaultMethod value for default playing method
     */
    public void setSettings(int[] settings, boolean vibrationOn,
                            boolean playDefaultMethod) {
        // Only settings[0] is read, so the array needs at least one element.
        volumeLevel = settings[0];
        this.vibrationOn = vibrationOn;
        this.playDefaultMethod = playDefaultMethod;
    }

    /**
     * Return the settings from the canvas.
     *
     * @return integer array with settings
     */
    public int[] exportSettings() {
        // Callers get the shared buffer, not a copy, and later exports overwrite its index 0.
        settingsBuffer[0] = volumeLevel;
        return settingsBuffer;
    }

}
