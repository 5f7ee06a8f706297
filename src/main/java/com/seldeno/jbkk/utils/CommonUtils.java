package com.seldeno.jbkk.utils;

import android.app.ActivityManager;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.media.MediaMetadataRetriever;
import android.text.InputFilter;
import android.util.Base64;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.MimeTypeMap;

import com.blankj.utilcode.util.GsonUtils;
import com.blankj.utilcode.util.PermissionUtils;
import com.seldeno.jbkk.main.AppContext;
import com.seldeno.jbkk.modle.UserModel;
import com.seldeno.jbkk.widget.TipDialog;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.math.BigDecimal;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Collection;
import java.util.List;
import java.util.Locale;
import java.util.regex.Pattern;

import foundation.ToastManager;
import foundation.util.AppUtils;

/**
 * App-wide static helpers: text and list checks, number formatting, dialogs sizes, clipboard,
 * permission prompts and the small conversions the screens share.
 */
public class CommonUtils {

    /**
     * True when any of the texts is null or empty.
     */
    public static boolean isEmptyText(String... texts) {
        if (texts == null) {
            return true;
        }
        for (String text : texts) {
            if (text == null || text.length() == 0) {
                return true;
            }
        }
        return false;
    }

    public static boolean isEmptyList(Collection<?> list) {
        return list == null || list.isEmpty();
    }

    /**
     * True when every list is null or empty.
     */
    public static boolean isAllEmptyList(List<?>... lists) {
        if (lists != null) {
            for (List<?> list : lists) {
                if (!isEmptyList(list)) {
                    return false;
                }
            }
        }
        return true;
    }

    /**
     * Share of the screen width a dialog takes: 0.8 on a phone, 0.6 on a tablet.
     */
    public static float getDialogWidthPercent() {
        return AppUtils.isTablet() ? 0.6f : 0.8f;
    }

    /**
     * Same for a screen in landscape, where the width is the long side.
     */
    public static float getDialogWidthPercentInLand() {
        return AppUtils.isTablet() ? 0.4f : 0.5f;
    }

    /**
     * v1 / v2 rounded half up to scale decimals.
     */
    public static double div(Number v1, Number v2, int scale) {
        BigDecimal b1 = new BigDecimal(v1.toString());
        BigDecimal b2 = new BigDecimal(v2.toString());
        return b1.divide(b2, scale, BigDecimal.ROUND_HALF_UP).doubleValue();
    }

    /**
     * True when the id is the logged-in user's; false when logged out.
     */
    public static boolean isSelf(String userId) {
        String loginId = getLoginedUserId();
        return !isEmptyText(userId, loginId) && userId.equals(loginId);
    }

    public static String getLoginedUserId() {
        return UserModel.Companion.getUserId();
    }

    public static boolean isRemoteUrl(String path) {
        return path != null && (path.startsWith("http://") || path.startsWith("https://"));
    }

    public static void setClipboardText(Context ctx, String text) {
        ClipboardManager manager = (ClipboardManager) ctx.getSystemService(Context.CLIPBOARD_SERVICE);
        if (manager != null) {
            manager.setPrimaryClip(ClipData.newPlainText("text", text == null ? "" : text));
            ToastManager.manager.show("已复制到剪贴板");
        }
    }

    /**
     * The text that bytes written by string2HexBytes (or a device's reply) hold: the poll test
     * looks for "A" + its command in it. Null gives "".
     */
    public static String hexBytes2String(byte[] bytes) {
        return bytes == null ? "" : new String(bytes, StandardCharsets.UTF_8);
    }

    /**
     * The bytes of text followed by the bytes the hex string hexSuffix stands for ("0D0A" = CR LF).
     */
    public static byte[] string2HexBytes(String text, String hexSuffix) {
        byte[] head = text.getBytes(StandardCharsets.UTF_8);
        int n = hexSuffix == null ? 0 : hexSuffix.length() / 2;
        byte[] result = new byte[head.length + n];
        System.arraycopy(head, 0, result, 0, head.length);
        for (int i = 0; i < n; i++) {
            result[head.length + i] = (byte) Integer.parseInt(hexSuffix.substring(i * 2, i * 2 + 2), 16);
        }
        return result;
    }

    public static void showCameraPermissionDialog(Context ctx, DialogInterface.OnClickListener onClick) {
        showPermissionDialog(ctx, "相机", onClick);
    }

    public static void showLocationPermissionDialog(Context ctx) {
        showPermissionDialog(ctx, "定位", (dialog, which) -> dialog.dismiss());
    }

    private static void showPermissionDialog(Context ctx, String name, DialogInterface.OnClickListener onCancel) {
        TipDialog.show(ctx, "缺少" + name + "权限，请在“设置-权限”中打开" + name + "权限", "去设置", "取消", true,
                (dialog, which) -> {
                    dialog.dismiss();
                    PermissionUtils.launchAppDetailsSettings();
                }, onCancel);
    }

