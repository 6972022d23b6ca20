/*
 * Wraps Glide's RequestBuilder so every chained option keeps the GlideRequest type. Each override
 * calls the parent method and casts the result back. The casts hold because the parent returns
 * either this builder or a clone of it, and cloning keeps the runtime class. GlideRequests.as
 * creates instances through the four-argument constructor, and the two-argument one copies another
 * builder under a new resource class.
 */
package ad.andorra.turismeactiu;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;

import androidx.annotation.CheckResult;
import androidx.annotation.DrawableRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.RawRes;

import com.bumptech.glide.Glide;
import com.bumptech.glide.Priority;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.TransitionOptions;
import com.bumptech.glide.load.DecodeFormat;
import com.bumptech.glide.load.Key;
import com.bumptech.glide.load.Option;
import com.bumptech.glide.load.Transformation;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.bitmap.DownsampleStrategy;
import com.bumptech.glide.request.BaseRequestOptions;
import com.bumptech.glide.request.RequestListener;

import java.io.File;
import java.net.URL;

/**
 * The request builder that will be used to load resources by Glide by default.
 *
 * <p>This class overrides the methods in {@link RequestBuilder} so that they return
 * {@link GlideRequest} instead of the plain builder.
 *
 * <p>See {@link BaseRequestOptions} for documentation.
 *
 * @param <TranscodeType> The type of resource that will be loaded ({@link android.graphics.Bitmap}
 *     or {@link android.graphics.drawable.Drawable}).
 *
 */
@SuppressWarnings("unused")
public class GlideRequest<TranscodeType> extends RequestBuilder<TranscodeType> implements Cloneable {
  /**
   * Copies the options and model of other into a builder for a different resource class, as
   * getDownloadOnlyRequest does for File.
   */
  GlideRequest(Class<TranscodeType> transcodeClass, RequestBuilder<?> other) {
    super(transcodeClass, other);
  }

  GlideRequest(
      @NonNull Glide glide,
      @NonNull RequestManager requestManager,
      Class<TranscodeType> transcodeClass,
      Context context) {
    super(glide, requestManager, transcodeClass, context);
  }

  @NonNull
  @CheckResult
  @Override
  protected GlideRequest<File> getDownloadOnlyRequest() {
    // Builds a File-typed copy of this request and applies the library's download-only options, so
    // the source data is fetched into the disk cache rather than decoded for display.
    return new GlideRequest<>(File.class, this).apply(DOWNLOAD_ONLY_OPTIONS);
  }

  @Override
  @NonNull
  @CheckResult
  public GlideRequest<TranscodeType> sizeMultiplier(float sizeMultiplier) {
    // The parent accepts multipliers from 0 to 1 and throws outside that range; 0.5 loads at half
    // the target's measured size.
    return (GlideRequest<TranscodeType>) super.sizeMultiplier(sizeMultiplier);
  }

  @NonNull
  @CheckResult
  @Override
  public GlideRequest<TranscodeType> useUnlimitedSourceGeneratorsPool(
      boolean useUnlimitedSourceGeneratorsPool) {
    // Lets the source fetches of this request run on an unbounded thread pool instead of the
    // default bounded one.
    return (GlideRequest<TranscodeType>)
        super.useUnlimitedSourceGeneratorsPool(useUnlimitedSourceGeneratorsPool);
  }

  @NonNull
  @CheckResult
  @Override
  public GlideRequest<TranscodeType> useAnimationPool(boolean useAnimationPool) {
    // Sends source loading for this request to the animation thread pool.
    return (GlideRequest<TranscodeType>) super.useAnimationPool(useAnimationPool);
  }

  @NonNull
  @CheckResult
  @Override
  public GlideRequest<TranscodeType> onlyRetrieveFromCache(boolean onlyRetrieveFromCache) {
    // When true, the load fails if neither cache holds the resource, instead of going to the
    // source.
    return (GlideRequest<TranscodeType>) super.onlyRetrieveFromCache(onlyRetrieveFromCache);
  }

