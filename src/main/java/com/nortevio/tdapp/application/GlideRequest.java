package com.nortevio.tdapp.application;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;

import androidx.annotation.ag;
import androidx.annotation.ah;
import androidx.annotation.ak;
import androidx.annotation.q;
import androidx.annotation.r;
import androidx.annotation.y;

import com.bumptech.glide.Priority;
import com.bumptech.glide.e_2;
import com.bumptech.glide.j;
import com.bumptech.glide.k;
import com.bumptech.glide.l;
import com.bumptech.glide.load.DecodeFormat;
import com.bumptech.glide.load.engine.h;
import com.bumptech.glide.load.i;
import com.bumptech.glide.load.resource.bitmap.DownsampleStrategy;

import java.io.File;
import java.net.URL;

/**
 * Request builder whose option and load methods return {@link GlideRequest}, so calls can be
 * chained without losing the type.
 *
 * @param <TranscodeType> The type of resource that this request will produce.
 */
public class GlideRequest<TranscodeType> extends j<TranscodeType> implements Cloneable {

  /**
   * This is the copying constructor. asFileBase uses it to start a File request from this
   * builder's state.
   */
  GlideRequest(@ag Class<TranscodeType> transcodeClass, @ag j<?> other) {
    super(transcodeClass, other);
  }

  GlideRequest(@ag e_2 glide, @ag k requestManager,
      @ag Class<TranscodeType> transcodeClass, @ag Context context) {
    super(glide, requestManager, transcodeClass, context);
  }

  /**
   * Builds a {@code File} request from this one with the base builder's static options
   * {@code j.a} applied.
   */
  @ag
  @androidx.annotation.j
  protected GlideRequest<File> asFileBase() {
    // apply runs on the new File request, so the j.a options are set there. This builder only
    // serves as the source handed to the constructor.
    return new GlideRequest<>(File.class, this).apply(j.a);
  }

  @ag
  @androidx.annotation.j
  public GlideRequest<TranscodeType> sizeMultiplier(@r(a = 0.0, b = 1.0) float value) {
    // This call must go through super. c(float) is overridden below to call sizeMultiplier, so
    // plain this.c(value) would loop until StackOverflowError. Every typed method in this class
    // relies on the same super call. The cast holds only if the base method returns a
    // GlideRequest, for example this builder. Any other return value throws ClassCastException.
    return (GlideRequest<TranscodeType>) super.c(value);
  }

  @ag
  @androidx.annotation.j
  public GlideRequest<TranscodeType> useAnimationPool(boolean value) {
    return (GlideRequest<TranscodeType>) super.i(value);
  }

  @ag
  @androidx.annotation.j
  public GlideRequest<TranscodeType> skipMemoryCacheFlag(boolean value) {
    return (GlideRequest<TranscodeType>) super.h(value);
  }

  @ag
  @androidx.annotation.j
  public GlideRequest<TranscodeType> onlyRetrieveFromCacheFlag(boolean value) {
    return (GlideRequest<TranscodeType>) super.g(value);
  }

  @ag
  @androidx.annotation.j
  public GlideRequest<TranscodeType> diskCacheStrategy(@ag h diskCacheStrategy) {
    return (GlideRequest<TranscodeType>) super.c(diskCacheStrategy);
  }

  @ag
  @androidx.annotation.j
  public GlideRequest<TranscodeType> priority(@ag Priority priority) {
    return (GlideRequest<TranscodeType>) super.c(priority);
  }

  @ag
  @androidx.annotation.j
  public GlideRequest<TranscodeType> placeholder(@ah Drawable drawable) {
    return (GlideRequest<TranscodeType>) super.h(drawable);
  }

  @ag
  @androidx.annotation.j
  public GlideRequest<TranscodeType> placeholderRes(@q int id) {
    return (GlideRequest<TranscodeType>) super.q(id);
  }

  @ag
  @androidx.annotation.j
  public GlideRequest<TranscodeType> error(@ah Drawable drawable) {
    return (GlideRequest<TranscodeType>) super.g(drawable);
  }

  @ag
  @androidx.annotation.j
  public GlideRequest<TranscodeType> errorRes(@q int id) {
    return (GlideRequest<TranscodeType>) super.p(id);
  }