    /**
     * Minutes of a duration in seconds, e.g. 150 gives "2.5".
     */
    public static String formatSecond(long seconds) {
        BigDecimal minutes = new BigDecimal(seconds).divide(new BigDecimal(60), 1, BigDecimal.ROUND_HALF_UP);
        return minutes.stripTrailingZeros().toPlainString();
    }

    /**
     * Replaces target's elements with deep copies of source's.
     */
    @SuppressWarnings("unchecked")
    public static <T> void listClone(List<T> target, List<T> source) {
        target.clear();
        for (T item : source) {
            target.add((T) GsonUtils.fromJson(GsonUtils.toJson(item), item.getClass()));
        }
    }

    public static boolean isNumeric(String s) {
        return s != null && s.length() > 0 && Pattern.matches("[0-9]+", s);
    }

    public static boolean isEqulesString(String a, String b) {
        return a == null ? b == null : a.equals(b);
    }

    /**
     * True while the app's process has a task, i.e. it can route inside the app.
     */
    public static boolean isBackgroundRunning(Context ctx) {
        ActivityManager manager = (ActivityManager) ctx.getSystemService(Context.ACTIVITY_SERVICE);
        return manager != null && !manager.getAppTasks().isEmpty();
    }

    /**
     * URL-encodes the non-ASCII characters of a header value and keeps the rest.
     */
    public static String encodeZH(String s) throws UnsupportedEncodingException {
        StringBuilder builder = new StringBuilder();
        for (int i = 0; i < s.length(); i++) {
            char c = s.charAt(i);
            if (Character.isHighSurrogate(c) && i + 1 < s.length() && Character.isLowSurrogate(s.charAt(i + 1))) {
                builder.append(URLEncoder.encode(s.substring(i, i + 2), "UTF-8"));
                i++;
            } else if (c <= 0x1f || c >= 0x7f) {
                builder.append(URLEncoder.encode(String.valueOf(c), "UTF-8"));
            } else {
                builder.append(c);
            }
        }
        return builder.toString();
    }

    public static void removeViewFormParent(View v) {
        if (v != null && v.getParent() instanceof ViewGroup) {
            ((ViewGroup) v.getParent()).removeView(v);
        }
    }

    public static long getVideoBitrate(String videoPath) {
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(videoPath);
            String bitrate = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_BITRATE);
            return bitrate == null ? 0 : Long.parseLong(bitrate);
        } catch (Exception e) {
            return 0;
        } finally {
            try {
                retriever.release();
            } catch (Exception ignored) {
            }
        }
    }

    /**
     * Time left until targetTime (server seconds) as "DD:HH:MM:SS", or "" once it is reached.
     */
    public static String getTimeDiff(long targetTime) {
        long diff = targetTime - currentTimeSeconds();
        if (diff <= 0) {
            return "";
        }
        return String.format(Locale.US, "%02d:%02d:%02d:%02d",
                diff / 86400, diff % 86400 / 3600, diff % 3600 / 60, diff % 60);
    }

    public static String getMimeType(File file) {
        String extension = MimeTypeMap.getFileExtensionFromUrl(file.getName());
        String type = extension == null ? null : MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension.toLowerCase(Locale.US));
        return type == null ? "application/octet-stream" : type;
    }

    /**
     * A message time (milliseconds): "HH:mm" today, "昨天 HH:mm" yesterday, else the date.
     */
    public static String formatDisplayDate(long timestamp) {
        Calendar now = Calendar.getInstance();
        Calendar time = Calendar.getInstance();
        time.setTimeInMillis(timestamp);
        String clock = new SimpleDateFormat("HH:mm", Locale.CHINA).format(time.getTime());
        if (now.get(Calendar.YEAR) == time.get(Calendar.YEAR)) {
            int days = now.get(Calendar.DAY_OF_YEAR) - time.get(Calendar.DAY_OF_YEAR);
            if (days == 0) {
                return clock;
            } else if (days == 1) {
                return "昨天 " + clock;
            }
            return new SimpleDateFormat("MM-dd HH:mm", Locale.CHINA).format(time.getTime());
        }
        return new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA).format(time.getTime());
    }

    /**
     * The blob the browse-record endpoint takes: the JSON text, Base64 (URL-safe, no wrap).
     */
    public static String encryptData(String data) {
        return Base64.encodeToString(data.getBytes(StandardCharsets.UTF_8), Base64.URL_SAFE | Base64.NO_WRAP);
    }

    public static long currentTimeSeconds() {
        return System.currentTimeMillis() / 1000;
    }

    /**
     * Rejects typed text that does not match regex.
     */
    public static InputFilter[] createInputFilter(String regex) {
        Pattern pattern = Pattern.compile(regex);
        return new InputFilter[]{(source, start, end, dest, dstart, dend) ->
                pattern.matcher(source).matches() ? null : ""};
    }
}
