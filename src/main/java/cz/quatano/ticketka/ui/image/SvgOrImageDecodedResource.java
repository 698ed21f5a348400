package cz.quatano.ticketka.ui.image;

import android.graphics.Bitmap;

import com.caverock.androidsvg.SVG;

/**
 * Holds either a decoded SVG or a decoded bitmap image.
 */
public class SvgOrImageDecodedResource {
    /**
     * Each constructor sets only one field and leaves the other null. Readers check svg first.
     */
    public SVG svg;
    public Bitmap bitmap;

    /**
     * Decoded resource is SVG.
     *
     * @param decoded the successfully decoded SVG
     */
    public SvgOrImageDecodedResource(SVG decoded) {
        this.svg = decoded;
    }

    /**
     * Decoded resource is Image.
     *
     * @param decoded the successfully decoded Image
     */
    public SvgOrImageDecodedResource(Bitmap decoded) {
        this.bitmap = decoded;
    }
}
