/*
 * Turns the decoder's result into a PictureDrawable. The SVG is used when it is set; otherwise the
 * bitmap is recorded into a Picture.
 */
package cz.quatano.ticketka.ui.image;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Picture;
import android.graphics.RectF;
import android.graphics.drawable.PictureDrawable;

import androidx.annotation.NonNull;

import com.bumptech.glide.load.Options;
import com.bumptech.glide.load.engine.Resource;
import com.bumptech.glide.load.resource.SimpleResource;
import com.bumptech.glide.load.resource.transcode.ResourceTranscoder;
import com.caverock.androidsvg.SVG;

/**
 * Transcodes a decoded SVG or bitmap into a {@link PictureDrawable}.
 */
public class SvgOrImageDrawableTranscoder implements ResourceTranscoder<SvgOrImageDecodedResource, PictureDrawable> {

    @Override
    public final Resource<PictureDrawable> transcode(@NonNull Resource<SvgOrImageDecodedResource> toTranscode, @NonNull Options options) {
        PictureDrawable pictureDrawable;

        SvgOrImageDecodedResource decodedSvgOrImage = toTranscode.get();
        SVG svg = decodedSvgOrImage.svg;
        if (svg != null) {
            // The picture takes the SVG document size, which the decoder may have set from the
            // requested target size.
            Picture picture = svg.renderToPicture();
            pictureDrawable = new PictureDrawable(picture);
        } else {
            Bitmap bitmap = decodedSvgOrImage.bitmap;
            if (bitmap != null) {
                Picture picture = new Picture();
                // Records at the bitmap's own size: a 200 by 100 bitmap gives a 200 by 100 picture
                // with destination rectangle (0, 0, 200, 100), so the bitmap is drawn unscaled.
                Canvas canvas = picture.beginRecording(bitmap.getWidth(), bitmap.getHeight());
                float width = bitmap.getWidth();
                float height = bitmap.getHeight();
                RectF destination = new RectF(0.0F, 0.0F, width, height);
                canvas.drawBitmap(bitmap, null, destination, null);
                picture.endRecording();
                pictureDrawable = new PictureDrawable(picture);
            } else {
                // Neither an SVG nor a bitmap is present, as when bitmap decoding returned null,
                // so no resource is produced.
                return null;
            }
        }

        return new SimpleResource<>(pictureDrawable);
    }
}
