/*
 * Checks Glide's GIF pipeline by building its parts directly. A stream decoder wraps a byte-buffer
 * decoder, and both share one bitmap pool and one array pool. The decoder must accept only the GIF
 * bytes, decode them to a drawable of the image's own size, and transcode back to the identical
 * bytes. A bitmap-to-drawable transcoder is checked against the same pool.
 */
package com.ixlanor.call;

import static org.junit.Assert.*;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;

import com.bumptech.glide.load.ImageHeaderParser;
import com.bumptech.glide.load.Options;
import com.bumptech.glide.load.engine.Resource;
import com.bumptech.glide.load.engine.bitmap_recycle.LruArrayPool;
import com.bumptech.glide.load.engine.bitmap_recycle.LruBitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapResource;
import com.bumptech.glide.load.resource.bitmap.DefaultImageHeaderParser;
import com.bumptech.glide.load.resource.gif.ByteBufferGifDecoder;
import com.bumptech.glide.load.resource.gif.GifDrawable;
import com.bumptech.glide.load.resource.gif.GifOptions;
import com.bumptech.glide.load.resource.gif.StreamGifDecoder;
import com.bumptech.glide.load.resource.transcode.BitmapDrawableTranscoder;
import com.bumptech.glide.load.resource.transcode.GifDrawableBytesTranscoder;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.List;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

public class GlideTest extends AppTestBase {

    // 3x2 red one-frame GIF
    private static final byte[] GIF = ("GIF89a\3\0\2\0\u00f0\0\0\u00ff\0\0\0\0\0!\u00f9\4\0\0\0\0\0,\0\0\0\0"
            + "\3\0\2\0\0\2\2\u0084_\0;").getBytes(StandardCharsets.ISO_8859_1);

    @Test
    public void gifStreamDecodesAndTranscodes() throws Exception {
        Context ctx = RuntimeEnvironment.getApplication();
        // A 1 MiB (1 << 20 bytes) bitmap pool, shared by the GIF decoder and by the BitmapResource
        // wrapped at the end.
        LruBitmapPool pool = new LruBitmapPool(1 << 20);
        LruArrayPool arrays = new LruArrayPool();
        List<ImageHeaderParser> parsers = Collections.singletonList(new DefaultImageHeaderParser());
        // The stream decoder reads headers through the same parser list and array pool, then
        // passes the bytes to the byte-buffer decoder, which decodes the frames.
        StreamGifDecoder decoder = new StreamGifDecoder(parsers, new ByteBufferGifDecoder(ctx, parsers, pool, arrays), arrays);
        Options options = new Options();
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        // A blank 4x4 PNG gives handles() a valid image that is not a GIF, which it must reject.
        Bitmap bitmap = Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888);
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, png);

        assertTrue(decoder.handles(new ByteArrayInputStream(GIF), options));
        assertFalse(decoder.handles(new ByteArrayInputStream(png.toByteArray()), options));
        // Even GIF bytes must be refused when DISABLE_ANIMATION is set; a fresh Options is used so
        // the shared one stays unset for decode below.
        assertFalse(decoder.handles(new ByteArrayInputStream(GIF), new Options().set(GifOptions.DISABLE_ANIMATION, true)));

        // The requested 3x2 matches the image, so the intrinsic size checks expect exactly the
        // GIF's own width and height.
        Resource<GifDrawable> gif = decoder.decode(new ByteArrayInputStream(GIF), 3, 2, options);
        assertEquals(3, gif.get().getIntrinsicWidth());
        assertEquals(2, gif.get().getIntrinsicHeight());
        // The bytes transcoder must hand back the original encoded GIF byte for byte.
        assertArrayEquals(GIF, new GifDrawableBytesTranscoder().transcode(gif, options).get());

        // The bitmap is wrapped, not copied: assertSame requires the drawable to hold the very
        // Bitmap that was pooled.
        BitmapDrawable drawable = new BitmapDrawableTranscoder(ctx.getResources()).transcode(BitmapResource.obtain(bitmap, pool), options).get();
        assertSame(bitmap, drawable.getBitmap());
    }
}
