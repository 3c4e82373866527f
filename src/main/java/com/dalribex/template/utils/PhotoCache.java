package com.dalribex.template.utils;

import android.content.Context;

import com.bumptech.glide.disklrucache.DiskLruCache;

import java.io.File;
import java.io.IOException;

/**
 * The car photos an order keeps on disk (find-car and return-car photos), one DiskLruCache per
 * kind under the app's cache directory, one file per key.
 */
public class PhotoCache {

    private static final long MAX_SIZE = 10 * 1024 * 1024;

    public static DiskLruCache openCache(Context context, String name) {
        try {
            // App version 1 and one value per key. Past 10 MiB the least recently used entries are
            // evicted.
            return DiskLruCache.open(new File(context.getCacheDir(), name), 1, 1, MAX_SIZE);
        } catch (IOException e) {
            // Rethrown unchecked so callers need no try block; a failure here ends the caller.
            throw new IllegalStateException("cannot open photo cache " + name, e);
        }
    }

    public static void removeKey(DiskLruCache cache, String key) {
        try {
            cache.remove(key);
        } catch (IOException e) {
            throw new IllegalStateException("cannot remove photo " + key, e);
        }
    }
}
