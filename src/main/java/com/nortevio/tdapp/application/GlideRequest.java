/*
 * Wraps Glide's RequestBuilder so that every option, thumbnail and load call returns
 * GlideRequest<TranscodeType>, and a chain of calls keeps this type. Most typed methods call the
 * matching base method through super and cast the result. The base method names are then
 * overridden to forward into renamed typed methods, so a call by either name ends in the same
 * super call. An override goes to the typed method first and then to super; a typed method that
 * called an overridden name without super would bounce between the two forever. No fields are
 * declared here; all request state lives in the base builder.
 */
package com.nortevio.tdapp.application;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;

import androidx.annotation.CheckResult;
import androidx.annotation.DrawableRes;
import androidx.annotation.FloatRange;
import androidx.annotation.IntRange;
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
 * Request builder whose option and load methods return {@link GlideRequest}, so calls can be
 * chained without losing the type.
 *
 * @param <TranscodeType> The type of resource that this request will produce.
 */
public class GlideRequest<TranscodeType> extends RequestBuilder<TranscodeType> implements Cloneable {

  /**
   * Builds a new builder that produces transcodeClass from the settings of another builder;
   * asFileBase uses it to turn this request into a File request.
   */
  GlideRequest(@NonNull Class<TranscodeType> transcodeClass, @NonNull RequestBuilder<?> other) {
    super(transcodeClass, other);
  }

  /**
   * Creates a fresh builder tied to a Glide instance, request manager and context; package-private
   * access limits creation to this package.
   */
  GlideRequest(@NonNull Glide glide, @NonNull RequestManager requestManager,
      @NonNull Class<TranscodeType> transcodeClass, @NonNull Context context) {
    super(glide, requestManager, transcodeClass, context);
  }

  /**
   * Builds a {@code File} request from this one with the base builder's static options
   * {@code DOWNLOAD_ONLY_OPTIONS} applied.
   */
  @NonNull
  @CheckResult
  protected GlideRequest<File> asFileBase() {
    // apply runs on the new File request, so the download options are set there. This builder
    // only serves as the source handed to the constructor.
    return new GlideRequest<>(File.class, this).apply(DOWNLOAD_ONLY_OPTIONS);
  }

  @Override
  @NonNull
  @CheckResult
  public GlideRequest<TranscodeType> sizeMultiplier(@FloatRange(from = 0.0, to = 1.0) float value) {
    // This call must go through super: a plain sizeMultiplier(value) would reach this method again
    // and loop until StackOverflowError. Every typed method in this class relies on the same super
    // call. The cast holds only if the base method returns a GlideRequest, for example this
    // builder. Any other return value throws ClassCastException.
    return (GlideRequest<TranscodeType>) super.sizeMultiplier(value);
  }

  /**
   * Like every option method here, it adds no logic of its own: the value goes to the base builder
   * and only the return type changes.
   */
  @Override
  @NonNull
  @CheckResult
  public GlideRequest<TranscodeType> useAnimationPool(boolean value) {
    return (GlideRequest<TranscodeType>) super.useAnimationPool(value);
  }

  /**
   * Named skipMemoryCacheFlag rather than skipMemoryCache because the override of skipMemoryCache
   * further down forwards here; this method then ends the chain by reaching the base version
   * through super.
   */
  @NonNull
  @CheckResult
  public GlideRequest<TranscodeType> skipMemoryCacheFlag(boolean value) {
    return (GlideRequest<TranscodeType>) super.skipMemoryCache(value);
  }

  /**
   * Same pairing as skipMemoryCacheFlag: onlyRetrieveFromCache(true) comes here, then goes to the
   * base method, one hop each.
   */
  @NonNull
  @CheckResult
  public GlideRequest<TranscodeType> onlyRetrieveFromCacheFlag(boolean value) {
    return (GlideRequest<TranscodeType>) super.onlyRetrieveFromCache(value);
  }

  @Override
  @NonNull
  @CheckResult
  public GlideRequest<TranscodeType> diskCacheStrategy(@NonNull DiskCacheStrategy diskCacheStrategy) {
    return (GlideRequest<TranscodeType>) super.diskCacheStrategy(diskCacheStrategy);
  }

