package com.obveren.core.utils.glide;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.support.annotation.af;
import android.support.annotation.ag;
import android.support.annotation.j;
import android.support.annotation.p;
import android.support.annotation.q;
import android.support.annotation.x;

import com.bumptech.glide.Priority;
import com.bumptech.glide.load.DecodeFormat;
import com.bumptech.glide.load.engine.h;
import com.bumptech.glide.load.i;
import com.bumptech.glide.load.resource.bitmap.DownsampleStrategy;

/**
 * Every named setter calls the base-class method through super and casts the result back, so
 * chained calls keep this type. The cast holds only while the base method returns an instance of
 * this class.
 */
public final class GlideRequestOptions extends com.bumptech.glide.request.f implements Cloneable {
    /**
     * Shared presets, built lazily on first use. Later calls return the same object.
     */
    private static GlideRequestOptions centerCropInstance;
    private static GlideRequestOptions centerInsideInstance;
    private static GlideRequestOptions circleCropInstance;
    private static GlideRequestOptions noAnimationInstance;
    private static GlideRequestOptions noTransformInstance;
    private static GlideRequestOptions skipCacheInstance;

    /**
     * Each Of factory builds a fresh instance and applies one setting, so its result is not
     * shared.
     */
    @j
    public static GlideRequestOptions sizeMultiplierOf(@q(a = 0.0D, b = 1.0D) float f) {
        return new GlideRequestOptions().sizeMultiplier(f);
    }

    @j
    public static GlideRequestOptions diskCacheStrategyOf(@af h strategy) {
        return new GlideRequestOptions().diskCacheStrategy(strategy);
    }

    @j
    public static GlideRequestOptions priorityOf(@af Priority priority) {
        return new GlideRequestOptions().priority(priority);
    }

    @j
    public static GlideRequestOptions placeholderOf(@ag Drawable drawable) {
        return new GlideRequestOptions().placeholder(drawable);
    }

    @j
    public static GlideRequestOptions placeholderResOf(@p int i) {
        return new GlideRequestOptions().placeholderRes(i);
    }

    @j
    public static GlideRequestOptions fallbackOf(@ag Drawable drawable) {
        return new GlideRequestOptions().fallback(drawable);
    }

    @j
    public static GlideRequestOptions fallbackResOf(@p int i) {
        return new GlideRequestOptions().fallbackRes(i);
    }

    @j
    public static GlideRequestOptions flagFourOf(boolean enabled) {
        return new GlideRequestOptions().setFlagFour(enabled);
    }

    @j
    public static GlideRequestOptions overrideOf(@x(a = 0) int width,
                                                 @x(a = 0) int height) {
        return new GlideRequestOptions().override(width, height);
    }

    @j
    public static GlideRequestOptions timeoutOf(@x(a = 0) int i) {
        return new GlideRequestOptions().timeout(i);
    }

    @j
    public static GlideRequestOptions optionOf(@af com.bumptech.glide.load.c option) {
        return new GlideRequestOptions().option(option);
    }

    @j
    public static GlideRequestOptions centerCropOptions() {
        // Built once and then returned to every caller, so all callers hold the same instance.
        if (centerCropInstance == null) {
            centerCropInstance = new GlideRequestOptions().centerCrop().autoCloneOptions();
        }
        return centerCropInstance;
    }

    @j
    public static GlideRequestOptions centerInsideOptions() {
        if (centerInsideInstance == null) {
            centerInsideInstance = new GlideRequestOptions().centerInside().autoCloneOptions();
        }
        return centerInsideInstance;
    }

    @j
    public static GlideRequestOptions circleCropOptions() {
        if (circleCropInstance == null) {
            circleCropInstance = new GlideRequestOptions().circleCrop().autoCloneOptions();
        }
        return circleCropInstance;
    }

    @j
    public static GlideRequestOptions noAnimationOptions() {
        if (noAnimationInstance == null) {
            noAnimationInstance = new GlideRequestOptions().noAnimation().autoCloneOptions();
        }
        return noAnimationInstance;
    }

    @j
    public static GlideRequestOptions transformOf(@af i<Bitmap> transformation) {
        return new GlideRequestOptions().transform(transformation);
    }

    @j
    public static GlideRequestOptions noTransformOptions() {
        if (noTransformInstance == null) {
            noTransformInstance = new GlideRequestOptions().noTransform().autoCloneOptions();
        }
        return noTransformInstance;
    }

    @j
    public static <T> GlideRequestOptions optionValueOf(@af com.bumptech.glide.load.e<T> optionKey,
                                                        @af T t) {
        return new GlideRequestOptions().optionValue(optionKey, t);
    }

    @j
    public static GlideRequestOptions resourceClassOf(@af Class<?> cls) {
        return new GlideRequestOptions().resourceClass(cls);
    }

