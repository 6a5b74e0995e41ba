package pinch.nrcnext.glide;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;

import androidx.annotation.CheckResult;
import androidx.annotation.DrawableRes;
import androidx.annotation.FloatRange;
import androidx.annotation.IntRange;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.RawRes;

import java.io.File;

import pinch.nrcnext.model.content.Page;

/**
 * Builder that narrows return types so chains stay NRCRequestBuilder. Some overrides call super
 * and return this, ignoring its result. The rest cast the superclass result, which must then be an
 * NRCRequestBuilder.
 */
public class NRCRequestBuilder<TranscodeType> extends f.b.a.l_2<TranscodeType> implements Cloneable {

    /**
     * Package-private, so only code in this package can create builders. NRCRequestManager.d is
     * one such place.
     */
    NRCRequestBuilder(@NonNull f.b.a.e_2 glide, @NonNull f.b.a.m_2 requestManager, @NonNull Class<TranscodeType> transcodeClass, @NonNull Context context) {
        super(glide, requestManager, transcodeClass, context);
    }

    /**
     * Passes the listener on to the superclass's B0.
     */
    @NonNull
    @CheckResult
    @SuppressLint("CheckResult")
    public NRCRequestBuilder<TranscodeType> applyListener(@Nullable f.b.a.s.g_2<TranscodeType> requestListener) {
        // The cast relies on B0 returning this builder or another NRCRequestBuilder.
        return (NRCRequestBuilder<TranscodeType>) super.B0(requestListener);
    }

    @NonNull
    @CheckResult
    @SuppressLint("CheckResult")
    public NRCRequestBuilder<TranscodeType> loadFile(@Nullable File file) {
        // The superclass result is dropped, and the chain continues on this builder.
        super.C0(file);
        return this;
    }

    @NonNull
    @CheckResult
    @SuppressLint("CheckResult")
    @Override
    public NRCRequestBuilder<TranscodeType> D0(@Nullable @DrawableRes @RawRes Integer resourceId) {
        return (NRCRequestBuilder<TranscodeType>) super.D0(resourceId);
    }

    @NonNull
    @CheckResult
    @SuppressLint("CheckResult")
    public NRCRequestBuilder<TranscodeType> loadContent(@Nullable Page page) {
        // Page handling lives in PreviewOptionsKt.applyPageFile. Its result is cast back, so it
        // must return an NRCRequestBuilder. A null page is passed on unchanged.
        return (NRCRequestBuilder<TranscodeType>) PreviewOptionsKt.applyPageFile(this, page);
    }

    @NonNull
    @CheckResult
    @SuppressLint("CheckResult")
    @Override
    public NRCRequestBuilder<TranscodeType> E0(@Nullable Object key) {
        // E0, F0, M0 and o0 likewise return this, not the superclass result.
        super.E0(key);
        return this;
    }

    @NonNull
    @CheckResult
    @SuppressLint("CheckResult")
    @Override
    public NRCRequestBuilder<TranscodeType> F0(@Nullable String key) {
        super.F0(key);
        return this;
    }

    @NonNull
    @CheckResult
    @SuppressLint("CheckResult")
    @Override
    public NRCRequestBuilder<TranscodeType> M0(f.b.a.n_2<?, ? super TranscodeType> transitionOptions) {
        super.M0(transitionOptions);
        return this;
    }

    @Override
    public NRCRequestBuilder<TranscodeType> o0(f.b.a.s.g_2<TranscodeType> requestListener) {
        super.o0(requestListener);
        return this;
    }

    @NonNull
    @CheckResult
    @SuppressLint("CheckResult")
    public NRCRequestBuilder<TranscodeType> asBitmapRequest() {
        // The generic cast is unchecked at runtime. Only the builder class is verified, not
        // TranscodeType, even though the superclass call makes a bitmap request.
        return (NRCRequestBuilder<TranscodeType>) super.e();
    }

    @NonNull
    @CheckResult
    @Override
    public NRCRequestBuilder<TranscodeType> b(@NonNull f.b.a.s.a<?> requestOptions) {
        return (NRCRequestBuilder<TranscodeType>) super.b(requestOptions);
    }

    @NonNull
    @CheckResult
    @Override
    public NRCRequestBuilder<TranscodeType> d() {
        return (NRCRequestBuilder<TranscodeType>) super.d();
    }