  @ag
  @androidx.annotation.j
  public GlideRequest<TranscodeType> fallback(@ah Drawable drawable) {
    return (GlideRequest<TranscodeType>) super.f(drawable);
  }

  @ag
  @androidx.annotation.j
  public GlideRequest<TranscodeType> fallbackRes(@q int id) {
    return (GlideRequest<TranscodeType>) super.o(id);
  }

  @ag
  @androidx.annotation.j
  public GlideRequest<TranscodeType> theme(@ah Resources.Theme theme) {
    return (GlideRequest<TranscodeType>) super.b(theme);
  }

  @ag
  @androidx.annotation.j
  public GlideRequest<TranscodeType> disallowHardwareConfigFlag(boolean value) {
    return (GlideRequest<TranscodeType>) super.f(value);
  }

  @ag
  @androidx.annotation.j
  public GlideRequest<TranscodeType> override(int width, int height) {
    return (GlideRequest<TranscodeType>) super.c(width, height);
  }

  @ag
  @androidx.annotation.j
  public GlideRequest<TranscodeType> overrideSize(int value) {
    return (GlideRequest<TranscodeType>) super.n(value);
  }

  @ag
  @androidx.annotation.j
  public GlideRequest<TranscodeType> signature(@ag com.bumptech.glide.load.c signature) {
    return (GlideRequest<TranscodeType>) super.c(signature);
  }

  @ag
  @androidx.annotation.j
  public <Y> GlideRequest<TranscodeType> option(@ag com.bumptech.glide.load.e<Y> option, @ag Y value) {
    return (GlideRequest<TranscodeType>) super.c(option, value);
  }

  @ag
  @androidx.annotation.j
  public GlideRequest<TranscodeType> asClass(@ag Class<?> clazz) {
    return (GlideRequest<TranscodeType>) super.c(clazz);
  }

  @ag
  @androidx.annotation.j
  public GlideRequest<TranscodeType> encodeFormat(@ag Bitmap.CompressFormat format) {
    return (GlideRequest<TranscodeType>) super.c(format);
  }

  @ag
  @androidx.annotation.j
  public GlideRequest<TranscodeType> encodeQuality(@y(a = 0L, b = 100L) int value) {
    return (GlideRequest<TranscodeType>) super.m(value);
  }

  @ag
  @androidx.annotation.j
  public GlideRequest<TranscodeType> frame(@y(a = 0L) long value) {
    // frame takes a long. A primitive int passed to c(...) also ends up here, because the compiler
    // chooses c(long) over boxing to c(Integer).
    return (GlideRequest<TranscodeType>) super.c(value);
  }

  @ag
  @androidx.annotation.j
  public GlideRequest<TranscodeType> format(@ag DecodeFormat format) {
    return (GlideRequest<TranscodeType>) super.c(format);
  }

  @ag
  @androidx.annotation.j
  public GlideRequest<TranscodeType> skipMemoryCache() {
    return (GlideRequest<TranscodeType>) super.G();
  }

  @ag
  @androidx.annotation.j
  public GlideRequest<TranscodeType> downsample(@ag DownsampleStrategy strategy) {
    return (GlideRequest<TranscodeType>) super.c(strategy);
  }

  @ag
  @androidx.annotation.j
  public GlideRequest<TranscodeType> timeout(@y(a = 0L) int value) {
    return (GlideRequest<TranscodeType>) super.l(value);
  }

  @ag
  @androidx.annotation.j
  public GlideRequest<TranscodeType> onlyRetrieveFromCache() {
    return (GlideRequest<TranscodeType>) super.F();
  }

  @ag
  @androidx.annotation.j
  public GlideRequest<TranscodeType> dontTransform() {
    return (GlideRequest<TranscodeType>) super.E();
  }

  @ag
  @androidx.annotation.j
  public GlideRequest<TranscodeType> dontAnimate() {
    return (GlideRequest<TranscodeType>) super.D();
  }

  @ag
  @androidx.annotation.j
  public GlideRequest<TranscodeType> circleCrop() {
    return (GlideRequest<TranscodeType>) super.C();
  }

