/*
 * Extends Glide's RequestOptions so each setter returns GlideRequestOptions and chains without
 * casts. Instance methods come in pairs: a final wrapper calls the superclass method and casts the
 * result, and an override of the library name forwards to that wrapper through this, so library
 * code calling, say, frame reaches duration and then super.frame. Several wrappers carry names
 * unlike the library method they call, so read the super call, not the name. Static factories
 * start a fresh instance and set one option; six of them instead return a shared instance built on
 * first use with autoClone, so changes to it land on a copy.
 */
package com.obveren.core.utils.glide;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.support.annotation.CheckResult;
import android.support.annotation.DrawableRes;
import android.support.annotation.FloatRange;
import android.support.annotation.IntRange;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.bumptech.glide.Priority;
import com.bumptech.glide.load.DecodeFormat;
import com.bumptech.glide.load.Key;
import com.bumptech.glide.load.Option;
import com.bumptech.glide.load.Transformation;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.bitmap.DownsampleStrategy;
import com.bumptech.glide.request.BaseRequestOptions;
import com.bumptech.glide.request.RequestOptions;

public final class GlideRequestOptions extends RequestOptions implements Cloneable {
    /**
     * Lazily built shared instances, one per cached factory below; each stays null until its
     * factory's first call.
     */
    private static GlideRequestOptions centerCropInstance;
    private static GlideRequestOptions centerInsideInstance;
    private static GlideRequestOptions circleCropInstance;
    private static GlideRequestOptions noAnimationInstance;
    private static GlideRequestOptions noTransformInstance;
    private static GlideRequestOptions skipCacheInstance;

    @CheckResult
    public static GlideRequestOptions sizeMultiplierOf(@FloatRange(from = 0.0D, to = 1.0D) float f) {
        // Each plain factory starts from a new instance the caller owns; the multiplier scales the
        // target size, so 0.5 on a 400 by 200 target loads at 200 by 100.
        return new GlideRequestOptions().sizeMultiplier(f);
    }

    @CheckResult
    public static GlideRequestOptions diskCacheStrategyOf(@NonNull DiskCacheStrategy strategy) {
        return new GlideRequestOptions().diskCacheStrategy(strategy);
    }

    @CheckResult
    public static GlideRequestOptions priorityOf(@NonNull Priority priority) {
        return new GlideRequestOptions().priority(priority);
    }

    @CheckResult
    public static GlideRequestOptions placeholderOf(@Nullable Drawable drawable) {
        return new GlideRequestOptions().placeholder(drawable);
    }

    @CheckResult
    public static GlideRequestOptions placeholderResOf(@DrawableRes int i) {
        return new GlideRequestOptions().placeholderRes(i);
    }

    @CheckResult
    public static GlideRequestOptions fallbackOf(@Nullable Drawable drawable) {
        return new GlideRequestOptions().fallback(drawable);
    }

    @CheckResult
    public static GlideRequestOptions fallbackResOf(@DrawableRes int i) {
        return new GlideRequestOptions().fallbackRes(i);
    }

    @CheckResult
    public static GlideRequestOptions flagFourOf(boolean enabled) {
        // setFlagFour sets skipMemoryCache, so true makes this load bypass the memory cache.
        return new GlideRequestOptions().setFlagFour(enabled);
    }

    @CheckResult
    public static GlideRequestOptions overrideOf(@IntRange(from = 0) int width,
                                                 @IntRange(from = 0) int height) {
        // Fixed width and height in pixels, used instead of the target's own size.
        return new GlideRequestOptions().override(width, height);
    }

    @CheckResult
    public static GlideRequestOptions timeoutOf(@IntRange(from = 0) int i) {
        // Timeout in milliseconds, handed to RequestOptions.timeout.
        return new GlideRequestOptions().timeout(i);
    }

    @CheckResult
    public static GlideRequestOptions optionOf(@NonNull Key option) {
        // option calls super.signature, so the key becomes part of the cache key for this load.
        return new GlideRequestOptions().option(option);
    }

    @CheckResult
    public static GlideRequestOptions centerCropOptions() {
        if (centerCropInstance == null) {
            // The first call builds the instance and calls autoClone, after which any change made
            // through it is applied to a new clone; later calls return that same object, so it
            // keeps only the center crop for every caller.
            centerCropInstance = new GlideRequestOptions().centerCrop().autoCloneOptions();
        }
        return centerCropInstance;
    }

