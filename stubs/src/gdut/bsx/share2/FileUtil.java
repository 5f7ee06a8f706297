// Stand-in for Share2 (gdut.bsx.share2, not served): a content Uri for a file to share, through
// the app's FileProvider ("<package>.fileprovider"); a file outside its paths keeps a file Uri.
package gdut.bsx.share2;

import android.content.Context;
import android.net.Uri;

import androidx.core.content.FileProvider;

import java.io.File;

public class FileUtil {
    public static Uri getFileUri(Context context, String mimeType, File file) {
        try {
            return FileProvider.getUriForFile(context, context.getPackageName() + ".fileprovider", file);
        } catch (IllegalArgumentException e) {
            return Uri.fromFile(file);
        }
    }
}