  @ag
  @androidx.annotation.j
  public GlideRequest<TranscodeType> fitCenter() {
    return (GlideRequest<TranscodeType>) super.B();
  }

  @ag
  @androidx.annotation.j
  public GlideRequest<TranscodeType> centerCrop() {
    return (GlideRequest<TranscodeType>) super.A();
  }

  @ag
  @androidx.annotation.j
  public GlideRequest<TranscodeType> useAnimationPool() {
    return (GlideRequest<TranscodeType>) super.z();
  }

  @ag
  @androidx.annotation.j
  public GlideRequest<TranscodeType> disallowHardwareConfig() {
    return (GlideRequest<TranscodeType>) super.y();
  }

  @ag
  @androidx.annotation.j
  public GlideRequest<TranscodeType> transform(@ag i<Bitmap> transformation) {
    return (GlideRequest<TranscodeType>) super.e(transformation);
  }

  @ag
  @androidx.annotation.j
  public GlideRequest<TranscodeType> optionalTransforms(@ag i<Bitmap>... transformations) {
    // This is a generic varargs method without @SafeVarargs. Each call site creates an i<Bitmap>[]
    // and gets an unchecked generic array creation warning.
    return (GlideRequest<TranscodeType>) super.d(transformations);
  }

  @Deprecated
  @ag
  @androidx.annotation.j
  public GlideRequest<TranscodeType> transforms(@ag i<Bitmap>... transformations) {
    return (GlideRequest<TranscodeType>) super.c(transformations);
  }

  @ag
  @androidx.annotation.j
  public GlideRequest<TranscodeType> optionalTransform(@ag i<Bitmap> transformation) {
    return (GlideRequest<TranscodeType>) super.d(transformation);
  }

  @ag
  @androidx.annotation.j
  public <Y> GlideRequest<TranscodeType> optionalTransformClass(@ag Class<Y> clazz,
      @ag i<Y> transformation) {
    return (GlideRequest<TranscodeType>) super.d(clazz, transformation);
  }

  @ag
  @androidx.annotation.j
  public <Y> GlideRequest<TranscodeType> transformClass(@ag Class<Y> clazz,
      @ag i<Y> transformation) {
    return (GlideRequest<TranscodeType>) super.c(clazz, transformation);
  }

  @ag
  @androidx.annotation.j
  public GlideRequest<TranscodeType> autoClone() {
    return (GlideRequest<TranscodeType>) super.x();
  }

  @ag
  @androidx.annotation.j
  public GlideRequest<TranscodeType> lock() {
    return (GlideRequest<TranscodeType>) super.w();
  }

  @ag
  @androidx.annotation.j
  public GlideRequest<TranscodeType> apply(@ag com.bumptech.glide.request.a_2<?> requestOptions) {
    return (GlideRequest<TranscodeType>) super.c(requestOptions);
  }

  @ag
  @androidx.annotation.j
  public GlideRequest<TranscodeType> transition(@ag l<?, ? super TranscodeType> transitionOptions) {
    return (GlideRequest<TranscodeType>) super.b(transitionOptions);
  }

  @ag
  @androidx.annotation.j
  public GlideRequest<TranscodeType> addListener(@ah com.bumptech.glide.request.g<TranscodeType> requestListener) {
    return (GlideRequest<TranscodeType>) super.d(requestListener);
  }

  @ag
  @androidx.annotation.j
  public GlideRequest<TranscodeType> listener(@ah com.bumptech.glide.request.g<TranscodeType> requestListener) {
    return (GlideRequest<TranscodeType>) super.c(requestListener);
  }

  @ag
  public GlideRequest<TranscodeType> thumbnail(@ah j<TranscodeType> thumbnailRequest) {
    return (GlideRequest<TranscodeType>) super.d(thumbnailRequest);
  }

  @ag
  @androidx.annotation.j
  public GlideRequest<TranscodeType> thumbnailWith(@ah j<TranscodeType> thumbnailRequest) {
    return (GlideRequest<TranscodeType>) super.c(thumbnailRequest);
  }

  @SafeVarargs
  @ag
  @androidx.annotation.j
  public final GlideRequest<TranscodeType> thumbnails(
      @ah j<TranscodeType>... thumbnails) {
    // @SafeVarargs is only allowed on methods that cannot be overridden, which is why this one is
    // final. Removing final makes the annotation a compile error.
    return (GlideRequest<TranscodeType>) super.b(thumbnails);
  }