    @j
    public static GlideRequestOptions decodeFormatOf(@af DecodeFormat decodeFormat) {
        return new GlideRequestOptions().decodeFormat(decodeFormat);
    }

    @j
    public static GlideRequestOptions durationOf(@x(a = 0) long duration) {
        return new GlideRequestOptions().duration(duration);
    }

    @j
    public static GlideRequestOptions downsampleOf(@af DownsampleStrategy downsampleStrategy) {
        return new GlideRequestOptions().downsample(downsampleStrategy);
    }

    @j
    public static GlideRequestOptions retryCountOf(@x(a = 0) int i) {
        return new GlideRequestOptions().retryCount(i);
    }

    @j
    public static GlideRequestOptions qualityOf(@x(a = 0, b = 100) int i) {
        return new GlideRequestOptions().quality(i);
    }

    @j
    public static GlideRequestOptions compressFormatOf(@af Bitmap.CompressFormat compressFormat) {
        return new GlideRequestOptions().compressFormat(compressFormat);
    }

    @j
    public static GlideRequestOptions skipCacheOptions() {
        if (skipCacheInstance == null) {
            skipCacheInstance = new GlideRequestOptions().skipCache().autoCloneOptions();
        }
        return skipCacheInstance;
    }

    @j
    public final GlideRequestOptions sizeMultiplier(@q(a = 0.0D, b = 1.0D) float f) {
        // This must stay a super call. The override b(float) below calls sizeMultiplier, so
        // calling this.b would recurse without end. The same applies to every wrapper paired with
        // an override.
        return (GlideRequestOptions) super.b(f);
    }

    @j
    public final GlideRequestOptions setFlagOne(boolean enabled) {
        return (GlideRequestOptions) super.b(enabled);
    }

    @j
    public final GlideRequestOptions setFlagTwo(boolean enabled) {
        return (GlideRequestOptions) super.c(enabled);
    }

    @j
    public final GlideRequestOptions setFlagThree(boolean enabled) {
        return (GlideRequestOptions) super.d(enabled);
    }

    @j
    public final GlideRequestOptions diskCacheStrategy(@af h strategy) {
        return (GlideRequestOptions) super.b(strategy);
    }

    @j
    public final GlideRequestOptions priority(@af Priority priority) {
        return (GlideRequestOptions) super.b(priority);
    }

    @j
    public final GlideRequestOptions placeholder(@ag Drawable drawable) {
        return (GlideRequestOptions) super.c(drawable);
    }

    @j
    public final GlideRequestOptions placeholderRes(@p int i) {
        return (GlideRequestOptions) super.f(i);
    }

    @j
    public final GlideRequestOptions error(@ag Drawable drawable) {
        return (GlideRequestOptions) super.d(drawable);
    }

    @j
    public final GlideRequestOptions errorRes(@p int i) {
        return (GlideRequestOptions) super.g(i);
    }

    @j
    public final GlideRequestOptions fallback(@ag Drawable drawable) {
        return (GlideRequestOptions) super.e(drawable);
    }

    @j
    public final GlideRequestOptions fallbackRes(@p int i) {
        return (GlideRequestOptions) super.h(i);
    }

    @j
    public final GlideRequestOptions theme(@ag Resources.Theme theme) {
        return (GlideRequestOptions) super.a(theme);
    }

    @j
    public final GlideRequestOptions setFlagFour(boolean enabled) {
        return (GlideRequestOptions) super.e(enabled);
    }

    @j
    public final GlideRequestOptions override(int width,
                                              int height) {
        return (GlideRequestOptions) super.b(width, height);
    }

    @j
    public final GlideRequestOptions timeout(int i) {
        return (GlideRequestOptions) super.i(i);
    }

    @j
    public final GlideRequestOptions option(@af com.bumptech.glide.load.c option) {
        return (GlideRequestOptions) super.b(option);
    }

    @j
    public final GlideRequestOptions cloneOptions() {
        // Pairs with the overrides g() and clone(), which both come back here.
        return (GlideRequestOptions) super.g();
    }

    @j
    public final <T> GlideRequestOptions optionValue(@af com.bumptech.glide.load.e<T> optionKey,
                                                     @af T t) {
        return (GlideRequestOptions) super.b(optionKey, t);
    }

    @j
    public final GlideRequestOptions resourceClass(@af Class<?> cls) {
        return (GlideRequestOptions) super.b(cls);
    }

    @j
    public final GlideRequestOptions compressFormat(@af Bitmap.CompressFormat compressFormat) {
        return (GlideRequestOptions) super.b(compressFormat);
    }

    @j
    public final GlideRequestOptions quality(@x(a = 0, b = 100) int i) {
        return (GlideRequestOptions) super.j(i);
    }

