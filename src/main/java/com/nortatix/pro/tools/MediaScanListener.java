/*
 * Runs when the media scanner finishes a file. It broadcasts a scan request for the returned URI,
 * then sends an empty message to the activity's resultHandler, which updates the screen on its own
 * thread.
 */
package com.nortatix.pro.tools;

import android.content.Intent;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Message;

public final class MediaScanListener implements MediaScannerConnection.OnScanCompletedListener {
    private final ExtractAudioActivity activity;

    public MediaScanListener(ExtractAudioActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onScanCompleted(String path, Uri uri) {
        Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
        intent.setData(uri);
        activity.sendBroadcast(intent);
        Message message = new Message();
        activity.resultHandler.sendMessage(message);
    }
}
