/*
 * Subclass of RequestBuilder that GlideRequests creates on every as call, so a request stays a
 * GlideRequest at runtime through chained calls. Most option and copy methods delegate to the
 * superclass and cast the result. apply goes through super.C_2, and c_3 and clone go through
 * super.D_2. The Uri, File, String and GifDecoder setters skip the superclass, write the inherited
 * model and isModelSet fields directly and return the same builder; the Integer overload delegates
 * instead. B is overridden with an empty body, so the superclass version never runs for this type.
 */
package cz.quatano.ticketka.ui.image;

import android.content.Context;
import android.net.Uri;

import androidx.annotation.CheckResult;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.gifdecoder.GifDecoder;
import com.bumptech.glide.load.Key;
import com.bumptech.glide.load.Option;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;
import com.bumptech.glide.load.resource.bitmap.DownsampleStrategy;
import com.bumptech.glide.request.BaseRequestOptions;

import java.io.File;

/**
 * The type Glide request that allow "chained" options.
 *
 * @param <TranscodeType> the type parameter of transcoded resource
 */
public class GlideRequest<TranscodeType> extends RequestBuilder<TranscodeType> {
    public GlideRequest(
            @NonNull Glide glide,
            @NonNull RequestManager requestManager,
            @NonNull Class transcodeClass,
            @NonNull Context context) {
        // Passes the Glide instance, the owning manager and the target class to the superclass;
        // GlideRequests.as supplies its own fields here.
        super(glide, requestManager, transcodeClass, context);
    }

    @Override
    @NonNull
    public final BaseRequestOptions A() {
        return (GlideRequest) super.A();
    }

    @Override
    public final void B() {
        // Intentionally empty.
    }

    @NonNull
    @Override
    @CheckResult
    public final RequestBuilder C_2(@NonNull BaseRequestOptions options) {
        return (GlideRequest) super.C_2(options);
    }

    @NonNull
    @Override
    @CheckResult
    public final RequestBuilder D_2() {
        return (GlideRequest) super.D_2();
    }

    @NonNull
    @Override
    @CheckResult
    public final RequestBuilder load(@Nullable Uri uri) {
        // Records the Uri as this builder's model and marks the model set, returning the same
        // builder rather than a copy; a null Uri is stored as it is.
        model = uri;
        isModelSet = true;
        return this;
    }

    @NonNull
    @Override
    @CheckResult
    public final RequestBuilder I(@Nullable GifDecoder model) {
        // The GifDecoder becomes the model in the same way as in the Uri overload.
        this.model = model;
        isModelSet = true;
        return this;
    }

    @NonNull
    @Override
    @CheckResult
    public final RequestBuilder load(@Nullable File model) {
        // The File is stored as the model in the same way; null is accepted and stored.
        this.model = model;
        isModelSet = true;
        return this;
    }

    @NonNull
    @Override
    @CheckResult
    public final RequestBuilder load(@Nullable Integer resourceId) {
        // Unlike the other load overloads this one delegates, so the superclass handling of
        // resource ids applies; GlideRequests.loadResource relies on this overload.
        return (GlideRequest) super.load(resourceId);
    }

    @NonNull
    @Override
    @CheckResult
    public final RequestBuilder load(@Nullable String model) {
        // String models are stored the same way, with null accepted and stored unchanged.
        this.model = model;
        isModelSet = true;
        return this;
    }

    @Override
    @NonNull
    @CheckResult
    public final GlideRequest o() {
        return (GlideRequest) super.o();
    }

    @Override
    @NonNull
    @CheckResult
    public final BaseRequestOptions apply(@NonNull BaseRequestOptions arg) {
        // apply shares C_2's superclass path, so both return the same kind of result for the same
        // options.
        return (GlideRequest) super.C_2(arg);
    }

    @Override
    @NonNull
    @CheckResult
    public final BaseRequestOptions c_3() {
        return (GlideRequest) super.D_2();
    }

    @Override
    @NonNull
    @CheckResult
    public final Object clone() {
        // clone and c_3 both return the superclass D_2 result cast to GlideRequest.
        return (GlideRequest) super.D_2();
    }

    @Override
    @NonNull
    @CheckResult
    public final BaseRequestOptions decode(@NonNull Class arg) {
        return (GlideRequest) super.decode(arg);
    }

    @Override
    @NonNull
    @CheckResult
    public final BaseRequestOptions diskCacheStrategy(@NonNull DiskCacheStrategy arg) {
        return (GlideRequest) super.diskCacheStrategy(arg);
    }

    @Override
    @NonNull
    @CheckResult
    public final BaseRequestOptions downsample(@NonNull DownsampleStrategy arg) {
        return (GlideRequest) super.downsample(arg);
    }

    @Override
    @NonNull
    @CheckResult
    public final BaseRequestOptions j() {
        return (GlideRequest) super.j();
    }

    @Override
    @NonNull
    @CheckResult
    public final BaseRequestOptions k() {
        return (GlideRequest) super.k();
    }

    @Override
    @NonNull
    @CheckResult
    public final BaseRequestOptions l() {
        return (GlideRequest) super.l();
    }

    @Override
    @NonNull
    @CheckResult
    public final BaseRequestOptions override(int arg1, int arg2) {
        return (GlideRequest) super.override(arg1, arg2);
    }

    @Override
    @NonNull
    @CheckResult
    public final BaseRequestOptions q() {
        return (GlideRequest) super.q();
    }

    @Override
    @NonNull
    @CheckResult
    public final BaseRequestOptions set(
            @NonNull Option opt, @NonNull Object arg1) {
        return (GlideRequest) super.set(opt, arg1);
    }

    @Override
    @NonNull
    @CheckResult
    public final BaseRequestOptions signature(@NonNull Key signature) {
        return (GlideRequest) super.signature(signature);
    }

    @Override
    @NonNull
    @CheckResult
    public final BaseRequestOptions v() {
        return (GlideRequest) super.v();
    }

    @Override
    @NonNull
    @CheckResult
    public final BaseRequestOptions x(@NonNull BitmapTransformation bitmapTransformation) {
        // Follows the same pattern as GlideOptions.x: the inherited w with true, then a cast.
        return (GlideRequest) w(bitmapTransformation, true);
    }
}
