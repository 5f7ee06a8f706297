// Stand-in for the Lebo casting SDK (com.hpplay, not served). There are no TV receivers here: a
// browse finds the receivers the run gives (LelinkSourceSDK.devices, set by a test, or
// -Dlelink.devices=name@ip,name@ip on the start command). Connecting to one of them succeeds; the
// URL handed to startPlayMedia is kept as the media playing on that receiver, and the play
// listener hears loading, start, pause, seek and stop as a receiver reports them. Results arrive
// on the main thread after the call returns, as the SDK's own do from its worker threads.
package com.hpplay.sdk.source.api;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.hpplay.sdk.source.browse.api.IBrowseListener;
import com.hpplay.sdk.source.browse.api.LelinkServiceInfo;

import java.util.ArrayList;
import java.util.List;

public class LelinkSourceSDK {

    public static final int BROWSE_SUCCESS = 1;
    public static final int DISCONNECT_NORMAL = 212000;

    /**
     * The receivers within reach.
     */
    public static final List<LelinkServiceInfo> devices = parseDevices(System.getProperty("lelink.devices"));

    private static LelinkSourceSDK instance;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final List<LelinkServiceInfo> connectInfos = new ArrayList<>();
    private IBrowseListener browseListener;
    private IConnectListener connectListener;
    private ILelinkPlayerListener playListener;
    private LelinkPlayerInfo playingMedia;
    private boolean paused;
    private boolean browsing;

    public static synchronized LelinkSourceSDK getInstance() {
        if (instance == null) {
            instance = new LelinkSourceSDK();
        }
        return instance;
    }

    private static List<LelinkServiceInfo> parseDevices(String spec) {
        List<LelinkServiceInfo> list = new ArrayList<>();
        if (spec == null) return list;
        for (String item : spec.split(",")) {
            int at = item.lastIndexOf('@');
            if (at > 0) list.add(new LelinkServiceInfo(item.substring(0, at).trim(), item.substring(at + 1).trim()));
        }
        return list;
    }

    public void bindSdk(Context context, String appId, String appSecret, IBindSdkListener listener) {
        boolean result = context != null;
        handler.post(() -> listener.onBindCallback(result));
    }

    public void setDebugMode(boolean debug) {
    }

    public void setBrowseResultListener(IBrowseListener listener) {
        browseListener = listener;
    }

    public void setConnectListener(IConnectListener listener) {
        connectListener = listener;
    }

    public void setPlayListener(ILelinkPlayerListener listener) {
        playListener = listener;
    }

    public void startBrowse() {
        browsing = true;
        List<LelinkServiceInfo> found = new ArrayList<>(devices);
        handler.post(() -> {
            if (browsing && browseListener != null) browseListener.onBrowse(BROWSE_SUCCESS, found);
        });
    }

    public void stopBrowse() {
        browsing = false;
    }

    public void connect(LelinkServiceInfo info) {
        if (info == null || !devices.contains(info)) return;
        if (!connectInfos.contains(info)) connectInfos.add(info);
        handler.post(() -> {
            if (connectListener != null) connectListener.onConnect(info, 0);
        });
    }

    public void disConnect(LelinkServiceInfo info) {
        if (!connectInfos.remove(info)) return;
        if (playingMedia != null && info.equals(playingMedia.getLelinkServiceInfo())) {
            stopPlay();
        }
        handler.post(() -> {
            if (connectListener != null) connectListener.onDisconnect(info, DISCONNECT_NORMAL, 0);
        });
    }

    public List<LelinkServiceInfo> getConnectInfos() {
        return new ArrayList<>(connectInfos);
    }

    public void startPlayMedia(LelinkPlayerInfo info) {
        if (info == null || info.getUrl() == null || !connectInfos.contains(info.getLelinkServiceInfo())) return;
        playingMedia = info;
        paused = false;
        report(listener -> {
            listener.onLoading();
            listener.onStart();
        });
    }

    /**
     * The media the connected receiver plays, or null.
     */
    public LelinkPlayerInfo getPlayingMedia() {
        return playingMedia;
    }

    public void pause() {
        if (playingMedia == null || paused) return;
        paused = true;
        report(ILelinkPlayerListener::onPause);
    }

    public void resume() {
        if (playingMedia == null || !paused) return;
        paused = false;
        report(ILelinkPlayerListener::onStart);
    }

    public void seekTo(int position) {
        if (playingMedia == null) return;
        report(listener -> listener.onSeekComplete(position));
    }

    public void stopPlay() {
        if (playingMedia == null) return;
        playingMedia = null;
        paused = false;
        report(ILelinkPlayerListener::onStop);
    }

    private interface Report {
        void to(ILelinkPlayerListener listener);
    }

    private void report(Report report) {
        handler.post(() -> {
            if (playListener != null) report.to(playListener);
        });
    }
}
