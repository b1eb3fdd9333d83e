/*
 * Full-screen info page that draws bold labels, each followed by an indented plain value: the app
 * name, the version string passed to the constructor, the live screen resolution and a website,
 * topped off by a soft-key bar. The left soft key, the select key or any tap sends command 3042
 * back to the MIDlet, which returns to the main menu.
 */
package jalbeNor;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;

/**
 * Simple popup canvas displaying version info
 */
public final class AboutCanvas extends Canvas {
    private RoundTimerMIDlet midlet;
    private SoftKeyBar buttonBar = new SoftKeyBar();

    /**
     * Current screen dimensions
     */
    private int w;
    private int h;

    /**
     * Reset to 5 at the start of every paint and advanced after each string, so repaints never
     * drift downward.
     */
    private int y;                  // Dynamic drawing position

    private int inset;
    private String version;

    public AboutCanvas(RoundTimerMIDlet callback, String version) {
        setFullScreenMode(true);
        midlet = callback;
        this.version = version;
    }

    protected final void paint(Graphics g) {
        w = getWidth();
        h = getHeight();

        // Draw background
        g.setColor(0xe8e8e8);
        g.fillRect(0, 0, w, h);

        // Rows are spaced by the plain font height even where the bold font is drawn.
        int lineHeight = UiResources.plainFont.getHeight();

        inset = 2;
        y = 5;

        g.setColor(0);
        g.setFont(UiResources.boldFont);
        g.drawString("Application:", inset, y, Graphics.TOP | Graphics.LEFT);
        y = y + lineHeight;

        g.setFont(UiResources.plainFont);
        // Values are indented twice the label inset, 2 << 1 = 4 pixels.
        g.drawString("Round Timer X", inset << 1, y, Graphics.TOP | Graphics.LEFT);
        y = y + lineHeight;

        g.setFont(UiResources.boldFont);
        g.drawString("Version:", inset, y, Graphics.TOP | Graphics.LEFT);
        y = y + lineHeight;

        g.setFont(UiResources.plainFont);
        g.drawString(version, inset << 1, y, Graphics.TOP | Graphics.LEFT);
        y = y + lineHeight;

        g.setFont(UiResources.boldFont);
        g.drawString("Resolution:", inset, y, Graphics.TOP | Graphics.LEFT);
        y = y + lineHeight;

        g.setFont(UiResources.plainFont);
        // Uses the size read in this paint, so a 240 by 320 screen shows "240x320".
        g.drawString(new StringBuffer().append(w).append("x").append(h).toString(), inset << 1, y, Graphics.TOP | Graphics.LEFT);
        y = y + lineHeight;

        g.setFont(UiResources.boldFont);
        g.drawString("Website:", inset, y, Graphics.TOP | Graphics.LEFT);
        y = y + lineHeight;

        g.setFont(UiResources.plainFont);
        g.drawString("http://timer-app.example", inset << 1, y, Graphics.TOP | Graphics.LEFT);

        // The right label is empty, matching that only the left soft key is handled.
        SoftKeyBar.drawSoftKeys(g, h, w, "Back", "");
    }

    public final void keyPressed(int keyCode) {
        switch (keyCode) {
            // Left soft key and select key
            case -6:
            case -5:
                // The MIDlet shows the main menu and drops its reference to this canvas.
                midlet.handleCommand(3042);
                break;
            default:
                break;
        }
    }

    /**
     * Handle touch events
     * @param x Integer pointer X position
     * @param y Integer pointer Y position
     */
    protected final void pointerPressed(int x, int y) {
        // Any tap will exit
        midlet.handleCommand(3042);
    }
}
