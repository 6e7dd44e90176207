/*
 * Loads bitmaps into ImageViews from http or https URLs, from asset file names and from resource
 * IDs, through a singleton built lazily. A URL is looked up in a memory cache, then a disk cache,
 * and is otherwise downloaded on a four-thread pool and saved to both caches. Asset and resource
 * images are decoded on the calling thread. imageViewTaskMap binds each view to the source it last
 * asked for. Each result is posted to the main looper and applied only if the view is still bound
 * to that source, so cancelTask or a newer request discards stale results.
 */
package com.valrovan.sdk.notifications.imageloader;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.widget.ImageView;

import com.valrovan.sdk.notifications.imageloader.cache.DiskCache;
import com.valrovan.sdk.notifications.imageloader.cache.MemoryCache;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.security.KeyManagementException;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.util.Collections;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;

public class SimpleImageLoader {
    /**
     * Volatile for the double-checked lock in get; shutdown sets it back to null.
     */
    private static volatile SimpleImageLoader INSTANCE;

    // Shared with the download threads. Weak keys let a view, and its activity, go once unused.
    private final Map<ImageView, String> imageViewTaskMap = Collections.synchronizedMap(new WeakHashMap<>());
    private MemoryCache memoryCache;
    private DiskCache diskCache;
    private ExecutorService executorService;
    private Handler mainHandler;

    /**
     * Only the context of the get call that builds the instance reaches DiskCache; later contexts
     * are ignored.
     */
    private SimpleImageLoader(Context context) {
        memoryCache = new MemoryCache();
        diskCache = new DiskCache(context);
        // Four download threads; further requests wait in the pool's queue.
        executorService = Executors.newFixedThreadPool(4);
        mainHandler = new Handler(Looper.getMainLooper());
    }

    public static SimpleImageLoader get(Context context) {
        if (INSTANCE == null) {
            synchronized (SimpleImageLoader.class) {
                if (INSTANCE == null) {
                    INSTANCE = new SimpleImageLoader(context);
                }
            }
        }
        return INSTANCE;
    }

    public interface ImageLoadListener {
        void onLoadComplete(Bitmap bitmap);

        void onLoadFailed();
    }

    private Bitmap downloadBitmapFromUrl(String imageUrl) {
        HttpURLConnection urlConnection = null;
        try {
            URL url = new URL(imageUrl);
            urlConnection = (HttpURLConnection) url.openConnection();
            // Five seconds to connect and ten seconds per read. A timeout throws, and the catch
            // below turns it into null.
            urlConnection.setConnectTimeout(5000);
            urlConnection.setReadTimeout(10000);

            // 如果是 HTTPS 请求，设置 SSLSocketFactory
            if (url.getProtocol().equals("https")) {
                // The cast to HttpsURLConnection happens only when the scheme is https.
                HttpsURLConnection httpsURLConnection = (HttpsURLConnection) urlConnection;
                SSLContext sslContext = getSSLContext();
                httpsURLConnection.setSSLSocketFactory(sslContext.getSocketFactory());
            }

            try (InputStream inputStream = urlConnection.getInputStream()) {
                byte[] bytes = readStream(inputStream);
                if (bytes == null) {
                    return null;
                }
                BitmapFactory.Options options = new BitmapFactory.Options();
                // The first pass reads only the dimensions and allocates no pixels, so the sample
                // size can be chosen before the real decode.
                options.inJustDecodeBounds = true;
                BitmapFactory.decodeByteArray(bytes, 0, bytes.length, options);

                // 计算采样率
                options.inSampleSize = calculateInSampleSize(options, 800, 600);
                options.inJustDecodeBounds = false;

                return BitmapFactory.decodeByteArray(bytes, 0, bytes.length, options);
            }
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        } finally {
            if (urlConnection != null) {
                urlConnection.disconnect();
            }
        }
    }