    @j
    public final GlideRequestOptions duration(@x(a = 0) long duration) {
        return (GlideRequestOptions) super.b(duration);
    }

    @j
    public final GlideRequestOptions decodeFormat(@af DecodeFormat decodeFormat) {
        return (GlideRequestOptions) super.b(decodeFormat);
    }

    @j
    public final GlideRequestOptions noHardware() {
        return (GlideRequestOptions) super.k();
    }

    @j
    public final GlideRequestOptions downsample(@af DownsampleStrategy downsampleStrategy) {
        return (GlideRequestOptions) super.b(downsampleStrategy);
    }

    @j
    public final GlideRequestOptions retryCount(@x(a = 0) int i) {
        return (GlideRequestOptions) super.k(i);
    }

    @j
    public final GlideRequestOptions cropDefault() {
        return (GlideRequestOptions) super.l();
    }

    @j
    public final GlideRequestOptions circleCrop() {
        return (GlideRequestOptions) super.m();
    }

    @j
    public final GlideRequestOptions fitCenter() {
        return (GlideRequestOptions) super.n();
    }

    @j
    public final GlideRequestOptions centerCrop() {
        return (GlideRequestOptions) super.o();
    }

    @j
    public final GlideRequestOptions centerInsideOptional() {
        return (GlideRequestOptions) super.p();
    }

    @j
    public final GlideRequestOptions centerInside() {
        return (GlideRequestOptions) super.q();
    }

    @j
    public final GlideRequestOptions cropOptional() {
        return (GlideRequestOptions) super.r();
    }

    @j
    public final GlideRequestOptions noAnimation() {
        return (GlideRequestOptions) super.s();
    }

    @j
    public final GlideRequestOptions noTransform() {
        return (GlideRequestOptions) super.t();
    }

    @j
    public final GlideRequestOptions skipCache() {
        return (GlideRequestOptions) super.u();
    }

    @j
    public final GlideRequestOptions transform(@af i<Bitmap> transformation) {
        return (GlideRequestOptions) super.b(transformation);
    }

    @SafeVarargs
    @j
    public final GlideRequestOptions transforms(@af i<Bitmap>... transformations) {
        return (GlideRequestOptions) super.a(transformations);
    }

    @j
    public final GlideRequestOptions optionalTransform(@af i<Bitmap> transformation) {
        return (GlideRequestOptions) super.c(transformation);
    }

    @j
    public final <T> GlideRequestOptions setTransform(@af Class<T> cls,
                                                      @af i<T> transformation) {
        return (GlideRequestOptions) super.a(cls, transformation);
    }

    @j
    public final <T> GlideRequestOptions setTransformOptional(@af Class<T> cls,
                                                              @af i<T> transformation) {
        return (GlideRequestOptions) super.b(cls, transformation);
    }

    /**
     * Unlike most setters, this and autoCloneOptions carry no method annotation.
     */
    public final GlideRequestOptions lockOptions() {
        return (GlideRequestOptions) super.v();
    }

    @j
    public final GlideRequestOptions applyOptions(@af com.bumptech.glide.request.f options) {
        return (GlideRequestOptions) super.a(options);
    }

    public final GlideRequestOptions autoCloneOptions() {
        return (GlideRequestOptions) super.w();
    }

    /**
     * These overrides send calls made through the base type to the named wrappers. Base-typed
     * chains therefore run the same code and return this class.
     */
    @Override
    @j
    public com.bumptech.glide.request.f a(@ag Resources.Theme theme) {
        return this.theme(theme);
    }

    @Override
    @j
    public com.bumptech.glide.request.f a(@af com.bumptech.glide.request.f options) {
        return this.applyOptions(options);
    }

    @Override
    @j
    public com.bumptech.glide.request.f a(@af Class aClass, @af i transformation) {
        return this.setTransform(aClass, transformation);
    }

    @Override
    @j
    public com.bumptech.glide.request.f a(@af i[] transformations) {
        return this.transforms(transformations);
    }

    @Override
    @j
    public com.bumptech.glide.request.f b(@q(a = 0.0d, b = 1.0d) float v) {
        return this.sizeMultiplier(v);
    }

    @Override
    @j
    public com.bumptech.glide.request.f b(int width, int height) {
        return this.override(width, height);
    }

    @Override
    @j
    public com.bumptech.glide.request.f b(@x(a = 0) long duration) {
        return this.duration(duration);
    }

    @Override
    @j
    public com.bumptech.glide.request.f b(@af Bitmap.CompressFormat compressFormat) {
        return this.compressFormat(compressFormat);
    }

    @Override
    @j
    public com.bumptech.glide.request.f b(@af Priority priority) {
        return this.priority(priority);
    }

