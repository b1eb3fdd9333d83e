package jalbeNor;

/**
 * <p>Simple structure of four integer coordinates.</p>
 *
 */
public final class ScreenRect {

    /**
     * Coordinates are package-private, so only classes in jalbeNor can read or set them.
     */
    int left;

    int top;

    int right;

    int bottom;

}
