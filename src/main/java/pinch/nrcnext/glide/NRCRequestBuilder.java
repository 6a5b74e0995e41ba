/*
 * Extends Glide's RequestBuilder so that each chained call yields an NRCRequestBuilder instead of
 * the base type, letting a caller keep this type, and withPage, through a whole chain. Most
 * methods call the superclass and cast its result, while a few return this instead. withPage hands
 * this builder to PreviewOptionsKt.applyPageFile. Each cast throws ClassCastException if the
 * superclass returns some other builder class.
 */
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

public class NRCRequestBuilder<TranscodeType> extends com.bumptech.glide.RequestBuilder<TranscodeType> implements Cloneable {

    /**
     * Package-private, so only code in this package can create builders. NRCRequestManager.as is
     * one such place.
     */
    NRCRequestBuilder(@NonNull com.bumptech.glide.Glide glide, @NonNull com.bumptech.glide.RequestManager requestManager, @NonNull Class<TranscodeType> transcodeClass, @NonNull Context context) {
        // Nothing is stored here; Glide's RequestBuilder keeps the Glide instance, manager,
        // transcode class and context.
        super(glide, requestManager, transcodeClass, context);
    }

    /**
     * Passes the listener on to the superclass's listener.
     */
    @NonNull
    @CheckResult
    @SuppressLint("CheckResult")
    public NRCRequestBuilder<TranscodeType> applyListener(@Nullable com.bumptech.glide.request.RequestListener<TranscodeType> requestListener) {
        // The cast relies on listener returning this builder or another NRCRequestBuilder.
        return (NRCRequestBuilder<TranscodeType>) super.listener(requestListener);
    }

    /**
     * A separate name rather than an override of load(File): it forwards to super.load(file),
     * ignores the superclass result and hands back this builder so the chain stays typed.
     */
    @NonNull
    @CheckResult
    @SuppressLint("CheckResult")
    public NRCRequestBuilder<TranscodeType> loadFile(@Nullable File file) {
        super.load(file);
        return this;
    }

    /**
     * Unlike the String and Object overloads, this one returns the superclass result itself, cast
     * to this type, so for a resource id the chain continues on whatever builder Glide returns.
     */
    @NonNull
    @CheckResult
    @SuppressLint("CheckResult")
    @Override
    public NRCRequestBuilder<TranscodeType> load(@Nullable @DrawableRes @RawRes Integer resourceId) {
        return (NRCRequestBuilder<TranscodeType>) super.load(resourceId);
    }

    /**
     * The page, which may be null, goes with this builder to applyPageFile; whatever that returns
     * is cast back, so it must be an NRCRequestBuilder or the call throws ClassCastException.
     */
    @NonNull
    @CheckResult
    @SuppressLint("CheckResult")
    public NRCRequestBuilder<TranscodeType> withPage(@Nullable Page page) {
        return (NRCRequestBuilder<TranscodeType>) PreviewOptionsKt.applyPageFile(this, page);
    }

    @NonNull
    @CheckResult
    @SuppressLint("CheckResult")
    @Override
    public NRCRequestBuilder<TranscodeType> load(@Nullable Object key) {
        // load(Object), load(String), transition and addListener likewise return this, not the superclass result.
        super.load(key);
        return this;
    }

    @NonNull
    @CheckResult
    @SuppressLint("CheckResult")
    @Override
    public NRCRequestBuilder<TranscodeType> load(@Nullable String key) {
        super.load(key);
        return this;
    }

    @NonNull
    @CheckResult
    @SuppressLint("CheckResult")
    @Override
    public NRCRequestBuilder<TranscodeType> transition(@NonNull com.bumptech.glide.TransitionOptions<?, ? super TranscodeType> transitionOptions) {
        super.transition(transitionOptions);
        return this;
    }

    /**
     * Unlike applyListener, which goes through listener and so replaces any earlier listener, this
     * one adds to the listeners already set.
     */
    @Override
    public NRCRequestBuilder<TranscodeType> addListener(@Nullable com.bumptech.glide.request.RequestListener<TranscodeType> requestListener) {
        super.addListener(requestListener);
        return this;
    }

    @NonNull
    @CheckResult
    @SuppressLint("CheckResult")
    @Override
    public NRCRequestBuilder<TranscodeType> circleCrop() {
        // The generic cast is unchecked at runtime. Only the builder class is verified, not
        // TranscodeType.
        return (NRCRequestBuilder<TranscodeType>) super.circleCrop();
    }

    /**
     * Glide merges the given options into this builder's own; the superclass result is then cast
     * back.
     */
    @NonNull
    @CheckResult
    @Override
    public NRCRequestBuilder<TranscodeType> apply(@NonNull com.bumptech.glide.request.BaseRequestOptions<?> requestOptions) {
        return (NRCRequestBuilder<TranscodeType>) super.apply(requestOptions);
    }

    @NonNull
    @CheckResult
    @Override
    public NRCRequestBuilder<TranscodeType> centerInside() {
        return (NRCRequestBuilder<TranscodeType>) super.centerInside();
    }

