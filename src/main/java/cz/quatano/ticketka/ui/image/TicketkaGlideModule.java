/*
 * Glide's app-wide module. It makes DiskCacheStrategy.ALL the default for every request and
 * registers the decoder and transcoder that load SVG or bitmap data as a PictureDrawable.
 */
package cz.quatano.ticketka.ui.image;

import android.content.Context;
import android.graphics.drawable.PictureDrawable;

import androidx.annotation.NonNull;

import com.bumptech.glide.Glide;
import com.bumptech.glide.GlideBuilder;
import com.bumptech.glide.Registry;
import com.bumptech.glide.annotation.GlideModule;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.module.AppGlideModule;
import com.bumptech.glide.request.RequestOptions;

import java.io.InputStream;

/**
 * The Glide application module to allow custom SVG loading.
 */
@GlideModule
public class TicketkaGlideModule extends AppGlideModule {

    @Override
    public final void applyOptions(@NonNull Context context, @NonNull GlideBuilder builder) {
        RequestOptions options = new RequestOptions().diskCacheStrategy(DiskCacheStrategy.ALL);
        builder.setDefaultRequestOptions(options);
    }

    @Override
    public final void registerComponents(@NonNull Context context, @NonNull Glide glide, @NonNull Registry registry) {
        SvgOrImageDrawableTranscoder svgDecoderTranscode = new SvgOrImageDrawableTranscoder();
        // Registers the last step, from the decoded holder to PictureDrawable. The append below
        // adds the first step, from InputStream, after any decoders already registered for that
        // type, so PictureDrawable requests from stream data can take this path.
        registry.register(SvgOrImageDecodedResource.class, PictureDrawable.class, svgDecoderTranscode);
        registry.append(InputStream.class, SvgOrImageDecodedResource.class, new SvgOrImageDecoder());
    }
}