  @NonNull
  @CheckResult
  @Override
  public GlideRequest<TranscodeType> diskCacheStrategy(@NonNull DiskCacheStrategy strategy) {
    // DiskCacheStrategy.ALL, for example, caches both the source data and the transformed result
    // on disk.
    return (GlideRequest<TranscodeType>) super.diskCacheStrategy(strategy);
  }

  @NonNull
  @CheckResult
  @Override
  public GlideRequest<TranscodeType> priority(@NonNull Priority priority) {
    // Priority orders this load against other loads queued at the same time.
    return (GlideRequest<TranscodeType>) super.priority(priority);
  }

  @NonNull
  @CheckResult
  @Override
  public GlideRequest<TranscodeType> placeholder(Drawable drawable) {
    // The drawable form and the resource-id form each clear the other, so only the last
    // placeholder set is used.
    return (GlideRequest<TranscodeType>) super.placeholder(drawable);
  }

  @NonNull
  @CheckResult
  @Override
  public GlideRequest<TranscodeType> placeholder(int resourceId) {
    return (GlideRequest<TranscodeType>) super.placeholder(resourceId);
  }

  @NonNull
  @CheckResult
  @Override
  public GlideRequest<TranscodeType> fallback(Drawable drawable) {
    // A fallback covers a null model and an error image covers a failed load; with no fallback
    // set, a null model shows the error image.
    return (GlideRequest<TranscodeType>) super.fallback(drawable);
  }

  @NonNull
  @CheckResult
  @Override
  public GlideRequest<TranscodeType> fallback(int resourceId) {
    return (GlideRequest<TranscodeType>) super.fallback(resourceId);
  }

  @NonNull
  @CheckResult
  @Override
  public GlideRequest<TranscodeType> error(Drawable drawable) {
    return (GlideRequest<TranscodeType>) super.error(drawable);
  }

  @NonNull
  @CheckResult
  @Override
  public GlideRequest<TranscodeType> error(int resourceId) {
    return (GlideRequest<TranscodeType>) super.error(resourceId);
  }

  @NonNull
  @CheckResult
  @Override
  public GlideRequest<TranscodeType> theme(Resources.Theme theme) {
    // Used when resolving the resource-id placeholder, fallback and error drawables.
    return (GlideRequest<TranscodeType>) super.theme(theme);
  }

  @NonNull
  @CheckResult
  @Override
  public GlideRequest<TranscodeType> skipMemoryCache(boolean skipMemoryCache) {
    // true bypasses the memory cache for both reading and writing this result.
    return (GlideRequest<TranscodeType>) super.skipMemoryCache(skipMemoryCache);
  }

  @NonNull
  @CheckResult
  @Override
  public GlideRequest<TranscodeType> override(int width, int height) {
    // Fixes the decode size in pixels instead of measuring the target; override(200) equals
    // override(200, 200).
    return (GlideRequest<TranscodeType>) super.override(width, height);
  }

  @NonNull
  @CheckResult
  @Override
  public GlideRequest<TranscodeType> override(int size) {
    return (GlideRequest<TranscodeType>) super.override(size);
  }

  @NonNull
  @CheckResult
  @Override
  public GlideRequest<TranscodeType> signature(@NonNull Key signature) {
    // The signature is part of the cache keys, so changing it makes results cached under the old
    // signature miss.
    return (GlideRequest<TranscodeType>) super.signature(signature);
  }

  @NonNull
  @CheckResult
  @Override
  public <Y> GlideRequest<TranscodeType> set(@NonNull Option<Y> option, @NonNull Y value) {
    // Stores a decode or encode option; a later call with the same option replaces the earlier
    // value.
    return (GlideRequest<TranscodeType>) super.set(option, value);
  }

  @NonNull
  @CheckResult
  @Override
  public GlideRequest<TranscodeType> decode(@NonNull Class<?> clazz) {
    // Sets the resource class to decode before it is transcoded to TranscodeType.
    return (GlideRequest<TranscodeType>) super.decode(clazz);
  }

