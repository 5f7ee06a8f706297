/*
 * A Glide transformation that crops an image to a circle with TransformationUtils.circleCrop. It
 * holds no settings, so every instance is equal to every other, has the same hash and writes the
 * same cache key.
 */
package foundation.imageloder.transformation;

import android.graphics.Bitmap;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;
import com.bumptech.glide.load.resource.bitmap.TransformationUtils;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;

/**
 * Crops an image to a circle (Glide's circle crop).
 */
public class GlideCircleTransformation extends BitmapTransformation {
    private static final String ID = "foundation.imageloder.transformation.GlideCircleTransformation";

    @Override
    protected Bitmap transform(BitmapPool pool, Bitmap toTransform, int outWidth, int outHeight) {
        return TransformationUtils.circleCrop(pool, toTransform, outWidth, outHeight);
    }

    @Override
    public void updateDiskCacheKey(MessageDigest messageDigest) {
        // The bytes of ID form the disk-cache key, which keeps this transformation's results
        // cached apart from those of other transformations.
        messageDigest.update(ID.getBytes(StandardCharsets.UTF_8));
    }

    @Override
    public boolean equals(Object o) {
        // Any two instances are equal, which matches the constant hashCode that Glide's caches
        // compare.
        return o instanceof GlideCircleTransformation;
    }

    @Override
    public int hashCode() {
        return ID.hashCode();
    }
}
