/*
 * Request manager whose builders are always GlideRequest instances and whose stored default
 * options are always GlideOptions. as creates the builder directly, asDrawable and loadResource
 * are built on as, and q converts any plain RequestOptions before passing them to the superclass.
 */
package cz.quatano.ticketka.ui.image;

import android.content.Context;
import android.graphics.drawable.Drawable;

import androidx.annotation.CheckResult;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.manager.Lifecycle;
import com.bumptech.glide.manager.RequestManagerTreeNode;
import com.bumptech.glide.request.RequestOptions;

/**
 * The Request manager that allows custom options.
 */
public class GlideRequests extends RequestManager {

    public GlideRequests(@NonNull Glide glide, @NonNull Lifecycle lifecycle,
                         @NonNull RequestManagerTreeNode treeNode,
                         @NonNull Context context) {
        super(glide, lifecycle, treeNode, context);
    }

    @Override
    @NonNull
    @CheckResult
    public final RequestBuilder as(@NonNull Class resourceClass) {
        // Each builder gets this manager as its owner plus the inherited Glide and Context, so its
        // requests run under this manager.
        return new GlideRequest<>(glide, this, resourceClass, context);
    }

    @Override
    @NonNull
    @CheckResult
    public final RequestBuilder m() {
        return (GlideRequest) super.m();
    }

    @NonNull
    @CheckResult
    public final RequestBuilder asDrawable() {
        return (GlideRequest) as(Drawable.class);
    }

    @NonNull
    @CheckResult
    @SuppressWarnings("unchecked")
    public final GlideRequest loadResource(@Nullable Integer id) {
        // Example: loadResource(id) becomes as(Drawable.class) followed by the delegating
        // load(Integer), giving a GlideRequest for a Drawable.
        return (GlideRequest) asDrawable().load(id);
    }

    @Override
    public final void q(@NonNull RequestOptions requestOptions) {
        if (requestOptions instanceof GlideOptions) {
            super.q(requestOptions);
        } else {
            // Copies plain options into a fresh GlideOptions through apply, so the superclass
            // always receives the subclass type.
            super.q(new GlideOptions().apply(requestOptions));
        }
    }
}
