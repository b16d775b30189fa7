/*
 * Single shared helper that hands image addresses to Fresco's view.
 */
package com.elvono.goldwenjiang.framwork.image;

import android.net.Uri;

import com.facebook.drawee.view.SimpleDraweeView;

/**
 * Shows network images through Fresco.
 */
public class ImageLoader {
    private static final ImageLoader instance = new ImageLoader();

    public static ImageLoader getInstance() {
        return instance;
    }

    public void disPlayImage(SimpleDraweeView view, String url) {
        // A null address clears the view instead of reaching Uri.parse.
        view.setImageURI(url == null ? null : Uri.parse(url));
    }
}