  @NonNull
  @CheckResult
  @Override
  public GlideRequest<TranscodeType> encodeFormat(@NonNull Bitmap.CompressFormat format) {
    // Format and quality apply when transformed bitmaps are written to the disk cache; quality
    // uses the 0 to 100 scale of Bitmap.compress.
    return (GlideRequest<TranscodeType>) super.encodeFormat(format);
  }

  @NonNull
  @CheckResult
  @Override
  public GlideRequest<TranscodeType> encodeQuality(int quality) {
    return (GlideRequest<TranscodeType>) super.encodeQuality(quality);
  }

  @NonNull
  @CheckResult
  @Override
  public GlideRequest<TranscodeType> frame(long frameTimeMicros) {
    // Picks the frame to decode, in microseconds, when the model is a video.
    return (GlideRequest<TranscodeType>) super.frame(frameTimeMicros);
  }

  @NonNull
  @CheckResult
  @Override
  public GlideRequest<TranscodeType> format(@NonNull DecodeFormat format) {
    // PREFER_RGB_565 uses 2 bytes per pixel against 4 for ARGB_8888, trading colour depth for
    // memory.
    return (GlideRequest<TranscodeType>) super.format(format);
  }

  @NonNull
  @CheckResult
  @Override
  public GlideRequest<TranscodeType> disallowHardwareConfig() {
    // Keeps decoded bitmaps out of hardware memory, which matters when their pixels are read or
    // drawn in software.
    return (GlideRequest<TranscodeType>) super.disallowHardwareConfig();
  }

  @NonNull
  @CheckResult
  @Override
  public GlideRequest<TranscodeType> downsample(@NonNull DownsampleStrategy strategy) {
    // Chooses how the source is scaled down during decode relative to the requested size.
    return (GlideRequest<TranscodeType>) super.downsample(strategy);
  }

  @NonNull
  @CheckResult
  @Override
  public GlideRequest<TranscodeType> timeout(int timeout) {
    // Timeout in milliseconds for loads that go through the library's HTTP URL fetcher.
    return (GlideRequest<TranscodeType>) super.timeout(timeout);
  }

  @NonNull
  @CheckResult
  @Override
  public GlideRequest<TranscodeType> optionalCenterCrop() {
    // The optional forms skip resource types that have no matching transformation, while the plain
    // forms fail the load for them.
    return (GlideRequest<TranscodeType>) super.optionalCenterCrop();
  }

  @NonNull
  @CheckResult
  @Override
  public GlideRequest<TranscodeType> centerCrop() {
    return (GlideRequest<TranscodeType>) super.centerCrop();
  }

  @NonNull
  @CheckResult
  @Override
  public GlideRequest<TranscodeType> optionalFitCenter() {
    return (GlideRequest<TranscodeType>) super.optionalFitCenter();
  }

  @NonNull
  @CheckResult
  @Override
  public GlideRequest<TranscodeType> fitCenter() {
    // Scales the image to fit inside the target while keeping its aspect ratio, so nothing is
    // cropped.
    return (GlideRequest<TranscodeType>) super.fitCenter();
  }

  @NonNull
  @CheckResult
  @Override
  public GlideRequest<TranscodeType> optionalCenterInside() {
    return (GlideRequest<TranscodeType>) super.optionalCenterInside();
  }

  @NonNull
  @CheckResult
  @Override
  public GlideRequest<TranscodeType> centerInside() {
    return (GlideRequest<TranscodeType>) super.centerInside();
  }

  @NonNull
  @CheckResult
  @Override
  public GlideRequest<TranscodeType> optionalCircleCrop() {
    return (GlideRequest<TranscodeType>) super.optionalCircleCrop();
  }

  @NonNull
  @CheckResult
  @Override
  public GlideRequest<TranscodeType> circleCrop() {
    // Crops to a circle inscribed in the centred square of the image.
    return (GlideRequest<TranscodeType>) super.circleCrop();
  }

