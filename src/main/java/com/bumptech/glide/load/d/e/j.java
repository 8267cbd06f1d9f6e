package com.bumptech.glide.load.d.e;

import android.support.annotation.NonNull;
import android.util.Log;

import com.bumptech.glide.load.ImageHeaderParser;
import com.bumptech.glide.load.b.v;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;
import java.util.List;

/**
 * Decodes GIFs from {@link InputStream}s by reading them into a {@link ByteBuffer}.
 */
public class j implements com.bumptech.glide.load.j<InputStream, c> {
  private final List<ImageHeaderParser> parsers;
  private final com.bumptech.glide.load.j<ByteBuffer, c> byteBufferDecoder;
  private final com.bumptech.glide.load.b.a.b arrayPool;

  public j(List<ImageHeaderParser> parsers,
      com.bumptech.glide.load.j<ByteBuffer, c> byteBufferDecoder,
      com.bumptech.glide.load.b.a.b arrayPool) {
    this.parsers = parsers;
    this.byteBufferDecoder = byteBufferDecoder;
    this.arrayPool = arrayPool;
  }

  /**
   * The length of the input stream is unknown, so all of its data is read into memory.
   * Returns null if reading fails.
   */
  private static byte[] toByteArray(InputStream is) {
    final int chunkSize = 16384;
    ByteArrayOutputStream buffer = new ByteArrayOutputStream(chunkSize);
    try {
      byte[] data = new byte[chunkSize];
      int readLen;
      // Each pass appends at most 16384 bytes, so a 40000-byte stream takes three reads (16384,
      // 16384, 7232) before read returns -1.
      while ((readLen = is.read(data)) != -1) {
        buffer.write(data, 0, readLen);
      }
      buffer.flush();
    } catch (IOException e) {
      if (Log.isLoggable("StreamGifDecoder", Log.WARN)) {
        Log.w("StreamGifDecoder", "Error reading data from stream", e);
      }
      // A read failure is logged and turned into null rather than thrown, so the caller must check
      // for it.
      return null;
    }
    return buffer.toByteArray();
  }

  @Override
  public v<c> a(@NonNull InputStream source, int width, int height,
      @NonNull com.bumptech.glide.load.i options) throws IOException {
    byte[] inputStreamBytes = toByteArray(source);
    if (inputStreamBytes == null) {
      // An unreadable stream gives no result instead of an exception.
      return null;
    }
    // The buffer wraps the array directly, with position 0 and limit equal to its length.
    ByteBuffer byteBuffer = ByteBuffer.wrap(inputStreamBytes);
    return byteBufferDecoder.a(byteBuffer, width, height, options);
  }

  @Override
  public boolean a(@NonNull InputStream source, @NonNull com.bumptech.glide.load.i options)
      throws IOException {
    // Claims the stream only when options.a(i.b) is false and the header parsers report a GIF.
    return !options.a(i.b)
      && com.bumptech.glide.load.f.a(parsers, source, arrayPool) == ImageHeaderParser.ImageType.GIF;
  }
}
