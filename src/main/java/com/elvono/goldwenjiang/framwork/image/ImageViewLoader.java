/*
 * Keeps up to 20 decoded bitmaps in memory by address and fetches misses on a new background
 * thread through the shared OkHttp client. The view's tag holds the last address asked for; the
 * decoded bitmap is posted to the main thread and shown only if the tag still matches, so a view
 * reused for another address keeps the newer image.
 */
package com.elvono.goldwenjiang.framwork.image;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.util.LruCache;
import android.widget.ImageView;

import com.elvono.goldwenjiang.framwork.utils.LogUtils;
import com.zhy.http.okhttp.OkHttpUtils;

import okhttp3.Request;
import okhttp3.Response;

/**
 * Loads an image into a plain ImageView off the main thread; the view shows it only if it still
 * waits for that address.
 */
public class ImageViewLoader {
    /**
     * Default LruCache sizing counts entries, so the limit is 20 bitmaps whatever their size.
     */
    private static final LruCache<String, Bitmap> cache = new LruCache<>(20);
    private static final Handler mainHandler = new Handler(Looper.getMainLooper());

    public void showImageByAsync(final ImageView imageView, final String url) {
        // Tagged before the cache check, so a pending download for an earlier address finds a
        // different tag and is dropped.
        imageView.setTag(url);
        Bitmap cached = cache.get(url);
        if (cached != null) {
            imageView.setImageBitmap(cached);
            return;
        }
        new Thread(new Runnable() {
            @Override
            public void run() {
                final Bitmap bitmap = download(url);
                // Failed or undecodable downloads leave the view's current image in place and are
                // not cached, so a later call tries again.
                if (bitmap == null) {
                    return;
                }
                cache.put(url, bitmap);
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (url.equals(imageView.getTag())) {
                            imageView.setImageBitmap(bitmap);
                        }
                    }
                });
            }
        }).start();
    }

    private static Bitmap download(String url) {
        Response response = null;
        try {
            response = OkHttpUtils.getInstance().getOkHttpClient()
                    .newCall(new Request.Builder().url(url).build()).execute();
            if (!response.isSuccessful() || response.body() == null) {
                return null;
            }
            // decodeStream gives null for data that is not an image, which the caller treats as a
            // failure.
            return BitmapFactory.decodeStream(response.body().byteStream());
        } catch (Exception e) {
            LogUtils.e("image load failed " + url + ": " + e);
            return null;
        } finally {
            if (response != null) {
                response.close();
            }
        }
    }
}
