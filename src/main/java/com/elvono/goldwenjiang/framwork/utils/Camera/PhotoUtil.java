package com.elvono.goldwenjiang.framwork.utils.Camera;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;

import com.elvono.goldwenjiang.framwork.utils.ToastUtil;
import com.facebook.drawee.view.SimpleDraweeView;

import java.io.File;

/**
 * Takes a photo with the camera app into a file of the app and shows chosen pictures.
 */
public class PhotoUtil {
    private static final int MAX_SIDE = 800;
    private final Activity activity;
    private File photoFile;

    public PhotoUtil(Activity activity) {
        this.activity = activity;
    }

    /**
     * Starts the camera app writing to a new file; returns the file's address given to the
     * camera, or null when there is no camera app.
     */
    public Uri takePhoto(int requestCode) {
        File dir = activity.getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        if (dir == null) {
            dir = activity.getFilesDir();
        }
        dir.mkdirs();
        photoFile = new File(dir, "IMG_" + System.currentTimeMillis() + ".jpg");
        Uri uri;
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            uri = FileProvider.getUriForFile(activity, activity.getPackageName() + ".fileprovider", photoFile);
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        } else {
            uri = Uri.fromFile(photoFile);
        }
        intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
        try {
            activity.startActivityForResult(intent, requestCode);
        } catch (ActivityNotFoundException e) {
            ToastUtil.showToast("无法打开相机");
            return null;
        }
        return uri;
    }

    /**
     * The picture chosen in the gallery.
     */
    public Uri getphotoUri(Intent data, Context context) {
        return data == null ? null : data.getData();
    }

    /**
     * Shows the picture file in the view and returns its path.
     */
    public String showImg(SimpleDraweeView view, String path) {
        view.setImageURI(Uri.fromFile(new File(path)));
        return path;
    }

    /**
     * Tells the media scanner about the taken photo.
     */
    public void galleryAddPic(Uri uri, Context context) {
        Uri fileUri = uri;
        if (photoFile != null && (uri == null || "content".equals(uri.getScheme()))) {
            fileUri = Uri.fromFile(photoFile);
        }
        if (fileUri != null) {
            context.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, fileUri));
        }
    }

    /**
     * The bitmap scaled so its longer side is at most 800 pixels; null gives null.
     */
    public static Bitmap compressScale(Bitmap bitmap) {
        if (bitmap == null) {
            return null;
        }
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        int longer = Math.max(width, height);
        if (longer <= MAX_SIDE) {
            return bitmap;
        }
        float scale = (float) MAX_SIDE / longer;
        return Bitmap.createScaledBitmap(bitmap, Math.max(1, Math.round(width * scale)),
                Math.max(1, Math.round(height * scale)), true);
    }

    /**
     * The path of the photo the camera took, or null when there is none.
     */
    public String getCallPhoto(Intent data) {
        if (photoFile != null && photoFile.isFile() && photoFile.length() > 0) {
            return photoFile.getAbsolutePath();
        }
        if (data != null && data.getData() != null && "file".equals(data.getData().getScheme())) {
            return data.getData().getPath();
        }
        return null;
    }
}