    @CheckResult
    public static GlideRequestOptions centerInsideOptions() {
        if (centerInsideInstance == null) {
            // Built and shared the same way as the center-crop instance.
            centerInsideInstance = new GlideRequestOptions().centerInside().autoCloneOptions();
        }
        return centerInsideInstance;
    }

    @CheckResult
    public static GlideRequestOptions circleCropOptions() {
        if (circleCropInstance == null) {
            circleCropInstance = new GlideRequestOptions().circleCrop().autoCloneOptions();
        }
        return circleCropInstance;
    }

    @CheckResult
    public static GlideRequestOptions noAnimationOptions() {
        if (noAnimationInstance == null) {
            // Shared instance with dontAnimate set, built once like the others.
            noAnimationInstance = new GlideRequestOptions().dontAnimate().autoCloneOptions();
        }
        return noAnimationInstance;
    }

    @CheckResult
    public static GlideRequestOptions transformOf(@NonNull Transformation<Bitmap> transformation) {
        // Takes a bitmap transformation; transform on the new instance calls super.transform.
        return new GlideRequestOptions().transform(transformation);
    }

    @CheckResult
    public static GlideRequestOptions noTransformOptions() {
        if (noTransformInstance == null) {
            // noTransform calls super.dontTransform, so this shared instance carries no
            // transformation.
            noTransformInstance = new GlideRequestOptions().noTransform().autoCloneOptions();
        }
        return noTransformInstance;
    }

    @CheckResult
    public static <T> GlideRequestOptions optionValueOf(@NonNull Option<T> optionKey,
                                                        @NonNull T t) {
        // optionValue calls super.set, storing t under optionKey.
        return new GlideRequestOptions().optionValue(optionKey, t);
    }

    @CheckResult
    public static GlideRequestOptions resourceClassOf(@NonNull Class<?> cls) {
        // resourceClass calls super.decode, fixing the class the resource is decoded as.
        return new GlideRequestOptions().resourceClass(cls);
    }

    @CheckResult
    public static GlideRequestOptions decodeFormatOf(@NonNull DecodeFormat decodeFormat) {
        return new GlideRequestOptions().decodeFormat(decodeFormat);
    }

    @CheckResult
    public static GlideRequestOptions durationOf(@IntRange(from = 0) long duration) {
        // duration calls super.frame: the video frame time, in microseconds, to decode.
        return new GlideRequestOptions().duration(duration);
    }

    @CheckResult
    public static GlideRequestOptions downsampleOf(@NonNull DownsampleStrategy downsampleStrategy) {
        return new GlideRequestOptions().downsample(downsampleStrategy);
    }

    @CheckResult
    public static GlideRequestOptions retryCountOf(@IntRange(from = 0) int i) {
        // retryCount calls super.override(int), so retryCountOf(300) gives a 300 by 300 target
        // size.
        return new GlideRequestOptions().retryCount(i);
    }

    @CheckResult
    public static GlideRequestOptions qualityOf(@IntRange(from = 0, to = 100) int i) {
        // quality calls super.encodeQuality, a 0 to 100 compression quality used when encoding
        // bitmaps.
        return new GlideRequestOptions().quality(i);
    }

    @CheckResult
    public static GlideRequestOptions compressFormatOf(@NonNull Bitmap.CompressFormat compressFormat) {
        return new GlideRequestOptions().compressFormat(compressFormat);
    }

    @CheckResult
    public static GlideRequestOptions skipCacheOptions() {
        if (skipCacheInstance == null) {
            // skipCache calls super.optionalFitCenter, so this shared instance holds an optional
            // fit-center transform and changes no caching option.
            skipCacheInstance = new GlideRequestOptions().skipCache().autoCloneOptions();
        }
        return skipCacheInstance;
    }

    @CheckResult
    public final GlideRequestOptions sizeMultiplier(@FloatRange(from = 0.0D, to = 1.0D) float f) {
        // This must stay a super call, as in every wrapper that an override below calls: calling
        // the overridden method through this would recurse without end.
        return (GlideRequestOptions) super.sizeMultiplier(f);
    }

    @CheckResult
    public final GlideRequestOptions setFlagOne(boolean enabled) {
        // Calls useUnlimitedSourceGeneratorsPool; the override of that name comes back here.
        return (GlideRequestOptions) super.useUnlimitedSourceGeneratorsPool(enabled);
    }

    @CheckResult
    public final GlideRequestOptions setFlagTwo(boolean enabled) {
        // Calls useAnimationPool; the override of that name comes back here.
        return (GlideRequestOptions) super.useAnimationPool(enabled);
    }