  @Override
  @NonNull
  @CheckResult
  public GlideRequest<TranscodeType> priority(@NonNull Priority priority) {
    return (GlideRequest<TranscodeType>) super.priority(priority);
  }

  @Override
  @NonNull
  @CheckResult
  public GlideRequest<TranscodeType> placeholder(@Nullable Drawable drawable) {
    return (GlideRequest<TranscodeType>) super.placeholder(drawable);
  }

  /**
   * Takes a drawable resource ID, so the base's int overload of placeholder is chosen, not the
   * Drawable one; the override placeholder(int) near the end forwards here.
   */
  @NonNull
  @CheckResult
  public GlideRequest<TranscodeType> placeholderRes(@DrawableRes int id) {
    return (GlideRequest<TranscodeType>) super.placeholder(id);
  }

  @Override
  @NonNull
  @CheckResult
  public GlideRequest<TranscodeType> error(@Nullable Drawable drawable) {
    return (GlideRequest<TranscodeType>) super.error(drawable);
  }

  /**
   * Sets the image shown by resource ID when a load fails; this differs from
   * error(RequestBuilder), which supplies a whole request to run on failure.
   */
  @NonNull
  @CheckResult
  public GlideRequest<TranscodeType> errorRes(@DrawableRes int id) {
    return (GlideRequest<TranscodeType>) super.error(id);
  }

  @Override
  @NonNull
  @CheckResult
  public GlideRequest<TranscodeType> fallback(@Nullable Drawable drawable) {
    return (GlideRequest<TranscodeType>) super.fallback(drawable);
  }

  /**
   * Reached from fallback(int); in Glide a fallback image is used when the model is null, unlike
   * the error image used when a load fails.
   */
  @NonNull
  @CheckResult
  public GlideRequest<TranscodeType> fallbackRes(@DrawableRes int id) {
    return (GlideRequest<TranscodeType>) super.fallback(id);
  }

  @Override
  @NonNull
  @CheckResult
  public GlideRequest<TranscodeType> theme(@Nullable Resources.Theme theme) {
    return (GlideRequest<TranscodeType>) super.theme(theme);
  }

  @Override
  @NonNull
  @CheckResult
  public GlideRequest<TranscodeType> useUnlimitedSourceGeneratorsPool(boolean value) {
    return (GlideRequest<TranscodeType>) super.useUnlimitedSourceGeneratorsPool(value);
  }

  /**
   * Unlike override(int), this two-argument form has no renamed twin: it overrides the base method
   * directly and calls super itself.
   */
  @Override
  @NonNull
  @CheckResult
  public GlideRequest<TranscodeType> override(int width, int height) {
    return (GlideRequest<TranscodeType>) super.override(width, height);
  }

  /**
   * Glide's single-argument override uses the value for both width and height, so
   * overrideSize(200) asks for a 200 by 200 pixel load.
   */
  @NonNull
  @CheckResult
  public GlideRequest<TranscodeType> overrideSize(int value) {
    return (GlideRequest<TranscodeType>) super.override(value);
  }

  @Override
  @NonNull
  @CheckResult
  public GlideRequest<TranscodeType> signature(@NonNull Key signature) {
    return (GlideRequest<TranscodeType>) super.signature(signature);
  }

  /**
   * Typed twin of set(Option, Y); the value must match the option's type parameter, so an
   * Option<Boolean> accepts only a Boolean at compile time.
   */
  @NonNull
  @CheckResult
  public <Y> GlideRequest<TranscodeType> option(@NonNull Option<Y> option, @NonNull Y value) {
    return (GlideRequest<TranscodeType>) super.set(option, value);
  }

  /**
   * Typed twin of decode(Class), reached from the decode override; the class is passed through
   * unchanged.
   */
  @NonNull
  @CheckResult
  public GlideRequest<TranscodeType> asClass(@NonNull Class<?> clazz) {
    return (GlideRequest<TranscodeType>) super.decode(clazz);
  }

  @Override
  @NonNull
  @CheckResult
  public GlideRequest<TranscodeType> encodeFormat(@NonNull Bitmap.CompressFormat format) {
    return (GlideRequest<TranscodeType>) super.encodeFormat(format);
  }

