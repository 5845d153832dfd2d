package app.transcode;

import engine.Resource;

import gif.GifDrawable;

import bytes.BytesResource;

import util.ByteBufferUtil;

import java.nio.ByteBuffer;

public class GifBytesTranscoder implements ResourceTranscoder<GifDrawable, byte[]> {

    @Override
    public Resource<byte[]> transcode(Resource<GifDrawable> toTranscode) {
        GifDrawable gifDrawable = toTranscode.get();
        ByteBuffer byteBuffer = gifDrawable.getBuffer();
        // Returns the GIF's buffer contents as bytes; the source resource is not recycled.
        return new BytesResource(ByteBufferUtil.toBytes(byteBuffer));
    }
}
