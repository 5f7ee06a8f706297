package foundation;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

/**
 * A loading dialog for classes that are not a BaseActivity; both calls may come from any thread.
 */
public class LoadingHandler extends Handler {
    private final Context mContext;
    private ProgressDialog mDialog;

    public LoadingHandler(Context context) {
        super(Looper.getMainLooper());
        mContext = context;
    }

    public void showLoading() {
        post(() -> {
            if (mDialog == null) {
                mDialog = new ProgressDialog(mContext);
                mDialog.setCanceledOnTouchOutside(false);
            }
            mDialog.show();
        });
    }

    public void hideLoading() {
        post(() -> {
            if (mDialog != null && mDialog.isShowing()) {
                mDialog.dismiss();
            }
        });
    }
}