  @ag
  @androidx.annotation.j
  public GlideRequest<TranscodeType> thumbnailMultiplier(
      float sizeMultiplier) {
    return (GlideRequest<TranscodeType>) super.d(sizeMultiplier);
  }

  @ag
  @androidx.annotation.j
  public GlideRequest<TranscodeType> loadObject(@ah Object o) {
    // The argument's static type is Object, so this binds to the base b(Object) even when o is a
    // String, File or Uri at runtime. Java picks the overload at compile time, not from the
    // runtime type.
    return (GlideRequest<TranscodeType>) super.b(o);
  }

  @ag
  @androidx.annotation.j
  public GlideRequest<TranscodeType> loadBitmap(@ah Bitmap o) {
    return (GlideRequest<TranscodeType>) super.b(o);
  }

  @ag
  @androidx.annotation.j
  public GlideRequest<TranscodeType> loadDrawable(@ah Drawable o) {
    return (GlideRequest<TranscodeType>) super.e(o);
  }

  @ag
  @androidx.annotation.j
  public GlideRequest<TranscodeType> loadString(@ah String o) {
    return (GlideRequest<TranscodeType>) super.b(o);
  }

  @ag
  @androidx.annotation.j
  public GlideRequest<TranscodeType> loadUri(@ah Uri o) {
    return (GlideRequest<TranscodeType>) super.b(o);
  }

  @ag
  @androidx.annotation.j
  public GlideRequest<TranscodeType> loadFile(@ah File o) {
    return (GlideRequest<TranscodeType>) super.b(o);
  }

  @ag
  @androidx.annotation.j
  public GlideRequest<TranscodeType> loadResourceId(@ah @ak @q Integer o) {
    // An int argument is boxed to Integer here, so this is the entry point for resource IDs.
    // c(...) with a primitive int does not reach the Integer overload.
    return (GlideRequest<TranscodeType>) super.b(o);
  }

  @Deprecated
  @androidx.annotation.j
  public GlideRequest<TranscodeType> loadUrl(@ah URL o) {
    return (GlideRequest<TranscodeType>) super.b(o);
  }

  @ag
  @androidx.annotation.j
  public GlideRequest<TranscodeType> loadBytes(@ah byte[] o) {
    return (GlideRequest<TranscodeType>) super.b(o);
  }

  @androidx.annotation.j
  public GlideRequest<TranscodeType> copyRequest() {
    // This calls super.o(), not o(). o() is overridden below to call copyRequest, so dropping
    // super would recurse.
    return (GlideRequest<TranscodeType>) super.o();
  }

  // Overrides of the base builder's methods; each forwards to the typed method above.

  @Override
  @ag
  @androidx.annotation.j
  public GlideRequest<TranscodeType> A() {
    return centerCrop();
  }

  @Override
  @ag
  @androidx.annotation.j
  public GlideRequest<TranscodeType> B() {
    return fitCenter();
  }

  @Override
  @ag
  @androidx.annotation.j
  public GlideRequest<TranscodeType> C() {
    return circleCrop();
  }

  @Override
  @ag
  @androidx.annotation.j
  public GlideRequest<TranscodeType> D() {
    return dontAnimate();
  }

  @Override
  @ag
  @androidx.annotation.j
  public GlideRequest<TranscodeType> E() {
    return dontTransform();
  }

  @Override
  @ag
  @androidx.annotation.j
  public GlideRequest<TranscodeType> F() {
    return onlyRetrieveFromCache();
  }

  @Override
  @ag
  @androidx.annotation.j
  public GlideRequest<TranscodeType> G() {
    return skipMemoryCache();
  }

  @Override
  @androidx.annotation.j
  public GlideRequest<TranscodeType> H() {
    // H(), o() and clone() all end in copyRequest, so all three produce the same kind of copy.
    return copyRequest();
  }

  @Override
  @ag
  @androidx.annotation.j
  public GlideRequest<TranscodeType> b(@ah Bitmap bitmap) {
    // b(...) and c(...) overloads that take the same model type forward to the same load method.
    // Either base name yields the same request.
    return loadBitmap(bitmap);
  }

