package where4;

/**
 * Drawing factors of a point shown over the camera view, as FourSqareVenue reads them. A new
 * InfoPoint holds the same values FourSqareVenue uses when it gets none.
 */
public class InfoPoint {
    /** Alpha of the label and image, 0 to 255. */
    public double pointColortFactor = 255;
    /** Label text size in sp. */
    public double pointTextSizeFactor = 22;
    /** Scale of the point's image. */
    public double pointImageSizeFactor = 1.0;
}
