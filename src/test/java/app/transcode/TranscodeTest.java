/*
 * Exercises TranscoderRegistry together with a Bitmap-to-bytes transcoder and a
 * GifDrawable-to-bytes transcoder. The registry is keyed by source and target class. Lookup
 * returns the shared UnitTranscoder when the source is assignable to the target. Otherwise it
 * returns the first transcoder registered for that pair, and it throws IllegalArgumentException
 * when none is registered. Results are wrapped in SimpleResource, and get() unwraps them.
 */
package app.transcode;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertThrows;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.bumptech.glide.gifdecoder.StandardGifDecoder;
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPoolAdapter;
import com.bumptech.glide.load.resource.SimpleResource;
import com.bumptech.glide.load.resource.UnitTransformation;
import com.bumptech.glide.load.resource.gif.GifBitmapProvider;
import com.bumptech.glide.load.resource.gif.GifDrawable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class TranscodeTest {
    // A 1x1 two-colour GIF.
    private static final byte[] GIF = {
            'G', 'I', 'F', '8', '9', 'a', 1, 0, 1, 0, (byte) 0x80, 0, 0,
            0, 0, 0, (byte) 0xff, (byte) 0xff, (byte) 0xff,
            0x2c, 0, 0, 0, 0, 1, 0, 1, 0, 0, 2, 2, 0x44, 1, 0, 0x3b};

    @Test
    public void registryTranscodesBitmapToJpegBytesThatDecodeToItsSize() {
        TranscoderRegistry registry = new TranscoderRegistry();
        registry.register(Bitmap.class, byte[].class, new BitmapBytesTranscoder());
        Bitmap bitmap = Bitmap.createBitmap(20, 10, Bitmap.Config.ARGB_8888);

        // The no-argument transcoder's output starts with FF D8, the JPEG start-of-image marker,
        // which the next two assertions check.
        byte[] bytes = registry.get(Bitmap.class, byte[].class).transcode(new SimpleResource<>(bitmap)).get();

        assertEquals((byte) 0xFF, bytes[0]);
        assertEquals((byte) 0xD8, bytes[1]);
        // Decoding the bytes again checks that the 20 by 10 size survives compression.
        Bitmap decoded = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
        assertEquals(20, decoded.getWidth());
        assertEquals(10, decoded.getHeight());
    }

    @Test
    public void registryPrefersIdentityThenFirstMatchAndFailsWithoutOne() {
        TranscoderRegistry registry = new TranscoderRegistry();
        BitmapBytesTranscoder first = new BitmapBytesTranscoder();
        registry.register(Bitmap.class, byte[].class, first);
        // A second, PNG at quality 100 transcoder is registered for the same pair; the assertion
        // below shows the lookup keeps the first one registered.
        registry.register(Bitmap.class, byte[].class, new BitmapBytesTranscoder(Bitmap.CompressFormat.PNG, 100));

        // Bitmap is assignable to Object, so the identity transcoder is returned even though no
        // such pair was registered.
        assertSame(UnitTranscoder.getInstance(), registry.get(Bitmap.class, Object.class));
        assertSame(first, registry.get(Bitmap.class, byte[].class));
        // Nothing is registered from GifDrawable to byte[] in this registry, so the lookup fails
        // instead of returning null.
        assertThrows(IllegalArgumentException.class, () -> registry.get(GifDrawable.class, byte[].class));
    }

    @Test
    public void gifDrawableBecomesItsBytes() {
        StandardGifDecoder decoder = new StandardGifDecoder(new GifBitmapProvider(new BitmapPoolAdapter()));
        // The decoder is fed the raw bytes so that the drawable built from it wraps exactly this
        // data.
        decoder.read(GIF);
        GifDrawable drawable = new GifDrawable(RuntimeEnvironment.getApplication(), decoder,
                UnitTransformation.get(), 1, 1, Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888));

        // The output must equal the input byte for byte, so the transcoder returns the drawable's
        // source data unchanged.
        assertArrayEquals(GIF, new GifBytesTranscoder().transcode(new SimpleResource<>(drawable)).get());
    }
}
