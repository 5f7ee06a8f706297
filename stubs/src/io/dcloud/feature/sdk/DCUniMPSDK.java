// Stand-in for the DCloud uni-app mini-program SDK (io.dcloud, not served). A plain host: it keeps
// the mini-program that runs (one at a time) and the page it was started at, releases a downloaded
// .wgt package (a zip; any other file is refused) into the app's run path, and takes events only
// while a program runs. It renders no mini-program pages.
package io.dcloud.feature.sdk;

import android.content.Context;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import io.dcloud.feature.sdk.Interface.IDCUniMPAppSplashView;

public class DCUniMPSDK {

    public interface IDCUniMPPreInitCallback {
        void onInitFinished(boolean isSuccess);
    }

    public interface IMenuButtonClickCallBack {
        void onClick(String appId, String buttonId);
    }

    public interface ICallBack {
        void onCallBack(int code, Object pArgs);
    }

    private static final DCUniMPSDK instance = new DCUniMPSDK();

    private Context context;
    private DCSDKInitConfig config;
    private IMenuButtonClickCallBack menuButtonClickCallBack;
    private String runingAppid;
    private String runingPath;

    public static DCUniMPSDK getInstance() {
        return instance;
    }

    public void initialize(Context context, DCSDKInitConfig config, IDCUniMPPreInitCallback callback) {
        this.context = context.getApplicationContext();
        this.config = config;
        if (callback != null) {
            callback.onInitFinished(true);
        }
    }

    public boolean isInitialize() {
        return config != null;
    }

    public void setDefMenuButtonClickCallBack(IMenuButtonClickCallBack callBack) {
        this.menuButtonClickCallBack = callBack;
    }

    public void startApp(Context context, String appId, Class<? extends IDCUniMPAppSplashView> splashClass) {
        startApp(context, appId, splashClass, null);
    }

    public void startApp(Context context, String appId, Class<? extends IDCUniMPAppSplashView> splashClass, String path) {
        if (config == null) {
            throw new IllegalStateException("uni-MP SDK not initialized");
        }
        runingAppid = appId;
        runingPath = path;
    }

    public String getRuningAppid() {
        return runingAppid;
    }

    public boolean sendUniMPEvent(String event, Object data) {
        return runingAppid != null;
    }

    public void closeCurrentApp() {
        runingAppid = null;
        runingPath = null;
    }

    public String getAppBasePath(Context context) {
        return new File(context.getFilesDir(), "apps").getAbsolutePath() + File.separator;
    }

    /** Unpacks the .wgt at wgtPath into the run path of appId: code 1 on success, -1 on failure or a file that is no package. */
    public void releaseWgtToRunPathFromePath(String appId, String wgtPath, ICallBack callBack) {
        File target = new File(getAppBasePath(context), appId + File.separator + "www");
        int code = -1;
        try (ZipInputStream zip = new ZipInputStream(new FileInputStream(wgtPath))) {
            ZipEntry entry;
            while ((entry = zip.getNextEntry()) != null) {
                code = 1;
                File out = new File(target, entry.getName());
                if (entry.isDirectory()) {
                    out.mkdirs();
                    continue;
                }
                out.getParentFile().mkdirs();
                try (OutputStream os = new FileOutputStream(out)) {
                    byte[] buffer = new byte[8192];
                    int read;
                    while ((read = zip.read(buffer)) > 0) {
                        os.write(buffer, 0, read);
                    }
                }
            }
        } catch (IOException e) {
            code = -1;
        }
        if (callBack != null) {
            callBack.onCallBack(code, null);
        }
    }
}