  @NonNull
  @CheckResult
  @Override
  public GlideRequest<TranscodeType> transform(@NonNull Transformation<Bitmap> transformation) {
    return (GlideRequest<TranscodeType>) super.transform(transformation);
  }

  /**
   * @see BaseRequestOptions#transform(Transformation[])
   */
  @NonNull
  @SuppressWarnings({"unchecked", "varargs"})
  @CheckResult
  @Override
  public GlideRequest<TranscodeType> transform(Transformation<Bitmap>... transformations) {
    // Several transformations run in the order given, each one receiving the output of the one
    // before.
    return (GlideRequest<TranscodeType>) super.transform(transformations);
  }

  /**
   * @see BaseRequestOptions#transforms(Transformation[])
   * @deprecated Use {@link #transform(Transformation[])} instead.
   */
  @Deprecated
  @NonNull
  @SuppressWarnings({"unchecked", "varargs", "deprecation"})
  @CheckResult
  @Override
  public GlideRequest<TranscodeType> transforms(Transformation<Bitmap>... transformations) {
    // Gives the same result as transform with the same array.
    return (GlideRequest<TranscodeType>) super.transforms(transformations);
  }

  @NonNull
  @CheckResult
  @Override
  public GlideRequest<TranscodeType> optionalTransform(
      @NonNull Transformation<Bitmap> transformation) {
    return (GlideRequest<TranscodeType>) super.optionalTransform(transformation);
  }

  /**
   * The class-typed forms bind a transformation to one resource type, such as GifDrawable, instead
   * of Bitmap.
   */
  @NonNull
  @CheckResult
  @Override
  public <Y> GlideRequest<TranscodeType> optionalTransform(
      @NonNull Class<Y> resourceClass, @NonNull Transformation<Y> transformation) {
    return (GlideRequest<TranscodeType>)
        super.optionalTransform(resourceClass, transformation);
  }

  @NonNull
  @CheckResult
  @Override
  public <Y> GlideRequest<TranscodeType> transform(
      @NonNull Class<Y> resourceClass, @NonNull Transformation<Y> transformation) {
    return (GlideRequest<TranscodeType>) super.transform(resourceClass, transformation);
  }

  @NonNull
  @CheckResult
  @Override
  public GlideRequest<TranscodeType> dontTransform() {
    // Clears the transformations set so far, including any picked from the target ImageView's
    // scale type.
    return (GlideRequest<TranscodeType>) super.dontTransform();
  }

  @NonNull
  @CheckResult
  @Override
  public GlideRequest<TranscodeType> dontAnimate() {
    // Turns off the transition from placeholder to loaded resource.
    return (GlideRequest<TranscodeType>) super.dontAnimate();
  }

  @NonNull
  @CheckResult
  @Override
  public GlideRequest<TranscodeType> apply(@NonNull BaseRequestOptions<?> requestOptions) {
    // Merges the given options into this builder; any option set in them overrides the one already
    // present.
    return (GlideRequest<TranscodeType>) super.apply(requestOptions);
  }

  @NonNull
  @CheckResult
  @Override
  public GlideRequest<TranscodeType> transition(
      @NonNull TransitionOptions<?, ? super TranscodeType> transitionOptions) {
    // Sets the transition played when the resource arrives, such as a cross-fade.
    return (GlideRequest<TranscodeType>) super.transition(transitionOptions);
  }

  @NonNull
  @CheckResult
  @Override
  public GlideRequest<TranscodeType> listener(@Nullable RequestListener<TranscodeType> requestListener) {
    // listener replaces every listener set before, while addListener keeps them and adds another.
    return (GlideRequest<TranscodeType>) super.listener(requestListener);
  }

  @NonNull
  @CheckResult
  @Override
  public GlideRequest<TranscodeType> addListener(@Nullable RequestListener<TranscodeType> requestListener) {
    return (GlideRequest<TranscodeType>) super.addListener(requestListener);
  }

