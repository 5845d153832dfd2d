/*
 * Turns a Bitmap resource into a BitmapDrawable resource built lazily from the same bitmap, using
 * the Resources and BitmapPool given at construction.
 */
package app.transcode;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;

import com.bumptech.glide.load.resource.bitmap.LazyBitmapDrawableResource;

import com.bumptech.glide.load.engine.Resource;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;

import com.bumptech.glide.util.Preconditions;

public class BitmapDrawableTranscoder implements  ResourceTranscoder<Bitmap, BitmapDrawable> {

    private final BitmapPool bitmapPool;
    private final Resources resources;

    public BitmapDrawableTranscoder(Resources resources, BitmapPool bitmapPool) {
        // A null Resources or pool throws at construction instead of during a later transcode.
        this.resources = Preconditions.checkNotNull(resources);
        this.bitmapPool = Preconditions.checkNotNull(bitmapPool);
    }

    @Override
    public Resource<BitmapDrawable> transcode(Resource<Bitmap> toTranscode) {
        // The input resource is not recycled here; its bitmap is handed to the new resource.
        return LazyBitmapDrawableResource.obtain(resources, bitmapPool, toTranscode.get());
    }
}
