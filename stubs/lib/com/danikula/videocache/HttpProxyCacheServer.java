/* Stand-in for AndroidVideoCache 2.7's HttpProxyCacheServer (not served here): a plain local caching
 * proxy on 127.0.0.1. getProxyUrl gives the file:// uri of a fully cached url, else
 * http://127.0.0.1:<port>/<url-encoded original url>. One download per url streams the origin into
 * <md5(url)>.<ext>.download (renamed on completion) while every client of that url is served from the
 * growing file (Range: bytes=a-b answers 206); cached files are served from disk. Listeners get rising
 * percentages on the main looper. The file limit goes through app.cache.limit; see README. */
package com.danikula.videocache;

import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import app.cache.CacheEntry;
import app.cache.limit.CountLimitPolicy;
import app.cache.limit.LimitPolicy;
import app.cache.limit.SizeLimitPolicy;
import app.cache.store.CacheStore;
import app.cache.store.NullCacheStore;

/**
 * Runs an accept loop on the daemon pool that hands each local connection to serve, which parses
 * the request line and any Range header, then streams either the finished cache file or the shared
 * Download for that url. Download threads and serve threads coordinate through the Download's
 * monitor: started wakes waiting clients once the origin answers, each written chunk raises
 * available, and done releases readers at the end or on failure. The downloads map lets only one
 * Download run per url and drops it when that Download ends, while limit.trim runs over the
 * finished cache files after each completed download.
 */
public class HttpProxyCacheServer {
    private static final String TAG = "HttpProxyCacheServer";
    private static final Pattern RANGE = Pattern.compile("(?i)^range:\\s*bytes=(\\d+)-(\\d*)");

    private final File cacheDir;
    private final LimitPolicy limit;
    private final CacheStore store = new NullCacheStore();
    private final ServerSocket serverSocket;
    private final ExecutorService pool = Executors.newCachedThreadPool(r -> {
        Thread t = new Thread(r, "video-cache");
        t.setDaemon(true);
        return t;
    });
    private final Handler main = new Handler(Looper.getMainLooper());
    private final Map<String, Download> downloads = new ConcurrentHashMap<>();
    private final Map<String, List<CacheListener>> listeners = new ConcurrentHashMap<>();

    public static final class Builder {
        private final Context context;
        private LimitPolicy limit = new SizeLimitPolicy(512L * 1024 * 1024);

        public Builder(Context context) {
            this.context = context.getApplicationContext();
        }

        public Builder maxCacheFilesCount(int count) {
            limit = new CountLimitPolicy(count);
            return this;
        }

        public HttpProxyCacheServer build() {
            File base = context.getExternalCacheDir() != null ? context.getExternalCacheDir() : context.getCacheDir();
            return new HttpProxyCacheServer(new File(base, "video-cache"), limit);
        }
    }

    private HttpProxyCacheServer(File cacheDir, LimitPolicy limit) {
        this.cacheDir = cacheDir;
        this.limit = limit;
        cacheDir.mkdirs();
        try {
            serverSocket = new ServerSocket(0, 8, InetAddress.getByName("127.0.0.1"));
        } catch (IOException e) {
            throw new IllegalStateException("Error starting local proxy server", e);
        }
        pool.execute(() -> {
            while (!serverSocket.isClosed()) {
                try {
                    Socket socket = serverSocket.accept();
                    pool.execute(() -> serve(socket));
                } catch (IOException e) {
                    Log.d(TAG, "accept: " + e);
                }
            }
        });
    }