  @Override
  @ag
  @androidx.annotation.j
  public GlideRequest<TranscodeType> b(@ah Uri uri) {
    return loadUri(uri);
  }

  @Override
  @ag
  @androidx.annotation.j
  public GlideRequest<TranscodeType> b(@ag l<?, ? super TranscodeType> transitionOptions) {
    return transition(transitionOptions);
  }

  @Override
  @ag
  @androidx.annotation.j
  public GlideRequest<TranscodeType> b(@ah File file) {
    return loadFile(file);
  }

  @Override
  @ag
  @androidx.annotation.j
  public GlideRequest<TranscodeType> b(@ah @ak @q Integer resourceId) {
    return loadResourceId(resourceId);
  }

  @Override
  @ag
  @androidx.annotation.j
  public GlideRequest<TranscodeType> b(@ah Object model) {
    return loadObject(model);
  }

  @Override
  @ag
  @androidx.annotation.j
  public GlideRequest<TranscodeType> b(@ah String string) {
    return loadString(string);
  }

  @Override
  @Deprecated
  @androidx.annotation.j
  public GlideRequest<TranscodeType> b(@ah URL url) {
    return loadUrl(url);
  }

  @Override
  @ag
  @androidx.annotation.j
  public GlideRequest<TranscodeType> b(@ah byte[] bytes) {
    return loadBytes(bytes);
  }

  @Override
  @ag
  @androidx.annotation.j
  public GlideRequest<TranscodeType> b(@ah j<TranscodeType>... thumbnailRequests) {
    // This override is neither final nor annotated with @SafeVarargs. Calls through b(...) still
    // warn where thumbnails(...) would not.
    return thumbnails(thumbnailRequests);
  }

  @Override
  @ag
  @androidx.annotation.j
  public GlideRequest<TranscodeType> b(@ah Resources.Theme theme) {
    return theme(theme);
  }

  @Override
  @ag
  @androidx.annotation.j
  public GlideRequest<TranscodeType> b(@ag com.bumptech.glide.request.a_2<?> requestOptions) {
    return apply(requestOptions);
  }

  @Override
  @ag
  @androidx.annotation.j
  public GlideRequest<TranscodeType> c(@ah j<TranscodeType> thumbnailRequest) {
    return thumbnailWith(thumbnailRequest);
  }

  @Override
  @ag
  @androidx.annotation.j
  public GlideRequest<TranscodeType> c(@ag com.bumptech.glide.request.a_2<?> requestOptions) {
    return apply(requestOptions);
  }

  @Override
  @ag
  @androidx.annotation.j
  public GlideRequest<TranscodeType> c(@ah com.bumptech.glide.request.g<TranscodeType> requestListener) {
    return listener(requestListener);
  }

  @Override
  @ag
  @androidx.annotation.j
  public GlideRequest<TranscodeType> c(@r(a = 0.0, b = 1.0) float value) {
    return sizeMultiplier(value);
  }

  @Override
  @ag
  @androidx.annotation.j
  public GlideRequest<TranscodeType> c(int width, int height) {
    // Two ints select this overload and set the override size. A single int argument goes to
    // c(long) instead.
    return override(width, height);
  }

  @Override
  @ag
  @androidx.annotation.j
  public GlideRequest<TranscodeType> c(@y(a = 0L) long value) {
    return frame(value);
  }

  @Override
  @ag
  @androidx.annotation.j
  public GlideRequest<TranscodeType> c(@ag Bitmap.CompressFormat format) {
    return encodeFormat(format);
  }

  @Override
  @ag
  @androidx.annotation.j
  public GlideRequest<TranscodeType> c(@ag Priority priority) {
    return priority(priority);
  }

  @Override
  @ag
  @androidx.annotation.j
  public GlideRequest<TranscodeType> c(@ag DecodeFormat format) {
    return format(format);
  }

  @Override
  @ag
  @androidx.annotation.j
  public GlideRequest<TranscodeType> c(@ag com.bumptech.glide.load.c signature) {
    return signature(signature);
  }

