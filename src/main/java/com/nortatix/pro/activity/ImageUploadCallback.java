package com.nortatix.pro.activity;

import android.os.Handler;
import android.os.Looper;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;
import upload.ImageUploader;

/**
 * Reads the forum's answer to an image upload (the new id, or the reason of a refusal) and hands
 * it to the listener on the UI thread.
 */
public class ImageUploadCallback implements Callback {
    private final ImageUploader.UploadListener listener;
    /**
     * OkHttp calls back on its own thread, so the listener is reached only through this
     * main-thread handler.
     */
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    public ImageUploadCallback(ImageUploader.UploadListener listener) {
        this.listener = listener;
    }

    @Override
    public void onFailure(Call call, IOException e) {
        finish(false, e.getMessage());
    }

    @Override
    public void onResponse(Call call, Response response) throws IOException {
        finish(response.isSuccessful(), response.body().string());
    }

    private void finish(final boolean success, final String answer) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                // Success passes the body as the id; failure passes the body, or the exception
                // message, as the reason.
                listener.onUploadFinished(success, success ? answer : null, success ? null : answer);
            }
        });
    }
}
