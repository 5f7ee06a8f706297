// Stand-in for Umeng Share (com.umeng.socialize, not served): an image from a URL, a file or a
// resource, shared as a stream.
package com.umeng.socialize.media;

import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import java.io.File;

public class UMImage extends UMBaseMedia {
    private final Uri uri;

    public UMImage(Context context, String imageUrl) {
        super(imageUrl);
        uri = Uri.parse(imageUrl);
    }

    public UMImage(Context context, File file) {
        super(file.getAbsolutePath());
        uri = Uri.fromFile(file);
    }

    public UMImage(Context context, int resId) {
        super(null);
        uri = new Uri.Builder().scheme(ContentResolver.SCHEME_ANDROID_RESOURCE)
                .authority(context.getPackageName()).appendPath(String.valueOf(resId)).build();
    }

    Uri toUri() {
        return uri;
    }

    @Override
    public void fill(Intent intent) {
        intent.setType("image/*");
        intent.putExtra(Intent.EXTRA_STREAM, uri);
    }
}