  @Override
  @NonNull
  @CheckResult
  public GlideRequest<TranscodeType> encodeQuality(@IntRange(from = 0, to = 100) int value) {
    // The IntRange annotations here and on frame and timeout are lint hints only; nothing in this
    // class checks them at runtime, so an out-of-range value reaches the base method as given.
    return (GlideRequest<TranscodeType>) super.encodeQuality(value);
  }

  @Override
  @NonNull
  @CheckResult
  public GlideRequest<TranscodeType> frame(@IntRange(from = 0) long value) {
    return (GlideRequest<TranscodeType>) super.frame(value);
  }

  @Override
  @NonNull
  @CheckResult
  public GlideRequest<TranscodeType> format(@NonNull DecodeFormat format) {
    return (GlideRequest<TranscodeType>) super.format(format);
  }

  @Override
  @NonNull
  @CheckResult
  public GlideRequest<TranscodeType> optionalCenterInside() {
    return (GlideRequest<TranscodeType>) super.optionalCenterInside();
  }

  @Override
  @NonNull
  @CheckResult
  public GlideRequest<TranscodeType> downsample(@NonNull DownsampleStrategy strategy) {
    // Forwards the strategy object as given; how images are scaled down is decided by the base
    // builder.
    return (GlideRequest<TranscodeType>) super.downsample(strategy);
  }

  @Override
  @NonNull
  @CheckResult
  public GlideRequest<TranscodeType> timeout(@IntRange(from = 0) int value) {
    return (GlideRequest<TranscodeType>) super.timeout(value);
  }

  @Override
  @NonNull
  @CheckResult
  public GlideRequest<TranscodeType> optionalFitCenter() {
    return (GlideRequest<TranscodeType>) super.optionalFitCenter();
  }

  @Override
  @NonNull
  @CheckResult
  public GlideRequest<TranscodeType> dontTransform() {
    return (GlideRequest<TranscodeType>) super.dontTransform();
  }

  @Override
  @NonNull
  @CheckResult
  public GlideRequest<TranscodeType> dontAnimate() {
    return (GlideRequest<TranscodeType>) super.dontAnimate();
  }

  @Override
  @NonNull
  @CheckResult
  public GlideRequest<TranscodeType> circleCrop() {
    return (GlideRequest<TranscodeType>) super.circleCrop();
  }

  @Override
  @NonNull
  @CheckResult
  public GlideRequest<TranscodeType> fitCenter() {
    return (GlideRequest<TranscodeType>) super.fitCenter();
  }

  @Override
  @NonNull
  @CheckResult
  public GlideRequest<TranscodeType> centerCrop() {
    return (GlideRequest<TranscodeType>) super.centerCrop();
  }

  @Override
  @NonNull
  @CheckResult
  public GlideRequest<TranscodeType> optionalCenterCrop() {
    return (GlideRequest<TranscodeType>) super.optionalCenterCrop();
  }

  @Override
  @NonNull
  @CheckResult
  public GlideRequest<TranscodeType> disallowHardwareConfig() {
    return (GlideRequest<TranscodeType>) super.disallowHardwareConfig();
  }

  /**
   * Single-transformation overload; with exactly one argument Java picks this over the varargs
   * form below, which takes zero, several or an array.
   */
  @Override
  @NonNull
  @CheckResult
  public GlideRequest<TranscodeType> transform(@NonNull Transformation<Bitmap> transformation) {
    return (GlideRequest<TranscodeType>) super.transform(transformation);
  }

  @Override
  @NonNull
  @CheckResult
  public GlideRequest<TranscodeType> transform(@NonNull Transformation<Bitmap>... transformations) {
    // This is a generic varargs method without @SafeVarargs. Each call site creates a
    // Transformation<Bitmap>[] and gets an unchecked generic array creation warning.
    return (GlideRequest<TranscodeType>) super.transform(transformations);
  }

  /**
   * Forwards the deprecated base method so that callers of it still get the typed builder back.
   */
  @Override
  @Deprecated
  @NonNull
  @CheckResult
  public GlideRequest<TranscodeType> transforms(@NonNull Transformation<Bitmap>... transformations) {
    return (GlideRequest<TranscodeType>) super.transforms(transformations);
  }

