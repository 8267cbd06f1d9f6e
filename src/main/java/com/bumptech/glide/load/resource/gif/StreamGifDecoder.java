package com.bumptech.glide.load.resource.gif;

import android.support.annotation.NonNull;
import android.util.Log;

import com.bumptech.glide.load.ImageHeaderParser;
import com.bumptech.glide.load.ImageHeaderParserUtils;
import com.bumptech.glide.load.Options;
import com.bumptech.glide.load.ResourceDecoder;
import com.bumptech.glide.load.engine.Resource;
import com.bumptech.glide.load.engine.bitmap_recycle.ArrayPool;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;
import java.util.List;

/**
 * Decodes GIFs from {@link InputStream}s by reading them into a {@link ByteBuffer}.
 */
public class StreamGifDecoder implements ResourceDecoder<InputStream, GifDrawable> {
  private final List<ImageHeaderParser> parsers;
  private final ResourceDecoder<ByteBuffer, GifDrawable> byteBufferDecoder;
  private final ArrayPool arrayPool;

  public StreamGifDecoder(List<ImageHeaderParser> parsers,
      ResourceDecoder<ByteBuffer, GifDrawable> byteBufferDecoder,
      ArrayPool arrayPool) {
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
  public Resource<GifDrawable> decode(@NonNull InputStream source, int width, int height,
      @NonNull Options options) throws IOException {
    byte[] inputStreamBytes = toByteArray(source);
    if (inputStreamBytes == null) {
      // An unreadable stream gives no result instead of an exception.
      return null;
    }
    // The buffer wraps the array directly, with position 0 and limit equal to its length.
    ByteBuffer byteBuffer = ByteBuffer.wrap(inputStreamBytes);
    return byteBufferDecoder.decode(byteBuffer, width, height, options);
  }

  @Override
  public boolean handles(@NonNull InputStream source, @NonNull Options options)
      throws IOException {
    // Claims the stream only when GIF animation is not disabled and the header parsers report a GIF.
    return !options.get(GifOptions.DISABLE_ANIMATION)
      && ImageHeaderParserUtils.getType(parsers, source, arrayPool) == ImageHeaderParser.ImageType.GIF;
  }
}