    @CheckResult
    public final GlideRequestOptions setFlagThree(boolean enabled) {
        // Calls onlyRetrieveFromCache: when true, a load not found in the cache fails rather than
        // fetching from the source.
        return (GlideRequestOptions) super.onlyRetrieveFromCache(enabled);
    }

    @CheckResult
    public final GlideRequestOptions diskCacheStrategy(@NonNull DiskCacheStrategy strategy) {
        return (GlideRequestOptions) super.diskCacheStrategy(strategy);
    }

    @CheckResult
    public final GlideRequestOptions priority(@NonNull Priority priority) {
        return (GlideRequestOptions) super.priority(priority);
    }

    @CheckResult
    public final GlideRequestOptions placeholder(@Nullable Drawable drawable) {
        return (GlideRequestOptions) super.placeholder(drawable);
    }

    @CheckResult
    public final GlideRequestOptions placeholderRes(@DrawableRes int i) {
        // Resource-id form, kept under its own name so the int placeholder override can forward
        // here without calling itself.
        return (GlideRequestOptions) super.placeholder(i);
    }

    @CheckResult
    public final GlideRequestOptions error(@Nullable Drawable drawable) {
        return (GlideRequestOptions) super.error(drawable);
    }

    @CheckResult
    public final GlideRequestOptions errorRes(@DrawableRes int i) {
        // errorRes and fallbackRes follow the same pattern for the error and fallback drawables.
        return (GlideRequestOptions) super.error(i);
    }

    @CheckResult
    public final GlideRequestOptions fallback(@Nullable Drawable drawable) {
        return (GlideRequestOptions) super.fallback(drawable);
    }

    @CheckResult
    public final GlideRequestOptions fallbackRes(@DrawableRes int i) {
        return (GlideRequestOptions) super.fallback(i);
    }

    @CheckResult
    public final GlideRequestOptions theme(@Nullable Resources.Theme theme) {
        return (GlideRequestOptions) super.theme(theme);
    }

    @CheckResult
    public final GlideRequestOptions setFlagFour(boolean enabled) {
        // Calls skipMemoryCache; flagFourOf and the skipMemoryCache override both reach it.
        return (GlideRequestOptions) super.skipMemoryCache(enabled);
    }

    @CheckResult
    public final GlideRequestOptions override(int width,
                                              int height) {
        return (GlideRequestOptions) super.override(width, height);
    }

    @CheckResult
    public final GlideRequestOptions timeout(int i) {
        return (GlideRequestOptions) super.timeout(i);
    }

    @CheckResult
    public final GlideRequestOptions option(@NonNull Key option) {
        // Calls super.signature; the signature override comes back here.
        return (GlideRequestOptions) super.signature(option);
    }

    @CheckResult
    public final GlideRequestOptions cloneOptions() {
        // Pairs with the override clone(), which comes back here.
        return (GlideRequestOptions) super.clone();
    }

    @CheckResult
    public final <T> GlideRequestOptions optionValue(@NonNull Option<T> optionKey,
                                                     @NonNull T t) {
        return (GlideRequestOptions) super.set(optionKey, t);
    }

    @CheckResult
    public final GlideRequestOptions resourceClass(@NonNull Class<?> cls) {
        return (GlideRequestOptions) super.decode(cls);
    }

    @CheckResult
    public final GlideRequestOptions compressFormat(@NonNull Bitmap.CompressFormat compressFormat) {
        // Calls super.encodeFormat, the format used when encoding bitmaps to the disk cache.
        return (GlideRequestOptions) super.encodeFormat(compressFormat);
    }

    @CheckResult
    public final GlideRequestOptions quality(@IntRange(from = 0, to = 100) int i) {
        return (GlideRequestOptions) super.encodeQuality(i);
    }

    @CheckResult
    public final GlideRequestOptions duration(@IntRange(from = 0) long duration) {
        return (GlideRequestOptions) super.frame(duration);
    }

    @CheckResult
    public final GlideRequestOptions decodeFormat(@NonNull DecodeFormat decodeFormat) {
        // Calls super.format, the bitmap config preference applied when decoding.
        return (GlideRequestOptions) super.format(decodeFormat);
    }

    @CheckResult
    public final GlideRequestOptions noHardware() {
        // Calls super.disallowHardwareConfig, which keeps decoded bitmaps off the hardware config.
        return (GlideRequestOptions) super.disallowHardwareConfig();
    }

