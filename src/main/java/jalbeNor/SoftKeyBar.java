package jalbeNor;

import javax.microedition.lcdui.Graphics;

/**
 * Helper class: draws the soft key bar at the bottom of the screen,
 * with the left label aligned left and the right label aligned right.
 */
public final class SoftKeyBar  {

    /**
     * Gradient of softButtonHeight + 1 lines. Green drops by 2 while above 2, and blue drops by 4
     * while above 95 (180 reaches 92 after 22 lines). The black and light-blue lines then
     * overwrite the top two rows.
     */
    public static void drawSoftKeys(Graphics g, int h, int w, String leftButton, String rightButton) {
        int red = 15;
        int green = 75;
        int blue = 180;
        final int softButtonHeight = UiResources.softKeyFont.getHeight() + 2;
        for (int i = 0; i <= softButtonHeight; i++) {
            g.setColor(red, green, blue);
            g.drawLine(0, h - softButtonHeight + i, w, h -   softButtonHeight + i);
            if (green > 2) {
                green = green - 2;
            }
            if (blue > 95) {
                blue = blue - 4;
            }
        }
        g.setColor(0);
        g.drawLine(0, h - softButtonHeight, w, h -   softButtonHeight);
        g.setColor(0x86aef1);
        g.drawLine(0, h - softButtonHeight + 1, w, h -   softButtonHeight + 1);

        // Draw soft button text
        g.setFont(UiResources.softKeyFont);
        g.setColor(0xffffff);
        // Labels are bottom-anchored 2 px from each edge, so an empty string leaves that side
        // blank.
        g.drawString(leftButton, 2, h, Graphics.BOTTOM | Graphics.LEFT);
        g.drawString(rightButton, w - 2, h, Graphics.BOTTOM | Graphics.RIGHT);
    }

}
