package com.bumptech.glide.load.d.f;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.bumptech.glide.load.b.v;
import com.bumptech.glide.load.i;

import java.nio.ByteBuffer;

/**
 * Converts GIF drawables into the bytes of the {@link ByteBuffer} that backs them.
 */
public class d implements e<com.bumptech.glide.load.d.e.c, byte[]> {

  @Nullable
  @Override
  public v<byte[]> a(
      @NonNull v<com.bumptech.glide.load.d.e.c> toTranscode, @NonNull i options) {
    com.bumptech.glide.load.d.e.c gifData = toTranscode.d();
    ByteBuffer byteBuffer = gifData.c();
    // The options are ignored; the result wraps whatever a_2.a yields for the drawable's backing
    // buffer.
    return new com.bumptech.glide.load.d.b.b(com.bumptech.glide.g.a_2.a(byteBuffer));
  }
}