    public String getProxyUrl(String url) {
        File file = cacheFile(url);
        if (file.exists()) {
            file.setLastModified(System.currentTimeMillis());
            return Uri.fromFile(file).toString();
        }
        try {
            return "http://127.0.0.1:" + serverSocket.getLocalPort() + "/" + URLEncoder.encode(url, "UTF-8");
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    public boolean isCached(String url) {
        return cacheFile(url).exists();
    }

    public void registerCacheListener(CacheListener listener, String url) {
        listeners.computeIfAbsent(url, u -> new CopyOnWriteArrayList<>()).add(listener);
    }

    private File cacheFile(String url) {
        String name = url.replaceAll("[?#].*", "");
        name = name.substring(name.lastIndexOf('/') + 1);
        int dot = name.lastIndexOf('.');
        String ext = dot >= 0 && name.length() - dot <= 5 ? name.substring(dot) : "";
        try {
            StringBuilder md5 = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(url.getBytes(StandardCharsets.UTF_8))) {
                md5.append(String.format("%02x", b));
            }
            return new File(cacheDir, md5 + ext);
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    private void notifyListeners(File file, String url, int percents) {
        main.post(() -> {
            List<CacheListener> list = listeners.get(url);
            if (list != null) {
                for (CacheListener l : list) l.onCacheAvailable(file, url, percents);
            }
        });
    }

    /** Answers one client request: from the cache file, or from the growing download of the url. */
    private void serve(Socket socket) {
        try (Socket s = socket) {
            BufferedReader in = new BufferedReader(new InputStreamReader(s.getInputStream(), StandardCharsets.UTF_8));
            String[] request = String.valueOf(in.readLine()).split(" ");
            if (request.length < 2 || request[1].length() < 2) return;
            String url = URLDecoder.decode(request[1].substring(1), "UTF-8");
            long from = -1, to = -1;
            for (String h = in.readLine(); h != null && !h.isEmpty(); h = in.readLine()) {
                Matcher m = RANGE.matcher(h);
                if (m.find()) {
                    from = Long.parseLong(m.group(1));
                    to = m.group(2).isEmpty() ? -1 : Long.parseLong(m.group(2));
                }
            }
            OutputStream out = s.getOutputStream();
            File file = cacheFile(url);
            Download d = file.exists() ? null : downloads.computeIfAbsent(url, u -> {
                Download n = new Download(u, file);
                pool.execute(n);
                return n;
            });
            RandomAccessFile data;
            long total;
            String mime;
            if (d == null) {
                file.setLastModified(System.currentTimeMillis());
                data = new RandomAccessFile(file, "r");
                total = file.length();
                CacheEntry entry = store.get(url);
                mime = entry != null ? entry.mime : URLConnection.guessContentTypeFromName(file.getName());
            } else {
                synchronized (d) {
                    while (!d.started) d.wait();
                    if (d.error != null) {
                        out.write(("HTTP/1.1 502 Bad Gateway\r\nContent-Length: 0\r\nConnection: close\r\n\r\n")
                                .getBytes(StandardCharsets.US_ASCII));
                        return;
                    }
                    data = new RandomAccessFile(d.done ? file : d.temp, "r");
                    total = d.total;
                    mime = d.mime;
                }
            }
            try (RandomAccessFile source = data) {
                boolean partial = from >= 0 && total >= 0 && from < total;
                long start = partial ? from : 0;
                long end = total < 0 ? -1 : partial && to >= 0 ? Math.min(to, total - 1) : total - 1;
                StringBuilder head = new StringBuilder(partial ? "HTTP/1.1 206 Partial Content\r\n" : "HTTP/1.1 200 OK\r\n");
                head.append("Accept-Ranges: bytes\r\nConnection: close\r\n");
                if (mime != null) head.append("Content-Type: ").append(mime).append("\r\n");
                if (total >= 0) head.append("Content-Length: ").append(end - start + 1).append("\r\n");
                if (partial) head.append("Content-Range: bytes ").append(start).append('-').append(end).append('/').append(total).append("\r\n");
                out.write(head.append("\r\n").toString().getBytes(StandardCharsets.US_ASCII));
                byte[] buffer = new byte[8192];
                for (long pos = start; end < 0 || pos <= end; ) {
                    long available = d == null ? total : d.waitFor(pos);
                    if (available <= pos) break; // download finished (or failed) before pos
                    long want = Math.min(buffer.length, available - pos);
                    if (end >= 0) want = Math.min(want, end - pos + 1);
                    source.seek(pos);
                    int n = source.read(buffer, 0, (int) want);
                    if (n < 0) break;
                    out.write(buffer, 0, n);
                    pos += n;
                }
                out.flush();
            }
        } catch (IOException | InterruptedException e) {
            Log.d(TAG, "serve: " + e);
        }
    }

    /** Reads the origin of one url into the .download file, then renames it to the cache file. */
    private final class Download implements Runnable {
        final String url;
        final File file;
        final File temp;
        boolean started;
        boolean done;
        long total = -1;
        long available;
        String mime;
        Exception error;

        Download(String url, File file) {
            this.url = url;
            this.file = file;
            this.temp = new File(file.getPath() + ".download");
        }

        synchronized long waitFor(long pos) throws InterruptedException {
            while (available <= pos && !done) wait();
            return available;
        }

        @Override
        public void run() {
            HttpURLConnection c = null;
            try {
                c = (HttpURLConnection) new URL(url).openConnection();
                int code = c.getResponseCode();
                if (code < 200 || code > 299) throw new IOException("Origin answered " + code + " for " + url);
                try (InputStream in = c.getInputStream(); OutputStream out = new FileOutputStream(temp)) {
                    synchronized (this) {
                        total = c.getContentLengthLong();
                        mime = c.getContentType();
                        started = true;
                        notifyAll();
                    }
                    byte[] buffer = new byte[8192];
                    int percents = -1;
                    for (int n; (n = in.read(buffer)) != -1; ) {
                        out.write(buffer, 0, n);
                        synchronized (this) {
                            available += n;
                            notifyAll();
                        }
                        int now = total > 0 ? (int) (available * 100 / total) : -1;
                        if (now > percents && now < 100) notifyListeners(temp, url, percents = now);
                    }
                }
                if (total >= 0 && available != total) throw new IOException("Origin closed early: " + url);
                synchronized (this) {
                    if (!temp.renameTo(file)) throw new IOException("Cannot rename " + temp);
                    done = true;
                    notifyAll();
                }
                store.put(url, new CacheEntry(url, available, mime));
                notifyListeners(file, url, 100);
                List<File> files = new ArrayList<>();
                for (File f : cacheDir.listFiles()) {
                    if (!f.getName().endsWith(".download")) files.add(f);
                }
                limit.trim(files);
            } catch (Exception e) { // any failure (a file:// url fails its cast) answers 502
                Log.w(TAG, "download " + url + ": " + e);
                temp.delete();
                synchronized (this) {
                    error = e;
                    started = true;
                    done = true;
                    notifyAll();
                }
            } finally {
                if (c != null) c.disconnect();
                downloads.remove(url);
            }
        }
    }
}
