/*
 * Treats every message the same, ignoring its content. It shows a toast, makes the activity's
 * result card visible and fills it with extractedPath. Built without a Looper argument, it runs on
 * the thread that constructs it.
 */
package com.nortatix.pro.tools;

import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Toast;

public final class ResultHandler extends Handler {
    private final ExtractAudioActivity activity;

    public ResultHandler(ExtractAudioActivity activity) {
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        Toast.makeText(activity, "提取成功", Toast.LENGTH_SHORT).show();

        activity.resultCard.setVisibility(View.VISIBLE);

        activity.resultText.setText(activity.extractedPath);
        super.handleMessage(msg);
    }
}