    @Override
    @j
    public com.bumptech.glide.request.f b(@af DecodeFormat decodeFormat) {
        return this.decodeFormat(decodeFormat);
    }

    @Override
    @j
    public com.bumptech.glide.request.f b(@af com.bumptech.glide.load.c option) {
        return this.option(option);
    }

    @Override
    @j
    public com.bumptech.glide.request.f b(@af com.bumptech.glide.load.e optionKey, @af Object o) {
        return this.optionValue(optionKey, o);
    }

    @Override
    @j
    public com.bumptech.glide.request.f b(@af h strategy) {
        return this.diskCacheStrategy(strategy);
    }

    @Override
    @j
    public com.bumptech.glide.request.f b(@af i transformation) {
        return this.transform(transformation);
    }

    @Override
    @j
    public com.bumptech.glide.request.f b(@af DownsampleStrategy downsampleStrategy) {
        return this.downsample(downsampleStrategy);
    }

    @Override
    @j
    public com.bumptech.glide.request.f b(@af Class aClass) {
        return this.resourceClass(aClass);
    }

    @Override
    @j
    public com.bumptech.glide.request.f b(@af Class aClass, @af i transformation) {
        return this.setTransformOptional(aClass, transformation);
    }

    @Override
    @j
    public com.bumptech.glide.request.f b(boolean b) {
        return this.setFlagOne(b);
    }

    @Override
    @j
    public com.bumptech.glide.request.f c(@ag Drawable drawable) {
        return this.placeholder(drawable);
    }

    @Override
    @j
    public com.bumptech.glide.request.f c(@af i transformation) {
        return this.optionalTransform(transformation);
    }

    @Override
    @j
    public com.bumptech.glide.request.f c(boolean b) {
        return this.setFlagTwo(b);
    }

    @Override
    @j
    public Object clone() throws CloneNotSupportedException {
        // Declared to throw CloneNotSupportedException, but only delegates to cloneOptions.
        return this.cloneOptions();
    }

    @Override
    @j
    public com.bumptech.glide.request.f d(@ag Drawable drawable) {
        return this.error(drawable);
    }

    @Override
    @j
    public com.bumptech.glide.request.f d(boolean b) {
        return this.setFlagThree(b);
    }

    @Override
    @j
    public com.bumptech.glide.request.f e(@ag Drawable drawable) {
        return this.fallback(drawable);
    }

    @Override
    @j
    public com.bumptech.glide.request.f e(boolean b) {
        return this.setFlagFour(b);
    }

    @Override
    @j
    public com.bumptech.glide.request.f f(@p int i) {
        return this.placeholderRes(i);
    }

    @Override
    @j
    public com.bumptech.glide.request.f g() {
        return this.cloneOptions();
    }

    @Override
    @j
    public com.bumptech.glide.request.f g(@p int i) {
        return this.errorRes(i);
    }

    @Override
    @j
    public com.bumptech.glide.request.f h(@p int i) {
        return this.fallbackRes(i);
    }

    @Override
    @j
    public com.bumptech.glide.request.f i(int i) {
        return this.timeout(i);
    }

    @Override
    @j
    public com.bumptech.glide.request.f j(@x(a = 0, b = 100) int i) {
        return this.quality(i);
    }

    @Override
    @j
    public com.bumptech.glide.request.f k() {
        return this.noHardware();
    }

    @Override
    @j
    public com.bumptech.glide.request.f k(@x(a = 0) int i) {
        return this.retryCount(i);
    }

    @Override
    @j
    public com.bumptech.glide.request.f l() {
        return this.cropDefault();
    }

    @Override
    @j
    public com.bumptech.glide.request.f m() {
        return this.circleCrop();
    }

    @Override
    @j
    public com.bumptech.glide.request.f n() {
        return this.fitCenter();
    }

    @Override
    @j
    public com.bumptech.glide.request.f o() {
        return this.centerCrop();
    }

    @Override
    @j
    public com.bumptech.glide.request.f p() {
        return this.centerInsideOptional();
    }

    @Override
    @j
    public com.bumptech.glide.request.f q() {
        return this.centerInside();
    }

    @Override
    @j
    public com.bumptech.glide.request.f r() {
        return this.cropOptional();
    }

    @Override
    @j
    public com.bumptech.glide.request.f s() {
        return this.noAnimation();
    }

    @Override
    @j
    public com.bumptech.glide.request.f t() {
        return this.noTransform();
    }

    @Override
    @j
    public com.bumptech.glide.request.f u() {
        return this.skipCache();
    }

    @Override
    public com.bumptech.glide.request.f v() {
        return this.lockOptions();
    }

    @Override
    public com.bumptech.glide.request.f w() {
        return this.autoCloneOptions();
    }
}