  @Override
  @NonNull
  @CheckResult
  public GlideRequest<TranscodeType> optionalTransform(@NonNull Transformation<Bitmap> transformation) {
    return (GlideRequest<TranscodeType>) super.optionalTransform(transformation);
  }

  /**
   * The type parameter Y ties the class to the transformation, so a Transformation<Bitmap> must be
   * paired with Bitmap.class.
   */
  @NonNull
  @CheckResult
  public <Y> GlideRequest<TranscodeType> optionalTransformClass(@NonNull Class<Y> clazz,
      @NonNull Transformation<Y> transformation) {
    return (GlideRequest<TranscodeType>) super.optionalTransform(clazz, transformation);
  }

  @NonNull
  @CheckResult
  public <Y> GlideRequest<TranscodeType> transformClass(@NonNull Class<Y> clazz,
      @NonNull Transformation<Y> transformation) {
    // Reached from the override transform(Class, Transformation); calling that name here instead
    // of super.transform would loop.
    return (GlideRequest<TranscodeType>) super.transform(clazz, transformation);
  }

  @Override
  @NonNull
  @CheckResult
  public GlideRequest<TranscodeType> autoClone() {
    // Like lock, this only forwards; the locking behavior belongs to the base builder.
    return (GlideRequest<TranscodeType>) super.autoClone();
  }

  @Override
  @NonNull
  @CheckResult
  public GlideRequest<TranscodeType> lock() {
    return (GlideRequest<TranscodeType>) super.lock();
  }

  /**
   * Merges a whole options object into this request; asFileBase calls it on the new File builder,
   * where it reaches super.apply directly without a forwarding hop.
   */
  @Override
  @NonNull
  @CheckResult
  public GlideRequest<TranscodeType> apply(@NonNull BaseRequestOptions<?> requestOptions) {
    return (GlideRequest<TranscodeType>) super.apply(requestOptions);
  }

  @Override
  @NonNull
  @CheckResult
  public GlideRequest<TranscodeType> transition(@NonNull TransitionOptions<?, ? super TranscodeType> transitionOptions) {
    // Options typed for any supertype fit: a GlideRequest<BitmapDrawable> accepts transition
    // options written for Drawable.
    return (GlideRequest<TranscodeType>) super.transition(transitionOptions);
  }

  @Override
  @NonNull
  @CheckResult
  public GlideRequest<TranscodeType> addListener(@Nullable RequestListener<TranscodeType> requestListener) {
    // In Glide, addListener keeps listeners added earlier while listener replaces them; both
    // accept null here.
    return (GlideRequest<TranscodeType>) super.addListener(requestListener);
  }

  @Override
  @NonNull
  @CheckResult
  public GlideRequest<TranscodeType> listener(@Nullable RequestListener<TranscodeType> requestListener) {
    return (GlideRequest<TranscodeType>) super.listener(requestListener);
  }

  @Override
  @NonNull
  public GlideRequest<TranscodeType> error(@Nullable RequestBuilder<TranscodeType> errorBuilder) {
    // Supplies a second request to start when this one fails; its type must equal TranscodeType,
    // so its result fits the same target.
    return (GlideRequest<TranscodeType>) super.error(errorBuilder);
  }

  @NonNull
  @CheckResult
  public GlideRequest<TranscodeType> thumbnailWith(@Nullable RequestBuilder<TranscodeType> thumbnailRequest) {
    // Typed twin of thumbnail(RequestBuilder), reached from that override; a null request is
    // permitted by the annotation.
    return (GlideRequest<TranscodeType>) super.thumbnail(thumbnailRequest);
  }

  @SafeVarargs
  @NonNull
  @CheckResult
  public final GlideRequest<TranscodeType> thumbnails(
      @Nullable RequestBuilder<TranscodeType>... thumbnails) {
    return (GlideRequest<TranscodeType>) super.thumbnail(thumbnails);
  }