    /**
     * Object.clone keeps the runtime class, so the copy from super.clone is already an
     * NRCRequestBuilder and this cast holds; use the copy to branch a chain.
     */
    @NonNull
    @CheckResult
    @Override
    public NRCRequestBuilder<TranscodeType> clone() {
        return (NRCRequestBuilder<TranscodeType>) super.clone();
    }

    /**
     * Optional transformations are skipped by Glide for resource types it cannot transform,
     * instead of failing the load.
     */
    @NonNull
    @CheckResult
    @Override
    public NRCRequestBuilder<TranscodeType> optionalCenterCrop() {
        return (NRCRequestBuilder<TranscodeType>) super.optionalCenterCrop();
    }

    @NonNull
    @CheckResult
    @Override
    public NRCRequestBuilder<TranscodeType> optionalCenterInside() {
        return (NRCRequestBuilder<TranscodeType>) super.optionalCenterInside();
    }

    @NonNull
    @CheckResult
    @Override
    public NRCRequestBuilder<TranscodeType> optionalFitCenter() {
        return (NRCRequestBuilder<TranscodeType>) super.optionalFitCenter();
    }

    @NonNull
    @CheckResult
    @Override
    public NRCRequestBuilder<TranscodeType> decode(@NonNull Class<?> resourceClass) {
        return (NRCRequestBuilder<TranscodeType>) super.decode(resourceClass);
    }

    /**
     * Chooses which of the original and the transformed data Glide keeps in its disk cache.
     */
    @NonNull
    @CheckResult
    @Override
    public NRCRequestBuilder<TranscodeType> diskCacheStrategy(@NonNull com.bumptech.glide.load.engine.DiskCacheStrategy diskCacheStrategy) {
        return (NRCRequestBuilder<TranscodeType>) super.diskCacheStrategy(diskCacheStrategy);
    }

    @NonNull
    @CheckResult
    @Override
    public NRCRequestBuilder<TranscodeType> downsample(@NonNull com.bumptech.glide.load.resource.bitmap.DownsampleStrategy downsampleStrategy) {
        return (NRCRequestBuilder<TranscodeType>) super.downsample(downsampleStrategy);
    }

    @NonNull
    @CheckResult
    @Override
    public NRCRequestBuilder<TranscodeType> format(@NonNull com.bumptech.glide.load.DecodeFormat format) {
        return (NRCRequestBuilder<TranscodeType>) super.format(format);
    }

    /**
     * Fixes the target size in pixels, e.g. override(300, 200) decodes for a 300 by 200 target
     * rather than the view's measured size; both values are annotated as non-negative.
     */
    @NonNull
    @CheckResult
    @Override
    public NRCRequestBuilder<TranscodeType> override(@IntRange(from = 0) int overrideWidth, @IntRange(from = 0) int overrideHeight) {
        return (NRCRequestBuilder<TranscodeType>) super.override(overrideWidth, overrideHeight);
    }

    @NonNull
    @CheckResult
    @Override
    public NRCRequestBuilder<TranscodeType> placeholder(@IntRange(from = 0) int size) {
        return (NRCRequestBuilder<TranscodeType>) super.placeholder(size);
    }

    @NonNull
    @CheckResult
    @Override
    public NRCRequestBuilder<TranscodeType> priority(@NonNull com.bumptech.glide.Priority priority) {
        return (NRCRequestBuilder<TranscodeType>) super.priority(priority);
    }

    /**
     * Stores one typed option for the load, such as a decoder setting; the type parameter Y ties
     * the value to its Option.
     */
    @NonNull
    @CheckResult
    @Override
    public <Y> NRCRequestBuilder<TranscodeType> set(@NonNull com.bumptech.glide.load.Option<Y> option, @NonNull Y value) {
        return (NRCRequestBuilder<TranscodeType>) super.set(option, value);
    }

    @NonNull
    @CheckResult
    @Override
    public NRCRequestBuilder<TranscodeType> signature(@NonNull com.bumptech.glide.load.Key key) {
        return (NRCRequestBuilder<TranscodeType>) super.signature(key);
    }

    /**
     * Scales the target size; with a 400 by 200 target, 0.5 requests a 200 by 100 image. The
     * annotation limits it to 0 through 1.
     */
    @NonNull
    @CheckResult
    @Override
    public NRCRequestBuilder<TranscodeType> sizeMultiplier(@FloatRange(from = 0.0d, to = 1.0d) float sizeMultiplier) {
        return (NRCRequestBuilder<TranscodeType>) super.sizeMultiplier(sizeMultiplier);
    }

    @NonNull
    @CheckResult
    @Override
    public NRCRequestBuilder<TranscodeType> skipMemoryCache(boolean skipMemoryCache) {
        return (NRCRequestBuilder<TranscodeType>) super.skipMemoryCache(skipMemoryCache);
    }

    @NonNull
    @CheckResult
    @Override
    public NRCRequestBuilder<TranscodeType> transform(@NonNull com.bumptech.glide.load.Transformation<Bitmap> transformation) {
        return (NRCRequestBuilder<TranscodeType>) super.transform(transformation);
    }

    @CheckResult
    @Override
    public NRCRequestBuilder<TranscodeType> useAnimationPool(boolean isTransformationRequired) {
        return (NRCRequestBuilder<TranscodeType>) super.useAnimationPool(isTransformationRequired);
    }
}