    @CheckResult
    public final GlideRequestOptions downsample(@NonNull DownsampleStrategy downsampleStrategy) {
        return (GlideRequestOptions) super.downsample(downsampleStrategy);
    }

    @CheckResult
    public final GlideRequestOptions retryCount(@IntRange(from = 0) int i) {
        // Calls super.override(int), which sets width and height to the same value.
        return (GlideRequestOptions) super.override(i);
    }

    @CheckResult
    public final GlideRequestOptions cropDefault() {
        // Calls super.optionalCenterCrop: the crop is used for resource types that support it and
        // skipped, not failed, for others.
        return (GlideRequestOptions) super.optionalCenterCrop();
    }

    @CheckResult
    public final GlideRequestOptions circleCrop() {
        return (GlideRequestOptions) super.circleCrop();
    }

    @CheckResult
    public final GlideRequestOptions fitCenter() {
        return (GlideRequestOptions) super.fitCenter();
    }

    @CheckResult
    public final GlideRequestOptions centerCrop() {
        return (GlideRequestOptions) super.centerCrop();
    }

    @CheckResult
    public final GlideRequestOptions centerInsideOptional() {
        // Optional counterpart of centerInside, applied through super.optionalCenterInside.
        return (GlideRequestOptions) super.optionalCenterInside();
    }

    @CheckResult
    public final GlideRequestOptions centerInside() {
        return (GlideRequestOptions) super.centerInside();
    }

    @CheckResult
    public final GlideRequestOptions cropOptional() {
        // Calls super.optionalCircleCrop, the optional counterpart of circleCrop.
        return (GlideRequestOptions) super.optionalCircleCrop();
    }

    @CheckResult
    public final GlideRequestOptions dontAnimate() {
        return (GlideRequestOptions) super.dontAnimate();
    }

    @CheckResult
    public final GlideRequestOptions noTransform() {
        // Calls super.dontTransform, removing every transformation set so far.
        return (GlideRequestOptions) super.dontTransform();
    }

    @CheckResult
    public final GlideRequestOptions skipCache() {
        // Calls super.optionalFitCenter; no cache setting is touched.
        return (GlideRequestOptions) super.optionalFitCenter();
    }

    @CheckResult
    public final GlideRequestOptions transform(@NonNull Transformation<Bitmap> transformation) {
        return (GlideRequestOptions) super.transform(transformation);
    }

    @SafeVarargs
    @CheckResult
    public final GlideRequestOptions transforms(@NonNull Transformation<Bitmap>... transformations) {
        // Applies the transformations in the given order as a single combined transform.
        return (GlideRequestOptions) super.transforms(transformations);
    }

    @CheckResult
    public final GlideRequestOptions optionalTransform(@NonNull Transformation<Bitmap> transformation) {
        return (GlideRequestOptions) super.optionalTransform(transformation);
    }

    @CheckResult
    public final <T> GlideRequestOptions setTransform(@NonNull Class<T> cls,
                                                      @NonNull Transformation<T> transformation) {
        // Registers transformation for resources of class cls; setTransformOptional does the same
        // through super.optionalTransform.
        return (GlideRequestOptions) super.transform(cls, transformation);
    }

    @CheckResult
    public final <T> GlideRequestOptions setTransformOptional(@NonNull Class<T> cls,
                                                              @NonNull Transformation<T> transformation) {
        return (GlideRequestOptions) super.optionalTransform(cls, transformation);
    }

    public final GlideRequestOptions lockOptions() {
        // After locking, Glide throws on any further change unless autoClone was used.
        return (GlideRequestOptions) super.lock();
    }

    @CheckResult
    public final GlideRequestOptions applyOptions(@NonNull BaseRequestOptions<?> options) {
        // Copies the options set on options onto this instance.
        return (GlideRequestOptions) super.apply(options);
    }

    public final GlideRequestOptions autoCloneOptions() {
        // Locks this instance so that each later change is made on a clone; the cached factories
        // depend on this.
        return (GlideRequestOptions) super.autoClone();
    }

    @Override
    @CheckResult
    public RequestOptions apply(@NonNull BaseRequestOptions<?> options) {
        // Library code calling apply reaches applyOptions and then super.apply.
        return this.applyOptions(options);
    }

    @Override
    @CheckResult
    public RequestOptions transform(@NonNull Class aClass, @NonNull Transformation transformation) {
        // Raw Class and Transformation match the library signature; the call goes to setTransform
        // unchecked.
        return this.setTransform(aClass, transformation);
    }

