/*
 * A Glide decoder that reads a whole InputStream into memory, tries to parse it as SVG, and
 * decodes it as an Android bitmap when SVG parsing fails. The result wraps whichever form
 * succeeded, for SvgOrImageDrawableTranscoder to turn into a drawable.
 */
package cz.quatano.ticketka.ui.image;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import androidx.annotation.NonNull;

import com.bumptech.glide.load.Options;
import com.bumptech.glide.load.ResourceDecoder;
import com.bumptech.glide.load.engine.Resource;
import com.bumptech.glide.load.resource.SimpleResource;
import com.bumptech.glide.request.target.Target;
import com.caverock.androidsvg.SVG;
import com.caverock.androidsvg.SVGParseException;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Decodes an {@link InputStream} into a {@link SvgOrImageDecodedResource}.
 */
class SvgOrImageDecoder implements ResourceDecoder<InputStream, SvgOrImageDecodedResource> {

    @Override
    public final boolean handles(@NonNull InputStream source, @NonNull Options options) {
        // Accepts every stream, so an undecodable source fails inside decode instead of being
        // passed over here.
        return true;
    }

    @Override
    public final Resource<SvgOrImageDecodedResource> decode(@NonNull InputStream source, int width, int height, @NonNull Options options) throws IOException {
        Resource<SvgOrImageDecodedResource> resource;

        // Buffers the full stream so the same bytes can be parsed twice; memory use grows with the
        // size of the source.
        ByteArrayOutputStream bao = new ByteArrayOutputStream();
        byte[] buffer = new byte[65535];
        int read;
        while ((read = source.read(buffer)) != -1) {
            bao.write(buffer, 0, read);
        }
        byte[] bytes = bao.toByteArray();
        ByteArrayInputStream bis = new ByteArrayInputStream(bytes);

        try {
            SVG svg = SVG.getFromInputStream(bis);
            // Target.SIZE_ORIGINAL keeps the SVG's own size, and any other requested value
            // overrides that dimension; for example, width 300 with an original height sets only
            // the document width.
            if (width != Target.SIZE_ORIGINAL) {
                svg.setDocumentWidth(width);
            }
            if (height != Target.SIZE_ORIGINAL) {
                svg.setDocumentHeight(height);
            }
            resource = new SimpleResource<>(new SvgOrImageDecodedResource(svg));
        } catch (SVGParseException ignored) {
            try {
                // The SVG parser has already consumed bis, so decode the bitmap from the buffered bytes.
                Bitmap bitmap = BitmapFactory.decodeStream(new ByteArrayInputStream(bytes));
                // BitmapFactory returns null for data it cannot decode, so a null bitmap can be
                // wrapped here, and the transcoder then returns null.
                resource = new SimpleResource<>(new SvgOrImageDecodedResource(bitmap));
            } catch (Exception e) {
                try {
                    // Both streams are closed before the error is thrown; if closing fails, that
                    // IOException is wrapped instead of the decode error.
                    source.close();
                    bis.close();
                } catch (IOException ex) {
                    throw new IOException("Cannot load SVG or Image from stream", ex);
                }
                throw new IOException("Cannot load SVG or Image from stream", e);
            }
        }
        return resource;
    }

    public SvgOrImageDecoder() {}
}
