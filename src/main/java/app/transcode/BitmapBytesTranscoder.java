/*
 * Encodes a Bitmap resource into a byte array with the configured compression format and quality,
 * then releases the input resource.
 */
package app.transcode;

import android.graphics.Bitmap;

import com.bumptech.glide.load.resource.bytes.BytesResource;

import com.bumptech.glide.load.engine.Resource;

import java.io.ByteArrayOutputStream;

public class BitmapBytesTranscoder implements ResourceTranscoder<Bitmap, byte[]> {

    private final Bitmap.CompressFormat format;
    private final int quality;

    public BitmapBytesTranscoder() {
        // Defaults to JPEG at quality 100, the top of the 0 to 100 range.
        this(Bitmap.CompressFormat.JPEG, 100);
    }

    public BitmapBytesTranscoder(Bitmap.CompressFormat format, int quality) {
        this.format = format;
        this.quality = quality;
    }

    @Override
    public Resource<byte[]> transcode(Resource<Bitmap> toTranscode) {
        ByteArrayOutputStream os = new ByteArrayOutputStream();
        toTranscode.get().compress(format, quality, os);
        // Recycling comes only after compress has read the pixels; the input must not be used
        // afterwards.
        toTranscode.recycle();
        return new BytesResource(os.toByteArray());
    }
}
