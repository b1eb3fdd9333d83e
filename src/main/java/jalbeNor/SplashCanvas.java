/*
 * Paints a full-screen splash screen: a vertical blue gradient across the whole canvas, then the
 * title, a loading line and the version string. Each text item gets a one-pixel black outline:
 * black copies are drawn around it first, then the colored text on top. Sizes and positions are
 * recomputed from the canvas dimensions on every paint.
 */
package jalbeNor;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

/**
 * Implements the splash/loading screen.
 *
 */
public final class SplashCanvas extends Canvas {

    private int screenWidth;
    private int screenHeight;
    private int titleY;
    private int centerX;
    private String version;

    /**
     * Create the splash/loading screen canvas object.
     *
     * @param version version of application
     */
    public SplashCanvas(String version) {
        setFullScreenMode(true);
        this.version = version;
    }

    /**
     * Paint the splash/loading screen canvas.
     *
     * @param grap graphics object to draw on
     */
    protected void paint(Graphics grap) {
        screenWidth = getWidth();
        screenHeight = getHeight();
        int green = 75;
        int blue = 180;
        int cycleIndex = 0;
        for (int i = 0; i <= screenHeight; i++) {
            grap.setColor(15, green, blue);
            grap.drawLine(0, i, screenWidth, i);
            cycleIndex++;
            if (cycleIndex > 5) {
                if (green > 1) {
                    green -= 2;
                }
                if (blue > 95) {
                    blue -= 2;
                }
                cycleIndex = 0;
            }
        }

        // draw title etc.
        Font f = UiResources.measureFont;
        int h = f.getHeight();

        centerX = screenWidth / 2;
        titleY = screenHeight / 3;
        drawOutlinedText(grap, "Round Timer X",
                         UiResources.measureFont,
                         0, 0xFFFFFF, centerX, titleY, Graphics.TOP, Graphics.HCENTER);

        // The loading line starts two title-font heights below the top of the title.
        titleY += h << 1;
        drawOutlinedText(grap, "Loading...",
                         UiResources.boldFont,
                         0, 0xFFFFFF, centerX, titleY, Graphics.TOP, Graphics.HCENTER);

        // The version is placed one title-font height above the bottom edge, right-aligned 3
        // pixels in from the right.
        drawOutlinedText(grap, "v" + version,
                         UiResources.plainFont,
                         0, 0xDDDDDD, screenWidth - 3, screenHeight - h,
                         Graphics.TOP, Graphics.RIGHT);
    }

    // text is always anchored at the top; anchorB gives the horizontal anchor
    private static void drawOutlinedText(Graphics grap, String text,
                                         Font font, int xAdjust, int color,
                                         int x, int y, int anchorA, int anchorB) {
        grap.setFont(font);
        // The four black copies are shifted one pixel left, right, up and down to form the
        // outline, and the colored text drawn last covers their centre.
        grap.setColor(0x00000000);
        grap.drawString(text, x - 1, y, Graphics.TOP | anchorB);
        grap.drawString(text, x + 1, y, Graphics.TOP | anchorB);
        grap.drawString(text, x, y - 1, Graphics.TOP | anchorB);
        grap.drawString(text, x, y + 1, Graphics.TOP | anchorB);
        grap.setColor(color);
        grap.drawString(text, x, y, Graphics.TOP | anchorB);
    }

}
