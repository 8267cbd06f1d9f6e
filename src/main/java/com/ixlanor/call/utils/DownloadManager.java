package com.ixlanor.call.utils;

import android.content.Context;
import android.os.Environment;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.FileCallback;
import com.lzy.okgo.model.Response;

import java.io.File;

/**
 * Downloads files through OkGo, so OkGo.getInstance().cancelAll() stops a running download. The
 * listener is called on the main thread.
 */
public class DownloadManager {
    private static DownloadManager instance;
    private DownloadListener listener;

    public interface DownloadListener {
        void onStart();

        /** progress runs from 0 to 1. */
        void onProgress(float progress);

        void onSuccess();

        void onFail();

        /** Called last, after onSuccess or onFail. */
        void onComplete();
    }

    public static DownloadManager getInstance() {
        if (instance == null) {
            instance = new DownloadManager();
        }
        return instance;
    }

    public void setListener(DownloadListener listener) {
        this.listener = listener;
    }

    /**
     * Saves url as dir + fileName. The request is tagged with the context. The listener set at
     * this call receives this download's callbacks.
     */
    public void download(Context context, String url, String dir, String fileName) {
        final DownloadListener downloadListener = listener;
        OkGo.<File>get(url).tag(context).execute(new FileCallback(dir, fileName) {
            @Override
            public void onStart() {
                downloadListener.onStart();
            }

            @Override
            public void downloadProgress(float fraction) {
                downloadListener.onProgress(fraction);
            }

            @Override
            public void onSuccess(Response<File> response) {
                downloadListener.onSuccess();
            }

            @Override
            public void onError(Response<File> response) {
                downloadListener.onFail();
            }

            @Override
            public void onFinish() {
                downloadListener.onComplete();
            }
        });
    }

    /**
     * The folder of that name on external storage, created when missing. The path ends with a
     * separator, so a file name can be appended directly.
     */
    public static String getLocalDir(String name) {
        File dir = new File(Environment.getExternalStorageDirectory(), name);
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return dir.getAbsolutePath() + File.separator;
    }
}
