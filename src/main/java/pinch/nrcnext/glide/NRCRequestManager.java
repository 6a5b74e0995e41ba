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
public class NRCRequestManager extends f.b.a.m_2 {

    public NRCRequestManager(@NonNull f.b.a.e_2 glide, @NonNull com.bumptech.glide.manager.h_2 lifecycle, @NonNull com.bumptech.glide.manager.m_2 treeNode, @NonNull Context context) {
        super(glide, lifecycle, treeNode, context);
    }

    @NonNull
    @CheckResult
    @Override
    public NRCRequestBuilder<Bitmap> g() {
        return (NRCRequestBuilder<Bitmap>) super.g();
    }

    @NonNull
    @CheckResult
    @Override
    public NRCRequestBuilder<Drawable> h() {
        return (NRCRequestBuilder<Drawable>) super.h();
    }

    @NonNull
    @CheckResult
    public NRCRequestBuilder<Drawable> loadResourceId(@Nullable @DrawableRes @RawRes Integer resourceId) {
        return (NRCRequestBuilder<Drawable>) super.s(resourceId);
    }

    // Makes sure the applied options are always NRCRequestOptions.
    @Override
    protected void x(@NonNull f.b.a.s.h_2 options) {
        // Other option types are copied into a fresh NRCRequestOptions through b. This keeps the
        // casts in the NRCRequestOptions overrides valid.
        if (options instanceof NRCRequestOptions) {
            super.x(options);
        } else {
            super.x(new NRCRequestOptions().b(options));
        }
    }

    @Override
    public <ResourceType> NRCRequestBuilder<ResourceType> d(Class<ResourceType> resourceClass) {
        // Every builder from this manager is an NRCRequestBuilder, whatever the resource class.
        // The casts in g, h and t rely on that.
        return new NRCRequestBuilder<>(e, this, resourceClass, f_4);
    }

    @NonNull
    @CheckResult
    @Override
    public NRCRequestBuilder<Drawable> t(@Nullable Object model) {
        return (NRCRequestBuilder<Drawable>) super.t(model);
    }

    @NonNull
    @CheckResult
    public NRCRequestBuilder<Drawable> loadString(@Nullable String string) {
        return (NRCRequestBuilder<Drawable>) super.u(string);
    }

}
