package foundation.helper;

import com.blankj.utilcode.util.CleanUtils;

import foundation.ToastManager;

public class UIHelper {

    /**
     * Deletes the app's internal and external cache folders.
     */
    public static void clearAppCache(boolean showToast) {
        CleanUtils.cleanInternalCache();
        CleanUtils.cleanExternalCache();
        if (showToast) {
            ToastManager.manager.show("缓存已清除");
        }
    }
}