  @Override
  @ag
  @androidx.annotation.j
  public <Y> GlideRequest<TranscodeType> c(@ag com.bumptech.glide.load.e<Y> option, @ag Y value) {
    return option(option, value);
  }

  @Override
  @ag
  @androidx.annotation.j
  public GlideRequest<TranscodeType> c(@ag h diskCacheStrategy) {
    return diskCacheStrategy(diskCacheStrategy);
  }

  @Override
  @ag
  @androidx.annotation.j
  public GlideRequest<TranscodeType> c(@ag DownsampleStrategy strategy) {
    return downsample(strategy);
  }

  @Override
  @ag
  @androidx.annotation.j
  public GlideRequest<TranscodeType> c(@ag Class<?> clazz) {
    return asClass(clazz);
  }

  @Override
  @ag
  @androidx.annotation.j
  public <Y> GlideRequest<TranscodeType> c(@ag Class<Y> clazz, @ag i<Y> transformation) {
    return transformClass(clazz, transformation);
  }

  @Override
  @Deprecated
  @ag
  @androidx.annotation.j
  public GlideRequest<TranscodeType> c(@ag i<Bitmap>... transformations) {
    return transforms(transformations);
  }

  @Override
  @ag
  @androidx.annotation.j
  public GlideRequest<TranscodeType> c(@ah Bitmap bitmap) {
    return loadBitmap(bitmap);
  }

  @Override
  @ag
  @androidx.annotation.j
  public GlideRequest<TranscodeType> c(@ah Uri uri) {
    return loadUri(uri);
  }

  @Override
  @ag
  @androidx.annotation.j
  public GlideRequest<TranscodeType> c(@ah File file) {
    return loadFile(file);
  }

  @Override
  @ag
  @androidx.annotation.j
  public GlideRequest<TranscodeType> c(@ah @ak @q Integer resourceId) {
    // A primitive int passed to c(...) never reaches this overload. Java tries widening before
    // boxing, so c(someIntId) binds to c(long) and sets frame instead. Pass an Integer, or call
    // loadResourceId or b(...), where boxing picks the Integer overload.
    return loadResourceId(resourceId);
  }

  @Override
  @ag
  @androidx.annotation.j
  public GlideRequest<TranscodeType> c(@ah Object model) {
    return loadObject(model);
  }

  @Override
  @ag
  @androidx.annotation.j
  public GlideRequest<TranscodeType> c(@ah String string) {
    return loadString(string);
  }

  @Override
  @Deprecated
  @androidx.annotation.j
  public GlideRequest<TranscodeType> c(@ah URL url) {
    return loadUrl(url);
  }

  @Override
  @ag
  @androidx.annotation.j
  public GlideRequest<TranscodeType> c(@ah byte[] bytes) {
    return loadBytes(bytes);
  }

  @Override
  @androidx.annotation.j
  public GlideRequest<TranscodeType> clone() throws CloneNotSupportedException {
    // copyRequest throws no checked exception. Callers holding this declared type must still catch
    // or declare CloneNotSupportedException because of the throws clause.
    return copyRequest();
  }

  @Override
  @ag
  @androidx.annotation.j
  public GlideRequest<TranscodeType> d(float sizeMultiplier) {
    return thumbnailMultiplier(sizeMultiplier);
  }

  @Override
  @ag
  public GlideRequest<TranscodeType> d(@ah j<TranscodeType> thumbnailRequest) {
    return thumbnail(thumbnailRequest);
  }

  @Override
  @ag
  @androidx.annotation.j
  public GlideRequest<TranscodeType> d(@ah com.bumptech.glide.request.g<TranscodeType> requestListener) {
    return addListener(requestListener);
  }

  @Override
  @ag
  @androidx.annotation.j
  public GlideRequest<TranscodeType> d(@ag i<Bitmap> transformation) {
    return optionalTransform(transformation);
  }

  @Override
  @ag
  @androidx.annotation.j
  public <Y> GlideRequest<TranscodeType> d(@ag Class<Y> clazz, @ag i<Y> transformation) {
    return optionalTransformClass(clazz, transformation);
  }

  @Override
  @ag
  @androidx.annotation.j
  public GlideRequest<TranscodeType> d(@ag i<Bitmap>... transformations) {
    return optionalTransforms(transformations);
  }

