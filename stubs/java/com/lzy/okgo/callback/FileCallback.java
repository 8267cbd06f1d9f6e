// A stand-in for OkGo's file download callback, written for this project's calls.
package com.lzy.okgo.callback;

import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

import okhttp3.ResponseBody;

/**
 * Saves the body as destFileDir + destFileName (the folder must exist) and returns that file.
 * Progress is reported after each chunk when the length of the body is known.
 */
public abstract class FileCallback extends Callback<File> {
    private final String destFileDir;
    private final String destFileName;

    public FileCallback(String destFileDir, String destFileName) {
        this.destFileDir = destFileDir;
        this.destFileName = destFileName;
    }

    @Override
    public File convertResponse(okhttp3.Response response) throws Exception {
        ResponseBody body = response.body();
        long total = body.contentLength();
        Handler handler = new Handler(Looper.getMainLooper());
        File file = new File(destFileDir, destFileName);
        InputStream in = body.byteStream();
        OutputStream out = new FileOutputStream(file);
        try {
            byte[] buffer = new byte[8192];
            long read = 0;
            int n;
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
                read += n;
                if (total > 0) {
                    final float fraction = (float) read / total;
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            downloadProgress(fraction);
                        }
                    });
                }
            }
        } finally {
            out.close();
            in.close();
        }
        return file;
    }
}
