// A small working replacement of okhttputils' FileCallBack, written for this app: it writes the
// answer body to a file and reports the progress on the main thread.
package com.zhy.http.okhttp.callback;

import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

import okhttp3.Response;
import okhttp3.ResponseBody;

public abstract class FileCallBack extends Callback<File> {

    private final String destFileDir;
    private final String destFileName;

    public FileCallBack(String destFileDir, String destFileName) {
        this.destFileDir = destFileDir;
        this.destFileName = destFileName;
    }

    /**
     * Writes the body to destFileDir/destFileName, creating the folder when needed. Progress is
     * posted each time it grows by at least one percent, and once more at the end.
     */
    @Override
    public File parseNetworkResponse(Response response, final int id) throws Exception {
        Handler mainHandler = new Handler(Looper.getMainLooper());
        File dir = new File(destFileDir);
        if (!dir.exists() && !dir.mkdirs()) {
            throw new IOException("cannot create " + dir);
        }
        File file = new File(dir, destFileName);
        ResponseBody body = response.body();
        long total = body.contentLength();
        InputStream in = body.byteStream();
        FileOutputStream out = new FileOutputStream(file);
        try {
            byte[] buffer = new byte[8192];
            long done = 0;
            float reported = -1f;
            int read;
            while ((read = in.read(buffer)) != -1) {
                out.write(buffer, 0, read);
                done += read;
                if (total > 0) {
                    float progress = (float) done / total;
                    if (progress - reported >= 0.01f || done == total) {
                        reported = progress;
                        postProgress(mainHandler, progress, total, id);
                    }
                }
            }
            out.flush();
            if (total <= 0) {
                postProgress(mainHandler, 1f, done, id);
            }
        } finally {
            out.close();
            in.close();
        }
        return file;
    }

    private void postProgress(Handler mainHandler, final float progress, final long total, final int id) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                inProgress(progress, total, id);
            }
        });
    }
}
