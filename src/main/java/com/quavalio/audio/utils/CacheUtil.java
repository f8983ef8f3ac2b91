/*
 * Stores strings and bitmaps as files named from their keys. Instances are shared, one per cache
 * directory, and get() picks that directory from the context and the external flag. Each put
 * overwrites the key's file, each get reads it back, and failures become logged errors or null
 * results rather than exceptions.
 */
package com.quavalio.audio.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Map;

/**
 * A small file cache: one file per key, strings as UTF-8 text and bitmaps as PNG. external picks
 * the external cache directory when there is one.
 */
public class CacheUtil {
    /**
     * Keyed by directory path, so repeated get calls for the same location share one instance;
     * guarded by the synchronized get.
     */
    private static final Map<String, CacheUtil> INSTANCES = new HashMap<>();
    private final File dir;

    private CacheUtil(File dir) {
        this.dir = dir;
        dir.mkdirs();
    }

    public static synchronized CacheUtil get(Context context, boolean external) {
        // Falls back to the internal cache directory when external storage is unavailable and
        // getExternalCacheDir returns null.
        File base = external && context.getExternalCacheDir() != null ? context.getExternalCacheDir() : context.getCacheDir();
        File dir = new File(base, "CacheUtil");
        CacheUtil cache = INSTANCES.get(dir.getPath());
        if (cache == null) {
            cache = new CacheUtil(dir);
            INSTANCES.put(dir.getPath(), cache);
        }
        return cache;
    }

    private File file(String key) {
        // A key maps to the decimal text of its String.hashCode, which is specified and so stable
        // across runs. For example, "a" maps to file "97". A null key throws.
        return new File(dir, String.valueOf(key.hashCode()));
    }

    public void put(String key, String value) {
        try {
            // Creates or truncates the file; an I/O failure is only logged.
            Files.write(file(key).toPath(), value.getBytes(StandardCharsets.UTF_8));
        } catch (IOException e) {
            LogUtil.e("CacheUtil put " + key + ": " + e);
        }
    }

    public String getAsString(String key) {
        File f = file(key);
        // A missing file and a read error both give null, so callers cannot tell them apart.
        if (!f.exists()) {
            return null;
        }
        try {
            return new String(Files.readAllBytes(f.toPath()), StandardCharsets.UTF_8);
        } catch (IOException e) {
            return null;
        }
    }

    public void put(String key, Bitmap value) {
        try (OutputStream out = new FileOutputStream(file(key))) {
            // PNG is lossless, so the quality argument has no effect. try-with-resources closes
            // the stream even when compress fails.
            value.compress(Bitmap.CompressFormat.PNG, 100, out);
        } catch (IOException e) {
            LogUtil.e("CacheUtil put " + key + ": " + e);
        }
    }

    public Bitmap getAsBitmap(String key) {
        File f = file(key);
        // Returns null both for a missing file and for one BitmapFactory cannot decode.
        return f.exists() ? BitmapFactory.decodeFile(f.getPath()) : null;
    }

    public void remove(String key) {
        // Removing an absent key does nothing.
        file(key).delete();
    }

    public void clear() {
        // listFiles gives null if the directory is missing or unreadable; only files directly in
        // this cache's directory are deleted.
        File[] files = dir.listFiles();
        if (files != null) {
            for (File f : files) {
                f.delete();
            }
        }
    }
}