    /**
     * 从资源中解码图片为 Bitmap
     *
     * @param context 上下文对象，用于获取 Resources
     * @param resId 图片资源 ID
     * @return 解码后的 Bitmap 对象，如果失败则返回 null
     */
    public Bitmap loadImageFromResource(Context context, int resId) {
        try {
            // 使用 Resources 对象从资源中解码图片
            return BitmapFactory.decodeResource(context.getResources(), resId);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * A missing asset throws IOException and gives null. Unlike a network image, no sampling is
     * applied.
     */
    public Bitmap loadImageFromAssets(Context context, String fileName) {
        try {
            // 通过 AssetManager 打开 assets 文件
            try (InputStream is = context.getAssets().open(fileName)) {
                // 解码图片为 Bitmap
                return BitmapFactory.decodeStream(is);
            }
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }

    // 创建一个使用系统默认证书验证的 SSLContext
    private SSLContext getSSLContext() {
        try {
            SSLContext sslContext = SSLContext.getInstance("TLS");
            // Null key and trust managers make the context use the platform defaults, so server
            // certificates are checked as usual.
            sslContext.init(null, null, new SecureRandom());
            return sslContext;
        } catch (NoSuchAlgorithmException | KeyManagementException e) {
            e.printStackTrace();
            // The wrapped exception is unchecked; the catch in downloadBitmapFromUrl turns it into
            // a null bitmap.
            throw new RuntimeException("Failed to initialize SSLContext", e);
        }
    }


    /**
     * 从 InputStream 中读取字节数组
     */
    private byte[] readStream(InputStream inputStream) {
        try (ByteArrayOutputStream baos = new ByteArrayOutputStream()) {
            // Reads the whole body into memory in 1 KB chunks, because the caller decodes the full
            // array twice.
            byte[] buffer = new byte[1024];
            int len;
            while ((len = inputStream.read(buffer)) != -1) {
                baos.write(buffer, 0, len);
            }
            return baos.toByteArray();
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }

    private int calculateInSampleSize(BitmapFactory.Options options, int targetWidth, int targetHeight) {
        final int height = options.outHeight;
        final int width = options.outWidth;
        int inSampleSize = 1;

        // Only images larger than the target on some side are sampled. The power of two doubles
        // while both halves still reach the target. For 4000x3000 against 800x600 the loop tests
        // 2000 and 1500 (giving 2), then 1000 and 750 (giving 4), then 500, which is below 800, so
        // it returns 4.
        if (height > targetHeight || width > targetWidth) {
            final int halfHeight = height / 2;
            final int halfWidth = width / 2;

            while ((halfWidth / inSampleSize) >= targetWidth && (halfHeight / inSampleSize) >= targetHeight) {
                inSampleSize *= 2;
            }
        }
        return inSampleSize;
    }

    public void displayImage(Context context, Object source, ImageView imageView) {
        displayImage(context, source, imageView, null);
    }

    public void displayImage(Context context, Object source, ImageView imageView, ImageLoadListener listener) {
        if (source instanceof String) {
            // 如果是 URL 或 assets 文件名
            String imagePathOrUrl = (String) source;
            if (imagePathOrUrl.startsWith("http://") || imagePathOrUrl.startsWith("https://")) {
                // 处理网络图片
                displayImageFromNetwork(context, imagePathOrUrl, imageView, listener);
            } else {
                // 处理 assets 本地图片
                Bitmap bitmap = loadImageFromAssets(context, imagePathOrUrl);
                // Local images are decoded at once but still bound and posted. A failed decode
                // posts null, which clears the view and calls onLoadComplete(null), not
                // onLoadFailed.
                imageViewTaskMap.put(imageView, imagePathOrUrl);
                updateImageView(imageView, imagePathOrUrl, bitmap, listener);
            }
        } else if (source instanceof Integer) {
            // 如果是资源 ID
            int resId = (Integer) source;
            Bitmap bitmap = loadImageFromResource(context, resId);
            // Resource IDs are bound by their decimal string, sharing the map with URLs and asset
            // names.
            imageViewTaskMap.put(imageView, String.valueOf(resId));
            updateImageView(imageView, String.valueOf(resId), bitmap, listener);
        } else {
            throw new IllegalArgumentException("source must be a String (URL or assets file) or Integer (resource ID)");
        }
    }

    /**
     * 加载网络的图片
     */
    public void displayImageFromNetwork(Context context, String imageUrl, ImageView imageView, ImageLoadListener listener) {
        // 取消可能的重复任务
        cancelTask(imageView);
        // 记录 ImageView 当前绑定的任务 URL
        imageViewTaskMap.put(imageView, imageUrl);
        // 从内存缓存中加载
        Bitmap bitmap = memoryCache.getBitmapFromCache(imageUrl);
        // Cache hits also go through updateImageView, so they too are applied on a later
        // main-looper turn.
        if (bitmap != null) {
            updateImageView(imageView, imageUrl, bitmap, listener);
            return;
        }
        // 从磁盘缓存中加载
        bitmap = diskCache.loadFromCache(imageUrl);
        if (bitmap != null) {
            // A disk hit is copied to memory, so the next request for this URL skips the disk
            // read.
            memoryCache.addBitmapToCache(imageUrl, bitmap);
            updateImageView(imageView, imageUrl, bitmap, listener);
            return;
        }
        // 异步下载加载
        executorService.execute(() -> {
            // Checked when a pool thread picks up the task, so a request replaced while it waited
            // in the queue skips the download.
            if (isTaskCancelled(imageView, imageUrl)) return;
            // 从网络下载图片
            Bitmap downloadedBitmap = downloadBitmapFromUrl(imageUrl);
            if (downloadedBitmap != null) {
                // Cached even if the view was rebound in the meantime, so later requests for this
                // URL still hit the cache.
                memoryCache.addBitmapToCache(imageUrl, downloadedBitmap);
                diskCache.saveToCache(imageUrl, downloadedBitmap);
                updateImageView(imageView, imageUrl, downloadedBitmap, listener);
            } else if (listener != null) {
                // Like a result, the failure reaches the listener on the main looper and only
                // while the view is still bound to this URL.
                mainHandler.post(() -> {
                    if (!isTaskCancelled(imageView, imageUrl)) {
                        listener.onLoadFailed();
                    }
                });
            }
        });
    }

    private void updateImageView(ImageView imageView, String imageUrl, Bitmap bitmap, ImageLoadListener listener) {
        // 检查当前 ImageView 是否仍然绑定到这个任务
        mainHandler.post(() -> {
            // The binding is checked on the main thread at delivery time, so a rebind or cancel
            // after the post still drops the result.
            if (imageUrl.equals(imageViewTaskMap.get(imageView))) {
                imageView.setImageBitmap(bitmap);
                if (listener != null) {
                    listener.onLoadComplete(bitmap);
                }
            }
        });
    }

    // 取消加载任务
    public void cancelTask(ImageView imageView) {
        // Only unbinds the view. A running download still finishes and fills the caches, but its
        // bitmap is never applied.
        imageViewTaskMap.remove(imageView);  // 移除 ImageView 的任务记录
    }

    // 判断任务是否被取消
    private boolean isTaskCancelled(ImageView imageView, String imageUrl) {
        return !imageUrl.equals(imageViewTaskMap.get(imageView));
    }

    public void shutdown() {
        // Queued and running downloads still finish. The singleton is dropped, so the next get()
        // builds a loader with a working executor.
        executorService.shutdown();
        INSTANCE = null;
    }
}
