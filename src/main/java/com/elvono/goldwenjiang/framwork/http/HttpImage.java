package com.elvono.goldwenjiang.framwork.http;

import com.elvono.goldwenjiang.framwork.utils.LogUtils;
import com.elvono.goldwenjiang.framwork.utils.UrlUtils;
import com.zhy.http.okhttp.OkHttpUtils;

import java.io.File;
import java.io.IOException;
import java.net.URLConnection;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * Uploads an image file to the file server; call it off the main thread.
 */
public class HttpImage {

    /**
     * Posts the file as the multipart part "file" to UrlUtils.image and returns the answer, the
     * stored file's address; null when the file is missing or the upload fails.
     */
    public static String uploadFile(String path) {
        if (path == null) {
            return null;
        }
        File file = new File(path);
        if (!file.isFile()) {
            return null;
        }
        String type = URLConnection.guessContentTypeFromName(file.getName());
        RequestBody body = new MultipartBody.Builder()
                .setType(MultipartBody.FORM)
                .addFormDataPart("file", file.getName(),
                        RequestBody.create(MediaType.parse(type == null ? "application/octet-stream" : type), file))
                .build();
        Request request = new Request.Builder().url(UrlUtils.image).post(body).build();
        Response response = null;
        try {
            response = OkHttpUtils.getInstance().getOkHttpClient().newCall(request).execute();
            if (!response.isSuccessful() || response.body() == null) {
                LogUtils.e("upload failed, code " + response.code());
                return null;
            }
            return response.body().string().trim();
        } catch (IOException e) {
            LogUtils.e("upload failed " + e);
            return null;
        } finally {
            if (response != null) {
                response.close();
            }
        }
    }
}