  @Override
  @ag
  @androidx.annotation.j
  public GlideRequest<TranscodeType> e(@ah Drawable drawable) {
    // Both e(Drawable) and i(Drawable) load the drawable as the model. Placeholder, error and
    // fallback drawables go through h, g and f instead.
    return loadDrawable(drawable);
  }

  @Override
  @ag
  @androidx.annotation.j
  public GlideRequest<TranscodeType> e(@ag i<Bitmap> transformation) {
    return transform(transformation);
  }

  @Override
  @ag
  @androidx.annotation.j
  public GlideRequest<TranscodeType> f(@ah Drawable drawable) {
    return fallback(drawable);
  }

  @Override
  @ag
  @androidx.annotation.j
  public GlideRequest<TranscodeType> f(boolean value) {
    // f(boolean) sets the disallow-hardware-config flag, while f(Drawable) sets the fallback
    // drawable.
    return disallowHardwareConfigFlag(value);
  }

  @Override
  @ag
  @androidx.annotation.j
  public GlideRequest<TranscodeType> g(@ah Drawable drawable) {
    return error(drawable);
  }

  @Override
  @ag
  @androidx.annotation.j
  public GlideRequest<TranscodeType> g(boolean value) {
    // g(boolean) sets the only-retrieve-from-cache flag, while g(Drawable) sets the error
    // drawable.
    return onlyRetrieveFromCacheFlag(value);
  }

  @Override
  @ag
  @androidx.annotation.j
  public GlideRequest<TranscodeType> h(@ah Drawable drawable) {
    return placeholder(drawable);
  }

  @Override
  @ag
  @androidx.annotation.j
  public GlideRequest<TranscodeType> h(boolean value) {
    // h(boolean) sets the skip-memory-cache flag, while h(Drawable) sets the placeholder. The
    // argument type decides which one applies.
    return skipMemoryCacheFlag(value);
  }

  @Override
  @ag
  @androidx.annotation.j
  public GlideRequest<TranscodeType> i(boolean value) {
    return useAnimationPool(value);
  }

  @Override
  @ag
  @androidx.annotation.j
  public GlideRequest<TranscodeType> i(@ah Drawable drawable) {
    // This is the same target as e(Drawable). Keep the two in step if one changes.
    return loadDrawable(drawable);
  }

  @Override
  @ag
  @androidx.annotation.j
  public GlideRequest<TranscodeType> l(@y(a = 0L) int value) {
    return timeout(value);
  }

  @Override
  @ag
  @androidx.annotation.j
  public GlideRequest<TranscodeType> m(@y(a = 0L, b = 100L) int value) {
    return encodeQuality(value);
  }

  @Override
  @ag
  @androidx.annotation.j
  protected GlideRequest<File> n() {
    // The return type is narrowed to GlideRequest<File>, so calls through n() keep the typed
    // builder.
    return asFileBase();
  }

  @Override
  @ag
  @androidx.annotation.j
  public GlideRequest<TranscodeType> n(int value) {
    return overrideSize(value);
  }

  @Override
  @androidx.annotation.j
  public GlideRequest<TranscodeType> o() {
    return copyRequest();
  }

  @Override
  @ag
  @androidx.annotation.j
  public GlideRequest<TranscodeType> o(@q int id) {
    return fallbackRes(id);
  }

  @Override
  @ag
  @androidx.annotation.j
  public GlideRequest<TranscodeType> p(@q int id) {
    return errorRes(id);
  }

  @Override
  @ag
  @androidx.annotation.j
  public GlideRequest<TranscodeType> q(@q int id) {
    return placeholderRes(id);
  }

  @Override
  @ag
  @androidx.annotation.j
  public GlideRequest<TranscodeType> w() {
    return lock();
  }

  @Override
  @ag
  @androidx.annotation.j
  public GlideRequest<TranscodeType> x() {
    return autoClone();
  }

  @Override
  @ag
  @androidx.annotation.j
  public GlideRequest<TranscodeType> y() {
    return disallowHardwareConfig();
  }

  @Override
  @ag
  @androidx.annotation.j
  public GlideRequest<TranscodeType> z() {
    return useAnimationPool();
  }
}
