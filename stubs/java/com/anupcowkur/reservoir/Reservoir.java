// Stand-in for Reservoir (com.anupcowkur.reservoir.Reservoir), which no registry serves: a small disk
// cache of Gson JSON, one file a key under the app's cache dir, bounded to the size given to init (the
// least recently used entries go first). Reads and writes run on a background thread and the callbacks
// on the main thread; a missing key, or a cache never initialised, ends in onFailure.
package com.anupcowkur.reservoir;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.google.gson.Gson;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Type;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Comparator;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

public class Reservoir {

    private static final Executor executor = Executors.newSingleThreadExecutor(runnable -> {
        Thread thread = new Thread(runnable, "Reservoir");
        thread.setDaemon(true);
        return thread;
    });
    private static final Gson gson = new Gson();
    private static File dir;
    private static long maxSize;

    public static synchronized void init(Context context, long maxSizeBytes) throws IOException {
        File cacheDir = new File(context.getCacheDir(), "reservoir");
        if (!cacheDir.isDirectory() && !cacheDir.mkdirs()) {
            throw new IOException("Cannot create " + cacheDir);
        }
        dir = cacheDir;
        maxSize = maxSizeBytes;
    }

    public static void putAsync(final String key, final Object value, final ReservoirPutCallback callback) {
        executor.execute(() -> {
            try {
                put(key, gson.toJson(value));
                onMainThread(callback::onSuccess);
            } catch (Exception e) {
                onMainThread(() -> callback.onFailure(e));
            }
        });
    }

    public static <T> void getAsync(final String key, final Type type, final ReservoirGetCallback<T> callback) {
        executor.execute(() -> {
            try {
                T value = gson.fromJson(get(key), type);
                onMainThread(() -> callback.onSuccess(value));
            } catch (Exception e) {
                onMainThread(() -> callback.onFailure(e));
            }
        });
    }

    private static void onMainThread(Runnable runnable) {
        new Handler(Looper.getMainLooper()).post(runnable);
    }

    private static synchronized void put(String key, String json) throws IOException {
        byte[] bytes = json.getBytes(StandardCharsets.UTF_8);
        if (bytes.length > maxSize) {
            throw new IOException("Object of " + bytes.length + " bytes is larger than the cache (" + maxSize + ")");
        }
        File file = file(key);
        Files.write(file.toPath(), bytes);
        // Drops the least recently used entries, never the one just written, until all fit.
        File[] files = dir.listFiles();
        Arrays.sort(files, Comparator.comparingLong(File::lastModified));
        long total = 0;
        for (File f : files) {
            total += f.length();
        }
        for (int i = 0; total > maxSize && i < files.length; i++) {
            if (!files[i].equals(file)) {
                total -= files[i].length();
                files[i].delete();
            }
        }
    }

    private static synchronized String get(String key) throws IOException {
        File file = file(key);
        if (!file.isFile()) {
            throw new IOException("Object with key " + key + " is not in the cache");
        }
        file.setLastModified(System.currentTimeMillis());
        return new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
    }

    /** One file a key; the key is hex-encoded so that any string makes a valid file name. */
    private static File file(String key) throws IOException {
        if (dir == null) {
            throw new IOException("Reservoir is not initialised");
        }
        StringBuilder name = new StringBuilder();
        for (byte b : key.getBytes(StandardCharsets.UTF_8)) {
            name.append(String.format("%02x", b));
        }
        return new File(dir, name.toString());
    }
}
