/*
 * Extends Glide's RequestOptions. Most overrides call the superclass and cast the result to
 * GlideOptions, so the declared type stays BaseRequestOptions while the runtime object is checked
 * to be a GlideOptions. lock is the exception: it sets the inherited isLocked flag on this
 * instance and returns it without calling the superclass. GlideRequests.q wraps plain
 * RequestOptions in this type before storing them.
 */
package cz.quatano.ticketka.ui.image;

import androidx.annotation.CheckResult;
import androidx.annotation.NonNull;

import com.bumptech.glide.load.Key;
import com.bumptech.glide.load.Option;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;
import com.bumptech.glide.load.resource.bitmap.DownsampleStrategy;
import com.bumptech.glide.request.BaseRequestOptions;
import com.bumptech.glide.request.RequestOptions;

/**
 * The Extension to {@link RequestOptions} to allow "chained" custom options.
 */
public final class GlideOptions extends RequestOptions {

    @Override
    @NonNull
    public final BaseRequestOptions A() {
        // As in most overrides here, a ClassCastException is thrown at this cast if the superclass
        // returns an options object of another type.
        return (GlideOptions) super.A();
    }

    @Override
    @NonNull
    public final GlideOptions apply(@NonNull BaseRequestOptions arg) {
        // apply merges the argument's options into this object through the superclass;
        // GlideRequests.q calls it on a fresh GlideOptions to convert plain RequestOptions.
        return (GlideOptions) super.apply(arg);
    }

    @Override
    @NonNull
    public final BaseRequestOptions b() {
        return (GlideOptions) super.b();
    }

    @Override
    @NonNull
    public final BaseRequestOptions c_3() {
        return (GlideOptions) super.c_3();
    }

    @Override
    @NonNull
    public final Object clone() {
        // clone takes the same path as c_3, returning the superclass c_3 result cast to
        // GlideOptions.
        return (GlideOptions) super.c_3();
    }

    @Override
    @NonNull
    public final BaseRequestOptions decode(@NonNull Class cls) {
        return (GlideOptions) super.decode(cls);
    }

    @Override
    @NonNull
    public final BaseRequestOptions diskCacheStrategy(@NonNull DiskCacheStrategy k) {
        return (GlideOptions) super.diskCacheStrategy(k);
    }

    /**
     * Sets how to resize images.
     *
     * @param downsampleStrategy desired resize strategy.
     * @return a request options instance with custom resize strategy.
     */
    @Override
    @NonNull
    @CheckResult
    public final BaseRequestOptions downsample(@NonNull DownsampleStrategy downsampleStrategy) {
        // The strategy reaches the superclass unchanged, and only the type of the returned object
        // is checked here.
        return (GlideOptions) super.downsample(downsampleStrategy);
    }

    @Override
    @NonNull
    public final BaseRequestOptions lock() {
        // Sets the inherited flag directly and returns the same instance for chaining; the
        // superclass lock is not called.
        this.isLocked = true;
        return this;
    }

    @Override
    @NonNull
    public final BaseRequestOptions j() {
        return (GlideOptions) super.j();
    }

    @Override
    @NonNull
    public final BaseRequestOptions k() {
        return (GlideOptions) super.k();
    }

    @Override
    @NonNull
    public final BaseRequestOptions l() {
        return (GlideOptions) super.l();
    }

    @Override
    @NonNull
    public final BaseRequestOptions override(int i, int i2) {
        // Width i and height i2 are passed to the superclass unchanged.
        return (GlideOptions) super.override(i, i2);
    }

    @Override
    @NonNull
    public final BaseRequestOptions o() {
        return (GlideOptions) super.o();
    }

    @Override
    @NonNull
    public final BaseRequestOptions q() {
        return (GlideOptions) super.q();
    }

    @Override
    @NonNull
    public final BaseRequestOptions set(
            @NonNull Option option, @NonNull Object y) {
        // The option and its value are passed through together, and the returned object must still
        // be a GlideOptions.
        return (GlideOptions) super.set(option, y);
    }

    @Override
    @NonNull
    public final BaseRequestOptions signature(@NonNull Key k) {
        return (GlideOptions) super.signature(k);
    }

    @Override
    @NonNull
    public final BaseRequestOptions v() {
        return (GlideOptions) super.v();
    }

    @Override
    @NonNull
    @CheckResult
    public final BaseRequestOptions x(@NonNull BitmapTransformation bitmapTransformation) {
        // Calls the inherited w with the transformation and true, not super.x, then casts that
        // result.
        return (GlideOptions) w(bitmapTransformation, true);
    }
}
