package pinch.nrcnext.glide;

import android.graphics.Bitmap;

import androidx.annotation.NonNull;

/**
 * Overrides here only narrow the return type, so chained calls keep the NRCRequestOptions type.
 * Each cast needs the superclass call to return this instance or another NRCRequestOptions.
 */
public final class NRCRequestOptions extends f.b.a.s.h_2 implements Cloneable {

    @Override
    public NRCRequestOptions b(@NonNull f.b.a.s.a<?> other) {
        return (NRCRequestOptions) super.b(other);
    }

    @Override
    public NRCRequestOptions P() {
        // Returns this rather than the superclass result, so the chain always continues on this
        // instance.
        super.P();
        return this;
    }

    @Override
    public NRCRequestOptions Q() {
        return (NRCRequestOptions) super.Q();
    }

    @Override
    public NRCRequestOptions R() {
        return (NRCRequestOptions) super.R();
    }

    @Override
    public NRCRequestOptions S() {
        return (NRCRequestOptions) super.S();
    }

    /**
     * Width and height are forwarded unchecked. Unlike the builder, no range annotations apply
     * here.
     */
    @Override
    public NRCRequestOptions W(int width, int height) {
        return (NRCRequestOptions) super.W(width, height);
    }

    @Override
    public NRCRequestOptions X(int priority) {
        return (NRCRequestOptions) super.X(priority);
    }

    @Override
    public NRCRequestOptions Y(@NonNull f.b.a.i_2 priority) {
        return (NRCRequestOptions) super.Y(priority);
    }

    @Override
    public <Y> NRCRequestOptions e0(@NonNull com.bumptech.glide.load.h_2<Y> option, @NonNull Y value) {
        return (NRCRequestOptions) super.e0(option, value);
    }

    @Override
    public NRCRequestOptions g0(@NonNull com.bumptech.glide.load.g_2 key) {
        return (NRCRequestOptions) super.g0(key);
    }

    @Override
    public NRCRequestOptions h0(float sizeMultiplier) {
        return (NRCRequestOptions) super.h0(sizeMultiplier);
    }

    @Override
    public NRCRequestOptions i0(boolean skipMemoryCache) {
        return (NRCRequestOptions) super.i0(skipMemoryCache);
    }

    @Override
    public NRCRequestOptions j0(@NonNull com.bumptech.glide.load.l_2<Bitmap> transformation) {
        return (NRCRequestOptions) super.j0(transformation);
    }

    @Override
    public NRCRequestOptions n0(boolean isTransformationRequired) {
        return (NRCRequestOptions) super.n0(isTransformationRequired);
    }

    @Override
    public NRCRequestOptions g(@NonNull Class<?> clazz) {
        return (NRCRequestOptions) super.g(clazz);
    }

    @Override
    public NRCRequestOptions i(@NonNull com.bumptech.glide.load.n.j_2 strategy) {
        return (NRCRequestOptions) super.i(strategy);
    }

    @Override
    public NRCRequestOptions j(@NonNull com.bumptech.glide.load.p.c.j_2 strategy) {
        return (NRCRequestOptions) super.j(strategy);
    }

    @Override
    public NRCRequestOptions k(@NonNull com.bumptech.glide.load.b format) {
        return (NRCRequestOptions) super.k(format);
    }

    /**
     * The cast holds only if the superclass copy keeps the runtime class of this object.
     */
    @Override
    public NRCRequestOptions clone() {
        return (NRCRequestOptions) super.clone();
    }

    @Override
    public NRCRequestOptions d() {
        return (NRCRequestOptions) super.d();
    }

    @Override
    public NRCRequestOptions c() {
        return (NRCRequestOptions) super.c();
    }

}
