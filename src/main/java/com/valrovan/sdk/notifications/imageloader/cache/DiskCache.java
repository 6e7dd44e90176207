package com.valrovan.sdk.notifications.imageloader.cache;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * One PNG file a URL in the app's cache dir, named from the URL's hash.
 */
public class DiskCache {
    private final File cacheDir;

    public DiskCache(Context context) {
        cacheDir = new File(context.getCacheDir(), "ln_notifications_images");
    }

    private File fileFor(String url) {
        return new File(cacheDir, Integer.toHexString(url.hashCode()));
    }

    public void saveToCache(String url, Bitmap bitmap) {
        if (!cacheDir.isDirectory() && !cacheDir.mkdirs()) {
            return;
        }
        try (FileOutputStream out = new FileOutputStream(fileFor(url))) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Null when the URL is not cached or its file does not decode.
     */
    public Bitmap loadFromCache(String url) {
        File file = fileFor(url);
        return file.isFile() ? BitmapFactory.decodeFile(file.getPath()) : null;
    }
}
