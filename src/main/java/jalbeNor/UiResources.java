package jalbeNor;

import javax.microedition.lcdui.Font;

/**
 * Font constants and menu labels shared by the canvases.
 */
public final class UiResources {

    public static final String[] menuLabels = {" Settings", " Info", " Exit"};

    public static final Font titleFont = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD, Font.SIZE_LARGE);
    public static Font softKeyFont = Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_BOLD, Font.SIZE_LARGE);

    public static Font plainFont;
    public static Font boldFont;
    public static Font measureFont;

    /*****************
     * INITIALIZE STATIC
     *****************/
    static {
        /**
         * If the large bold font is at most 3 pixels taller than the medium plain font,
         * use the small fonts instead of the medium ones.
         */
        plainFont = Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_PLAIN, Font.SIZE_MEDIUM);
        boldFont = Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_BOLD, Font.SIZE_MEDIUM);
        measureFont = Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_BOLD, Font.SIZE_LARGE);

        // Example: a large bold font of 22 px over a medium plain font of 20 px differs by 2, so
        // the small fonts are used. AboutCanvas stacks eight rows at plainFont height above the
        // soft key bar.
        if (measureFont.getHeight() - plainFont.getHeight() <= 3) {
            plainFont = Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_PLAIN, Font.SIZE_SMALL);
            boldFont = Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_BOLD, Font.SIZE_SMALL);
        }
    }

}
