/*
 * Stand-in for AndroidVideoCache's HttpProxyCacheServer (com.danikula.videocache), in the form the
 * app calls, with the preLoad of the fork it was built against. It runs no local proxy: preLoad
 * downloads the whole video into the cache folder in the background (a partial file could not be
 * played without the proxy, so the percentage is not used), and getProxyUrl hands back the cached
 * file's URL once the download is complete, else the original URL. The cache keeps at most
 * maxCacheSize bytes and maxCacheFilesCount files, dropping the least recently used first.
 */
package com.danikula.videocache;

import android.content.Context;
import android.net.Uri;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.Set;

public class HttpProxyCacheServer {

    private static final String TAG = "HttpProxyCacheServer";
    private static final String PARTIAL = ".download";

    public static class Builder {
        private final File cacheRoot;
        private long maxCacheSize = 512 * 1024 * 1024;
        private int maxCacheFilesCount = Integer.MAX_VALUE;

        public Builder(Context context) {
            cacheRoot = new File(context.getCacheDir(), "video-cache");
        }

        public Builder maxCacheSize(long maxSize) {
            maxCacheSize = maxSize;
            return this;
        }

        public Builder maxCacheFilesCount(int count) {
            maxCacheFilesCount = count;
            return this;
        }

        public HttpProxyCacheServer build() {
            return new HttpProxyCacheServer(this);
        }
    }

    private final File cacheRoot;
    private final long maxCacheSize;
    private final int maxCacheFilesCount;
    private final Set<String> downloading = Collections.synchronizedSet(new HashSet<String>());

    private HttpProxyCacheServer(Builder builder) {
        cacheRoot = builder.cacheRoot;
        maxCacheSize = builder.maxCacheSize;
        maxCacheFilesCount = builder.maxCacheFilesCount;
        cacheRoot.mkdirs();
    }

    public String getProxyUrl(String url) {
        File file = cacheFile(url);
        if (file.exists()) {
            file.setLastModified(System.currentTimeMillis());
            return Uri.fromFile(file).toString();
        }
        return url;
    }

    public void preLoad(final String url, int percentsPreLoad) {
        if (cacheFile(url).exists() || !downloading.add(url)) {
            return;
        }
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    download(url);
                } catch (IOException e) {
                    Log.w(TAG, "preload failed: " + url, e);
                } finally {
                    downloading.remove(url);
                }
            }
        }, "video-preload");
        thread.setDaemon(true);
        thread.start();
    }

    private void download(String url) throws IOException {
        File file = cacheFile(url);
        File partial = new File(file.getPath() + PARTIAL);
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        try (InputStream in = connection.getInputStream(); OutputStream out = new FileOutputStream(partial)) {
            byte[] buffer = new byte[8192];
            int count;
            while ((count = in.read(buffer)) != -1) {
                out.write(buffer, 0, count);
            }
        } finally {
            connection.disconnect();
        }
        if (!partial.renameTo(file)) {
            throw new IOException("cannot store " + file);
        }
        trim();
    }

    private synchronized void trim() {
        File[] files = cacheRoot.listFiles();
        if (files == null) {
            return;
        }
        Arrays.sort(files, new Comparator<File>() {
            @Override
            public int compare(File a, File b) {
                return Long.compare(b.lastModified(), a.lastModified());
            }
        });
        long total = 0;
        int kept = 0;
        for (File file : files) {
            if (file.getName().endsWith(PARTIAL)) {
                continue;
            }
            total += file.length();
            // Both limits apply together in this stub. In the library, maxCacheSize and
            // maxCacheFilesCount each replace the other's policy, so only the last call counts.
            if (kept >= maxCacheFilesCount || total > maxCacheSize) {
                file.delete();
            } else {
                kept++;
            }
        }
    }

    /**
     * Names the file by the MD5 hex of the URL alone, without the extension that the library's
     * default name generator keeps.
     */
    private File cacheFile(String url) {
        try {
            StringBuilder name = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(url.getBytes(StandardCharsets.UTF_8))) {
                name.append(String.format("%02x", b));
            }
            return new File(cacheRoot, name.toString());
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
