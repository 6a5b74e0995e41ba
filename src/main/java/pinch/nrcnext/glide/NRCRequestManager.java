package pinch.nrcnext.glide;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

import androidx.annotation.CheckResult;
import androidx.annotation.DrawableRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.RawRes;

/**
 * Request manager whose builders and applied options are always the app's own subclasses.
 */
public class NRCRequestManager extends com.bumptech.glide.RequestManager {

    public NRCRequestManager(@NonNull com.bumptech.glide.Glide glide, @NonNull com.bumptech.glide.manager.Lifecycle lifecycle, @NonNull com.bumptech.glide.manager.RequestManagerTreeNode treeNode, @NonNull Context context) {
        super(glide, lifecycle, treeNode, context);
    }

    @NonNull
    @CheckResult
    @Override
    public NRCRequestBuilder<Bitmap> asBitmap() {
        return (NRCRequestBuilder<Bitmap>) super.asBitmap();
    }

    @NonNull
    @CheckResult
    @Override
    public NRCRequestBuilder<Drawable> asDrawable() {
        return (NRCRequestBuilder<Drawable>) super.asDrawable();
    }

    @NonNull
    @CheckResult
    public NRCRequestBuilder<Drawable> loadResourceId(@Nullable @DrawableRes @RawRes Integer resourceId) {
        return (NRCRequestBuilder<Drawable>) super.load(resourceId);
    }

    // Makes sure the applied options are always NRCRequestOptions.
    @Override
    protected void setRequestOptions(@NonNull com.bumptech.glide.request.RequestOptions options) {
        // Other option types are copied into a fresh NRCRequestOptions through apply. This keeps the
        // casts in the NRCRequestOptions overrides valid.
        if (options instanceof NRCRequestOptions) {
            super.setRequestOptions(options);
        } else {
            super.setRequestOptions(new NRCRequestOptions().apply(options));
        }
    }

    @Override
    public <ResourceType> NRCRequestBuilder<ResourceType> as(@NonNull Class<ResourceType> resourceClass) {
        // Every builder from this manager is an NRCRequestBuilder, whatever the resource class.
        // The casts in asBitmap, asDrawable and load rely on that.
        return new NRCRequestBuilder<>(glide, this, resourceClass, context);
    }

    @NonNull
    @CheckResult
    @Override
    public NRCRequestBuilder<Drawable> load(@Nullable Object model) {
        return (NRCRequestBuilder<Drawable>) super.load(model);
    }

    @NonNull
    @CheckResult
    public NRCRequestBuilder<Drawable> loadUriString(@Nullable String string) {
        return (NRCRequestBuilder<Drawable>) super.load(string);
    }

}