  @NonNull
  @CheckResult
  @Override
  public GlideRequest<TranscodeType> error(
      @Nullable RequestBuilder<TranscodeType> builder) {
    // The given builder starts only when this load fails, and its result is shown in place of the
    // error drawable.
    return (GlideRequest<TranscodeType>) super.error(builder);
  }

  @NonNull
  @CheckResult
  @Override
  public GlideRequest<TranscodeType> thumbnail(
      @Nullable RequestBuilder<TranscodeType> builder) {
    // Runs the given request alongside this one and shows its result until the full resource is
    // ready.
    return (GlideRequest<TranscodeType>) super.thumbnail(builder);
  }

  @SafeVarargs
  @NonNull
  @CheckResult
  @Override
  public final GlideRequest<TranscodeType> thumbnail(
      @Nullable RequestBuilder<TranscodeType>... builders) {
    // With several builders, each one is tried in order as the thumbnail until one succeeds; a
    // null or empty array clears the thumbnail.
    return (GlideRequest<TranscodeType>) super.thumbnail(builders);
  }

  @NonNull
  @CheckResult
  @Override
  public GlideRequest<TranscodeType> thumbnail(float sizeMultiplier) {
    // Loads this same model at the given fraction of the size as its thumbnail, so the fraction
    // must lie between 0 and 1.
    return (GlideRequest<TranscodeType>) super.thumbnail(sizeMultiplier);
  }

  @NonNull
  @CheckResult
  @Override
  public GlideRequest<TranscodeType> load(@Nullable Object model) {
    // Only stores the model; nothing is fetched until into, submit or preload is called.
    return (GlideRequest<TranscodeType>) super.load(model);
  }

  @NonNull
  @CheckResult
  @Override
  public GlideRequest<TranscodeType> load(@Nullable Bitmap bitmap) {
    // Bitmap and Drawable models are already in memory, so these loads skip the disk cache.
    return (GlideRequest<TranscodeType>) super.load(bitmap);
  }

  @NonNull
  @CheckResult
  @Override
  public GlideRequest<TranscodeType> load(@Nullable Drawable drawable) {
    return (GlideRequest<TranscodeType>) super.load(drawable);
  }

  @NonNull
  @CheckResult
  @Override
  public GlideRequest<TranscodeType> load(@Nullable String string) {
    return (GlideRequest<TranscodeType>) super.load(string);
  }

  @NonNull
  @CheckResult
  @Override
  public GlideRequest<TranscodeType> load(@Nullable Uri uri) {
    return (GlideRequest<TranscodeType>) super.load(uri);
  }

  @NonNull
  @CheckResult
  @Override
  public GlideRequest<TranscodeType> load(@Nullable File file) {
    return (GlideRequest<TranscodeType>) super.load(file);
  }

  @NonNull
  @CheckResult
  @Override
  public GlideRequest<TranscodeType> load(@DrawableRes @RawRes Integer resourceId) {
    // Resource-id loads get a signature based on the app version, so cached results from an
    // earlier install stop matching after an update.
    return (GlideRequest<TranscodeType>) super.load(resourceId);
  }

  /**
   * @deprecated Prefer {@link #load(String)}, {@link #load(Uri)} or {@link #load(byte[])}.
   */
  @CheckResult
  @Deprecated
  @Override
  public GlideRequest<TranscodeType> load(@Nullable URL url) {
    return (GlideRequest<TranscodeType>) super.load(url);
  }

  @NonNull
  @CheckResult
  @Override
  public GlideRequest<TranscodeType> load(@Nullable byte[] model) {
    // Unless they were set before, byte-array loads turn off both the disk cache and the memory
    // cache.
    return (GlideRequest<TranscodeType>) super.load(model);
  }

  @NonNull
  @Override
  public GlideRequest<TranscodeType> clone() {
    // Copies the options and the listener list, so the clone can change without affecting this
    // builder.
    return (GlideRequest<TranscodeType>) super.clone();
  }
}
