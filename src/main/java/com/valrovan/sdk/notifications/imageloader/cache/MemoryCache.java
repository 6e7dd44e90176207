package com.valrovan.sdk.notifications.imageloader.cache;

import android.graphics.Bitmap;
import android.util.LruCache;

/**
 * Bitmaps keyed by URL, up to an eighth of the VM's memory; the least recently used go first.
 */
public class MemoryCache {
    private final LruCache<String, Bitmap> cache;

    public MemoryCache() {
        int maxKb = (int) (Runtime.getRuntime().maxMemory() / 1024 / 8);
        cache = new LruCache<String, Bitmap>(maxKb) {
            @Override
            protected int sizeOf(String key, Bitmap bitmap) {
                return bitmap.getByteCount() / 1024;
            }
        };
    }

    public Bitmap getBitmapFromCache(String url) {
        return cache.get(url);
    }

    public void addBitmapToCache(String url, Bitmap bitmap) {
        cache.put(url, bitmap);
    }
}
