package foundation;

import android.text.TextUtils;
import android.widget.Toast;

import androidx.annotation.StringRes;

import com.blankj.utilcode.util.Utils;

/**
 * Short toasts on the application context, reachable from any screen through the static manager.
 */
public class ToastManager {
    public static ToastManager manager = new ToastManager();

    public void show(CharSequence msg) {
        // Replies without a message (null or "") show nothing.
        if (TextUtils.isEmpty(msg)) {
            return;
        }
        Toast.makeText(Utils.getApp(), msg, Toast.LENGTH_SHORT).show();
    }

    public void show(@StringRes int resId) {
        show(Utils.getApp().getString(resId));
    }
}
