package com.bumptech.glide.load.d.f;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.bumptech.glide.g.j;
import com.bumptech.glide.load.b.v;
import com.bumptech.glide.load.d.a.q;
import com.bumptech.glide.load.i;

/**
 * Converts {@link Bitmap}s into {@link BitmapDrawable}s using the given {@link Resources}.
 */
public class b implements e<Bitmap, BitmapDrawable> {
  private final Resources resources;

  public b(@NonNull Resources resources) {
    this.resources = j.a(resources);
  }

  @Nullable
  @Override
  public v<BitmapDrawable> a(
      @NonNull v<Bitmap> toTranscode, @NonNull i options) {
    // The options are not consulted; the conversion is handed to q.a together with the stored
    // resources.
    return q.a(resources, toTranscode);
  }
}
