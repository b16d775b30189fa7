package com.elvono.goldwenjiang.framwork.utils;

import android.os.Environment;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Keeps the update log of the newest version in Android/offerlove.txt on external storage.
 */
public class FileUtilss {
    private static final String SDCARD = "/sdcard";

    private static File logFile() {
        return new File(Environment.getExternalStorageDirectory(), "Android" + File.separator + "offerlove.txt");
    }

    /**
     * Writes the text as the update log; a failure is only logged.
     */
    public void initData(String text) {
        File file = logFile();
        File dir = file.getParentFile();
        if (!dir.exists() && !dir.mkdirs()) {
            LogUtils.e("cannot create " + dir);
            return;
        }
        OutputStream out = null;
        try {
            out = new FileOutputStream(file);
            out.write((text == null ? "" : text).getBytes("UTF-8"));
        } catch (IOException e) {
            LogUtils.e("cannot write " + file + ": " + e);
        } finally {
            closeQuietly(out);
        }
    }

    /**
     * The file's text, "" when there is no such file. A path under /sdcard is read from the
     * external storage directory, which is the same place on a phone.
     */
    public String readTxtFile(String path) throws IOException {
        File file;
        if (path.equals(SDCARD) || path.startsWith(SDCARD + "/")) {
            file = new File(Environment.getExternalStorageDirectory().getPath() + path.substring(SDCARD.length()));
        } else {
            file = new File(path);
        }
        if (!file.isFile()) {
            return "";
        }
        InputStream in = new FileInputStream(file);
        try {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int n;
            while ((n = in.read(buffer)) != -1) {
                bytes.write(buffer, 0, n);
            }
            return bytes.toString("UTF-8");
        } finally {
            closeQuietly(in);
        }
    }

    private static void closeQuietly(java.io.Closeable c) {
        if (c != null) {
            try {
                c.close();
            } catch (IOException ignored) {
            }
        }
    }
}