  @NonNull
  @CheckResult
  public GlideRequest<TranscodeType> thumbnailMultiplier(
      float sizeMultiplier) {
    // The multiplier has no range annotation, so nothing in this class limits it to 0..1 before it
    // reaches the base thumbnail(float).
    return (GlideRequest<TranscodeType>) super.thumbnail(sizeMultiplier);
  }

  @NonNull
  @CheckResult
  public GlideRequest<TranscodeType> loadObject(@Nullable Object o) {
    // The argument's static type is Object, so this binds to the base load(Object) even when o is
    // a String, File or Uri at runtime. Java picks the overload at compile time, not from the
    // runtime type.
    return (GlideRequest<TranscodeType>) super.load(o);
  }

  @NonNull
  @CheckResult
  public GlideRequest<TranscodeType> loadBitmap(@Nullable Bitmap o) {
    // Each loadX method pairs with a load override of the same parameter type; loadBitmap must
    // call super.load, since a plain load(o) would pick the override and come straight back here.
    return (GlideRequest<TranscodeType>) super.load(o);
  }

  @NonNull
  @CheckResult
  public GlideRequest<TranscodeType> loadDrawable(@Nullable Drawable o) {
    return (GlideRequest<TranscodeType>) super.load(o);
  }

  @NonNull
  @CheckResult
  public GlideRequest<TranscodeType> loadString(@Nullable String o) {
    // A String model reaches super.load(String) here, not load(Object), because the static type of
    // o is String.
    return (GlideRequest<TranscodeType>) super.load(o);
  }

  @NonNull
  @CheckResult
  public GlideRequest<TranscodeType> loadUri(@Nullable Uri o) {
    return (GlideRequest<TranscodeType>) super.load(o);
  }

  @NonNull
  @CheckResult
  public GlideRequest<TranscodeType> loadFile(@Nullable File o) {
    return (GlideRequest<TranscodeType>) super.load(o);
  }

  @NonNull
  @CheckResult
  public GlideRequest<TranscodeType> loadResourceId(@Nullable @RawRes @DrawableRes Integer o) {
    // An int argument is boxed to Integer here, so this is the entry point for resource IDs.
    return (GlideRequest<TranscodeType>) super.load(o);
  }

  @Deprecated
  @CheckResult
  public GlideRequest<TranscodeType> loadUrl(@Nullable URL o) {
    // Deprecated like the base load(URL) it calls; the load(URL) override below carries the same
    // marker.
    return (GlideRequest<TranscodeType>) super.load(o);
  }

  @NonNull
  @CheckResult
  public GlideRequest<TranscodeType> loadBytes(@Nullable byte[] o) {
    // Passes the array reference as given to the base load(byte[]).
    return (GlideRequest<TranscodeType>) super.load(o);
  }

  @CheckResult
  public GlideRequest<TranscodeType> copyRequest() {
    // This calls super.clone(), not clone(). clone() is overridden below to call copyRequest, so
    // dropping super would recurse.
    return (GlideRequest<TranscodeType>) super.clone();
  }

  // Overrides of the base builder's methods that the typed methods above name otherwise; each
  // forwards to its typed method.

  @Override
  @NonNull
  @CheckResult
  public GlideRequest<TranscodeType> load(@Nullable Bitmap bitmap) {
    // Dispatch example: a Bitmap argument selects this override at compile time, which calls
    // loadBitmap, which calls super.load(Bitmap) and casts, two hops with no loop.
    return loadBitmap(bitmap);
  }

  @Override
  @NonNull
  @CheckResult
  public GlideRequest<TranscodeType> load(@Nullable Uri uri) {
    return loadUri(uri);
  }

  @Override
  @NonNull
  @CheckResult
  public GlideRequest<TranscodeType> load(@Nullable File file) {
    return loadFile(file);
  }

  @Override
  @NonNull
  @CheckResult
  public GlideRequest<TranscodeType> load(@Nullable @RawRes @DrawableRes Integer resourceId) {
    return loadResourceId(resourceId);
  }

  @Override
  @NonNull
  @CheckResult
  public GlideRequest<TranscodeType> load(@Nullable Object model) {
    // Any argument whose static type matches none of the specific overloads, such as a custom
    // model class, lands here and goes to loadObject.
    return loadObject(model);
  }