    @NonNull
    @CheckResult
    @Override
    public NRCRequestBuilder<TranscodeType> clone() {
        return (NRCRequestBuilder<TranscodeType>) super.clone();
    }

    @NonNull
    @CheckResult
    @Override
    public NRCRequestBuilder<TranscodeType> Q() {
        return (NRCRequestBuilder<TranscodeType>) super.Q();
    }

    @NonNull
    @CheckResult
    @Override
    public NRCRequestBuilder<TranscodeType> R() {
        return (NRCRequestBuilder<TranscodeType>) super.R();
    }

    @NonNull
    @CheckResult
    @Override
    public NRCRequestBuilder<TranscodeType> S() {
        return (NRCRequestBuilder<TranscodeType>) super.S();
    }

    @NonNull
    @CheckResult
    @Override
    public NRCRequestBuilder<TranscodeType> g(@NonNull Class<?> resourceClass) {
        return (NRCRequestBuilder<TranscodeType>) super.g(resourceClass);
    }

    @NonNull
    @CheckResult
    @Override
    public NRCRequestBuilder<TranscodeType> i(@NonNull com.bumptech.glide.load.n.j_2 diskCacheStrategy) {
        return (NRCRequestBuilder<TranscodeType>) super.i(diskCacheStrategy);
    }

    @NonNull
    @CheckResult
    @Override
    public NRCRequestBuilder<TranscodeType> j(@NonNull com.bumptech.glide.load.p.c.j_2 downsampleStrategy) {
        return (NRCRequestBuilder<TranscodeType>) super.j(downsampleStrategy);
    }

    @NonNull
    @CheckResult
    @Override
    public NRCRequestBuilder<TranscodeType> k(@NonNull com.bumptech.glide.load.b format) {
        return (NRCRequestBuilder<TranscodeType>) super.k(format);
    }

    @NonNull
    @CheckResult
    @Override
    public NRCRequestBuilder<TranscodeType> W(@IntRange(from = 0) int overrideWidth, @IntRange(from = 0) int overrideHeight) {
        // The annotations require both sizes to be 0 or more. Nothing here checks them at runtime.
        return (NRCRequestBuilder<TranscodeType>) super.W(overrideWidth, overrideHeight);
    }

    @NonNull
    @CheckResult
    @Override
    public NRCRequestBuilder<TranscodeType> X(@IntRange(from = 0) int size) {
        return (NRCRequestBuilder<TranscodeType>) super.X(size);
    }

    @NonNull
    @CheckResult
    @Override
    public NRCRequestBuilder<TranscodeType> Y(@NonNull f.b.a.i_2 priority) {
        return (NRCRequestBuilder<TranscodeType>) super.Y(priority);
    }

    @NonNull
    @CheckResult
    @Override
    public <Y> NRCRequestBuilder<TranscodeType> e0(@NonNull com.bumptech.glide.load.h_2<Y> option, @NonNull Y value) {
        return (NRCRequestBuilder<TranscodeType>) super.e0(option, value);
    }

    @NonNull
    @CheckResult
    @Override
    public NRCRequestBuilder<TranscodeType> g0(@NonNull com.bumptech.glide.load.g_2 key) {
        return (NRCRequestBuilder<TranscodeType>) super.g0(key);
    }

    @NonNull
    @CheckResult
    @Override
    public NRCRequestBuilder<TranscodeType> h0(@FloatRange(from = 0.0d, to = 1.0d) float sizeMultiplier) {
        // The 0.0 to 1.0 range is only an annotation; the value is forwarded as given.
        return (NRCRequestBuilder<TranscodeType>) super.h0(sizeMultiplier);
    }

    @NonNull
    @CheckResult
    @Override
    public NRCRequestBuilder<TranscodeType> i0(boolean skipMemoryCache) {
        return (NRCRequestBuilder<TranscodeType>) super.i0(skipMemoryCache);
    }

    @NonNull
    @CheckResult
    @Override
    public NRCRequestBuilder<TranscodeType> j0(@NonNull com.bumptech.glide.load.l_2<Bitmap> transformation) {
        return (NRCRequestBuilder<TranscodeType>) super.j0(transformation);
    }

    @CheckResult
    @Override
    public NRCRequestBuilder<TranscodeType> n0(boolean isTransformationRequired) {
        return (NRCRequestBuilder<TranscodeType>) super.n0(isTransformationRequired);
    }
}