    @Override
    @CheckResult
    public RequestOptions frame(@IntRange(from = 0) long duration) {
        // frame forwards to duration, which calls super.frame.
        return this.duration(duration);
    }

    @Override
    @CheckResult
    public RequestOptions encodeFormat(@NonNull Bitmap.CompressFormat compressFormat) {
        return this.compressFormat(compressFormat);
    }

    @Override
    @CheckResult
    public RequestOptions format(@NonNull DecodeFormat decodeFormat) {
        // format lands on decodeFormat, then super.format.
        return this.decodeFormat(decodeFormat);
    }

    @Override
    @CheckResult
    public RequestOptions signature(@NonNull Key option) {
        // signature lands on option, then super.signature.
        return this.option(option);
    }

    @Override
    @CheckResult
    public RequestOptions set(@NonNull Option optionKey, @NonNull Object o) {
        // optionValue stores o under optionKey via super.set; the raw types skip the generic
        // check.
        return this.optionValue(optionKey, o);
    }

    @Override
    @CheckResult
    public RequestOptions decode(@NonNull Class aClass) {
        return this.resourceClass(aClass);
    }

    @Override
    @CheckResult
    public RequestOptions optionalTransform(@NonNull Class aClass, @NonNull Transformation transformation) {
        return this.setTransformOptional(aClass, transformation);
    }

    @Override
    @CheckResult
    public RequestOptions useUnlimitedSourceGeneratorsPool(boolean b) {
        // useUnlimitedSourceGeneratorsPool lands on setFlagOne and back on the super method of
        // that name.
        return this.setFlagOne(b);
    }

    @Override
    @CheckResult
    public RequestOptions useAnimationPool(boolean b) {
        return this.setFlagTwo(b);
    }

    @Override
    @CheckResult
    public GlideRequestOptions clone() {
        // Only delegates to cloneOptions.
        return this.cloneOptions();
    }

    @Override
    @CheckResult
    public RequestOptions onlyRetrieveFromCache(boolean b) {
        return this.setFlagThree(b);
    }

    @Override
    @CheckResult
    public RequestOptions skipMemoryCache(boolean b) {
        // skipMemoryCache lands on setFlagFour, then super.skipMemoryCache.
        return this.setFlagFour(b);
    }

    @Override
    @CheckResult
    public RequestOptions placeholder(@DrawableRes int i) {
        // The int forms of placeholder, error and fallback route to their Res wrappers, leaving
        // the Drawable forms to the final wrappers.
        return this.placeholderRes(i);
    }

    @Override
    @CheckResult
    public RequestOptions error(@DrawableRes int i) {
        return this.errorRes(i);
    }

    @Override
    @CheckResult
    public RequestOptions fallback(@DrawableRes int i) {
        return this.fallbackRes(i);
    }

    @Override
    @CheckResult
    public RequestOptions encodeQuality(@IntRange(from = 0, to = 100) int i) {
        // encodeQuality lands on quality, then super.encodeQuality.
        return this.quality(i);
    }

    @Override
    @CheckResult
    public RequestOptions disallowHardwareConfig() {
        return this.noHardware();
    }

    @Override
    @CheckResult
    public RequestOptions override(@IntRange(from = 0) int i) {
        // Library calls to override(int) land on retryCount, which calls super.override(int).
        return this.retryCount(i);
    }

    @Override
    @CheckResult
    public RequestOptions optionalCenterCrop() {
        // optionalCenterCrop lands on cropDefault.
        return this.cropDefault();
    }

    @Override
    @CheckResult
    public RequestOptions optionalCenterInside() {
        // optionalCenterInside lands on centerInsideOptional.
        return this.centerInsideOptional();
    }

    @Override
    @CheckResult
    public RequestOptions optionalCircleCrop() {
        return this.cropOptional();
    }

    @Override
    @CheckResult
    public RequestOptions dontTransform() {
        // dontTransform lands on noTransform and back on super.dontTransform.
        return this.noTransform();
    }

    @Override
    @CheckResult
    public RequestOptions optionalFitCenter() {
        // optionalFitCenter lands on skipCache, which calls super.optionalFitCenter.
        return this.skipCache();
    }

    @Override
    public RequestOptions lock() {
        // lock lands on lockOptions, then super.lock.
        return this.lockOptions();
    }

    @Override
    public RequestOptions autoClone() {
        // autoClone lands on autoCloneOptions and then super.autoClone, which the shared instances
        // use.
        return this.autoCloneOptions();
    }
}
