package com.bumptech.glide;

import ad.andorra.turismeactiu.GlideRequests;
import ad.andorra.turismeactiu.TurismeGlideModule;

import android.content.Context;

import androidx.annotation.NonNull;

import com.bumptech.glide.manager.RequestManagerRetriever;

import java.util.Collections;
import java.util.Set;

/**
 * Glide finds this class by name and hands it its builder and registry. Glide's annotation
 * processor generates it for the app's {@link TurismeGlideModule}; written here by hand, since the
 * processor would also regenerate the committed GlideRequest(s). It delegates to the app's module
 * and makes {@code Glide.with(...)} return {@link GlideRequests}.
 */
final class GeneratedAppGlideModuleImpl extends GeneratedAppGlideModule {
  private final TurismeGlideModule appGlideModule;

  /**
   * Glide creates this class by reflection with a Context argument, so this constructor signature
   * has to stay even though it only builds the app's module.
   */
  public GeneratedAppGlideModuleImpl(Context context) {
    appGlideModule = new TurismeGlideModule();
  }

  @Override
  public void applyOptions(@NonNull Context context, @NonNull GlideBuilder builder) {
    appGlideModule.applyOptions(context, builder);
  }

  @Override
  public void registerComponents(@NonNull Context context, @NonNull Glide glide, @NonNull Registry registry) {
    appGlideModule.registerComponents(context, glide, registry);
  }

  @Override
  public boolean isManifestParsingEnabled() {
    return appGlideModule.isManifestParsingEnabled();
  }

  @NonNull
  @Override
  Set<Class<?>> getExcludedModuleClasses() {
    // No module class is excluded, so any module found by manifest parsing, if enabled, is kept.
    return Collections.emptySet();
  }

  @NonNull
  @Override
  RequestManagerRetriever.RequestManagerFactory getRequestManagerFactory() {
    // Every RequestManager Glide creates is a GlideRequests, which is why Glide.with(...) returns
    // that type.
    return GlideRequests::new;
  }
}
