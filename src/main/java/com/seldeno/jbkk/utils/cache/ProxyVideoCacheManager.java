package com.seldeno.jbkk.utils.cache;

import android.content.Context;

import com.blankj.utilcode.util.EncryptUtils;
import com.blankj.utilcode.util.FileUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 视频缓存: remote videos are copied into the app's cache folder while they are first played, and
 * later plays read the copy.
 */
public class ProxyVideoCacheManager {

    private static Proxy sProxy;

    public static synchronized Proxy getProxy(Context context) {
        if (sProxy == null) {
            sProxy = new Proxy(new File(context.getApplicationContext().getCacheDir(), "video-cache"));
        }
        return sProxy;
    }

    /**
     * Deletes every cached video; false if some file could not be deleted.
     */
    public static boolean clearAllCache(Context context) {
        Proxy proxy = getProxy(context);
        proxy.cancelAll();
        return FileUtils.deleteAllInDir(proxy.cacheDir);
    }

    public static class Proxy {

        private final File cacheDir;
        private final ExecutorService executor = Executors.newFixedThreadPool(2);
        private final Map<String, Download> downloads = new ConcurrentHashMap<>();

        Proxy(File cacheDir) {
            this.cacheDir = cacheDir;
        }

        /**
         * The cached copy of a remote video when it is complete; else the URL itself, and the copy
         * is started. Local paths come back unchanged.
         */
        public String getProxyUrl(String url) {
            if (!isRemote(url)) {
                return url;
            }
            File file = cacheFile(url);
            if (file.exists()) {
                return file.getAbsolutePath();
            }
            cache(url);
            return url;
        }

        public boolean isCached(String url) {
            return isRemote(url) && cacheFile(url).exists();
        }

        /**
         * Starts copying a remote video unless it is cached or being copied.
         */
        public void cache(String url) {
            if (!isRemote(url) || isCached(url) || downloads.containsKey(url)) {
                return;
            }
            Download download = new Download(url);
            downloads.put(url, download);
            executor.execute(download);
        }

        /**
         * Stops copying a video; its partial copy is dropped.
         */
        public void cancel(String url) {
            Download download = downloads.remove(url);
            if (download != null) {
                download.cancelled = true;
            }
        }

        void cancelAll() {
            for (String url : downloads.keySet()) {
                cancel(url);
            }
        }

        private static boolean isRemote(String url) {
            return url != null && (url.startsWith("http://") || url.startsWith("https://"));
        }

        private File cacheFile(String url) {
            String name = EncryptUtils.encryptMD5ToString(url);
            int dot = url.lastIndexOf('.');
            String suffix = dot > url.lastIndexOf('/') ? url.substring(dot).split("[?#]")[0] : "";
            return new File(cacheDir, name + suffix);
        }

        private class Download implements Runnable {
            private final String url;
            private volatile boolean cancelled;

            Download(String url) {
                this.url = url;
            }

            @Override
            public void run() {
                File file = cacheFile(url);
                File part = new File(file.getPath() + "." + Thread.currentThread().getId() + ".download");
                try {
                    FileUtils.createOrExistsDir(cacheDir);
                    HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
                    try (InputStream in = connection.getInputStream();
                         OutputStream out = new FileOutputStream(part)) {
                        byte[] buffer = new byte[8192];
                        int read;
                        while (!cancelled && (read = in.read(buffer)) != -1) {
                            out.write(buffer, 0, read);
                        }
                    } finally {
                        connection.disconnect();
                    }
                    if (!cancelled) {
                        part.renameTo(file);
                    }
                } catch (Exception ignored) {
                    // A failed copy leaves nothing cached; the video plays from its URL.
                } finally {
                    part.delete();
                    downloads.remove(url, this);
                }
            }
        }
    }
}