  @Override
  @NonNull
  @CheckResult
  public GlideRequest<TranscodeType> load(@Nullable String string) {
    return loadString(string);
  }

  @Override
  @Deprecated
  @CheckResult
  public GlideRequest<TranscodeType> load(@Nullable URL url) {
    return loadUrl(url);
  }

  @Override
  @NonNull
  @CheckResult
  public GlideRequest<TranscodeType> load(@Nullable byte[] bytes) {
    return loadBytes(bytes);
  }

  @Override
  @NonNull
  @CheckResult
  public GlideRequest<TranscodeType> load(@Nullable Drawable drawable) {
    return loadDrawable(drawable);
  }

  @Override
  @NonNull
  @CheckResult
  public GlideRequest<TranscodeType> thumbnail(@Nullable RequestBuilder<TranscodeType>... thumbnailRequests) {
    // This override is neither final nor annotated with @SafeVarargs. Calls through thumbnail(...)
    // still warn where thumbnails(...) would not.
    return thumbnails(thumbnailRequests);
  }

  @Override
  @NonNull
  @CheckResult
  public GlideRequest<TranscodeType> thumbnail(@Nullable RequestBuilder<TranscodeType> thumbnailRequest) {
    return thumbnailWith(thumbnailRequest);
  }

  @Override
  @NonNull
  @CheckResult
  public GlideRequest<TranscodeType> thumbnail(float sizeMultiplier) {
    return thumbnailMultiplier(sizeMultiplier);
  }

  @Override
  @NonNull
  @CheckResult
  public <Y> GlideRequest<TranscodeType> set(@NonNull Option<Y> option, @NonNull Y value) {
    // set forwards to option, which calls super.set; if the typed method were also named set it
    // would be this override itself.
    return option(option, value);
  }

  @Override
  @NonNull
  @CheckResult
  public GlideRequest<TranscodeType> decode(@NonNull Class<?> clazz) {
    return asClass(clazz);
  }

  @Override
  @NonNull
  @CheckResult
  public <Y> GlideRequest<TranscodeType> transform(@NonNull Class<Y> clazz, @NonNull Transformation<Y> transformation) {
    return transformClass(clazz, transformation);
  }

  @Override
  @NonNull
  @CheckResult
  public <Y> GlideRequest<TranscodeType> optionalTransform(@NonNull Class<Y> clazz, @NonNull Transformation<Y> transformation) {
    return optionalTransformClass(clazz, transformation);
  }

  @Override
  @CheckResult
  public GlideRequest<TranscodeType> clone() {
    // Narrows the return type of clone to GlideRequest, so callers need no cast on a copy.
    return copyRequest();
  }

  @Override
  @NonNull
  @CheckResult
  public GlideRequest<TranscodeType> onlyRetrieveFromCache(boolean value) {
    return onlyRetrieveFromCacheFlag(value);
  }

  @Override
  @NonNull
  @CheckResult
  public GlideRequest<TranscodeType> skipMemoryCache(boolean value) {
    return skipMemoryCacheFlag(value);
  }

  @Override
  @NonNull
  @CheckResult
  protected GlideRequest<File> getDownloadOnlyRequest() {
    // The return type is narrowed to GlideRequest<File>, so download requests keep the typed
    // builder.
    return asFileBase();
  }

  @Override
  @NonNull
  @CheckResult
  public GlideRequest<TranscodeType> override(int value) {
    // Only this one-argument form is renamed, to overrideSize; override(int, int) above calls
    // super directly.
    return overrideSize(value);
  }

  @Override
  @NonNull
  @CheckResult
  public GlideRequest<TranscodeType> fallback(@DrawableRes int id) {
    return fallbackRes(id);
  }

  @Override
  @NonNull
  @CheckResult
  public GlideRequest<TranscodeType> error(@DrawableRes int id) {
    return errorRes(id);
  }

  @Override
  @NonNull
  @CheckResult
  public GlideRequest<TranscodeType> placeholder(@DrawableRes int id) {
    // The resource-ID overrides of placeholder, error and fallback each reach the int version of
    // the base method; a Drawable argument uses the Drawable overrides higher up, which call super
    // directly.
    return placeholderRes(id);
  }
}
