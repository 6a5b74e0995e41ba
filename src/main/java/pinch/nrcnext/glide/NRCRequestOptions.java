/*
 * Glide RequestOptions subclass whose setters return NRCRequestOptions, so option chains keep this
 * type. Each override calls the superclass and casts its result, except lock, which calls
 * super.lock and returns this. NRCRequestManager relies on apply when it turns other options into
 * this type.
 */
package pinch.nrcnext.glide;

import android.graphics.Bitmap;

import androidx.annotation.NonNull;

public final class NRCRequestOptions extends com.bumptech.glide.request.RequestOptions implements Cloneable {

    /**
     * Copies the settings made in other onto this object; the cast expects the superclass to
     * return this same instance, which new NRCRequestOptions().apply(...) in NRCRequestManager
     * depends on.
     */
    @Override
    public NRCRequestOptions apply(@NonNull com.bumptech.glide.request.BaseRequestOptions<?> other) {
        return (NRCRequestOptions) super.apply(other);
    }

    /**
     * Once locked, Glide throws IllegalStateException on further changes; clone gives an unlocked
     * copy that can still be changed.
     */
    @Override
    public NRCRequestOptions lock() {
        super.lock();
        return this;
    }

    @Override
    public NRCRequestOptions optionalCenterCrop() {
        return (NRCRequestOptions) super.optionalCenterCrop();
    }

    @Override
    public NRCRequestOptions optionalCenterInside() {
        return (NRCRequestOptions) super.optionalCenterInside();
    }

    @Override
    public NRCRequestOptions optionalFitCenter() {
        return (NRCRequestOptions) super.optionalFitCenter();
    }

    /**
     * Width and height are target pixels; no range annotation is placed on them here, unlike
     * NRCRequestBuilder.override.
     */
    @Override
    public NRCRequestOptions override(int width, int height) {
        return (NRCRequestOptions) super.override(width, height);
    }

    @Override
    public NRCRequestOptions placeholder(int priority) {
        return (NRCRequestOptions) super.placeholder(priority);
    }

    @Override
    public NRCRequestOptions priority(@NonNull com.bumptech.glide.Priority priority) {
        return (NRCRequestOptions) super.priority(priority);
    }

    @Override
    public <Y> NRCRequestOptions set(@NonNull com.bumptech.glide.load.Option<Y> option, @NonNull Y value) {
        return (NRCRequestOptions) super.set(option, value);
    }

    @Override
    public NRCRequestOptions signature(@NonNull com.bumptech.glide.load.Key key) {
        return (NRCRequestOptions) super.signature(key);
    }

    @Override
    public NRCRequestOptions sizeMultiplier(float sizeMultiplier) {
        return (NRCRequestOptions) super.sizeMultiplier(sizeMultiplier);
    }

    @Override
    public NRCRequestOptions skipMemoryCache(boolean skipMemoryCache) {
        return (NRCRequestOptions) super.skipMemoryCache(skipMemoryCache);
    }

    @Override
    public NRCRequestOptions transform(@NonNull com.bumptech.glide.load.Transformation<Bitmap> transformation) {
        return (NRCRequestOptions) super.transform(transformation);
    }

    @Override
    public NRCRequestOptions useAnimationPool(boolean isTransformationRequired) {
        return (NRCRequestOptions) super.useAnimationPool(isTransformationRequired);
    }

    @Override
    public NRCRequestOptions decode(@NonNull Class<?> clazz) {
        return (NRCRequestOptions) super.decode(clazz);
    }

    @Override
    public NRCRequestOptions diskCacheStrategy(@NonNull com.bumptech.glide.load.engine.DiskCacheStrategy strategy) {
        return (NRCRequestOptions) super.diskCacheStrategy(strategy);
    }

    @Override
    public NRCRequestOptions downsample(@NonNull com.bumptech.glide.load.resource.bitmap.DownsampleStrategy strategy) {
        return (NRCRequestOptions) super.downsample(strategy);
    }

    @Override
    public NRCRequestOptions format(@NonNull com.bumptech.glide.load.DecodeFormat format) {
        return (NRCRequestOptions) super.format(format);
    }

    /**
     * Object.clone keeps the runtime class, so the cast holds; Glide's clone also leaves the copy
     * unlocked, so it can be changed after lock.
     */
    @Override
    public NRCRequestOptions clone() {
        return (NRCRequestOptions) super.clone();
    }

    @Override
    public NRCRequestOptions centerInside() {
        return (NRCRequestOptions) super.centerInside();
    }

    /**
     * Marks the crop as required, whereas optionalCenterCrop lets Glide skip it for resource types
     * it cannot transform.
     */
    @Override
    public NRCRequestOptions centerCrop() {
        return (NRCRequestOptions) super.centerCrop();
    }

}
