/*
 * One listener class serves both buttons, and action tells them apart. The pick button's result,
 * under request 101, ends in resultText, and the extract button reads the path back from that
 * text. Extraction copies the first audio track sample by sample into an MPEG-4 file with
 * MediaExtractor and MediaMuxer, with no decoding. On success it stores extractedPath and hands
 * MediaScanListener to the scanner; an IOException only shows a failure toast.
 */
package listener;

import android.media.MediaCodec;
import android.media.MediaExtractor;
import android.media.MediaFormat;
import android.media.MediaMuxer;
import android.media.MediaScannerConnection;
import android.os.Environment;
import android.view.View;
import android.widget.Toast;

import com.nortatix.pro.tools.ExtractAudioActivity;
import com.nortatix.pro.tools.MediaScanListener;

import java.io.File;
import java.io.IOException;
import java.nio.ByteBuffer;

/**
 * The extract screen's buttons: 0 picks a video, 1 writes the audio track of the video whose path
 * the screen shows into the music folder, off the UI thread, and has the media scanner scan it.
 */
public class ExtractButtonListener implements View.OnClickListener {
    private final ExtractAudioActivity activity;
    /**
     * 0 picks; any other value extracts.
     */
    private final int action;

    public ExtractButtonListener(ExtractAudioActivity activity, int action) {
        this.activity = activity;
        this.action = action;
    }

    @Override
    public void onClick(View v) {
        if (action == 0) {
            // 101 is the request code the screen's result handling answers; its test checks this
            // code.
            activity.startActivityForResult(activity.pickIntent, 101);
            return;
        }
        // The path is taken from the shown text, so empty text means nothing was picked yet.
        final String videoPath = activity.resultText.getText().toString();
        if (videoPath.isEmpty()) {
            Toast.makeText(activity, "请先选择视频", Toast.LENGTH_SHORT).show();
            return;
        }
        // File and media work runs on a new thread; the only UI work comes back through
        // runOnUiThread or the scan callback.
        new Thread(new Runnable() {
            @Override
            public void run() {
                File musicDir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_MUSIC);
                musicDir.mkdirs();
                // Named by the current time in milliseconds, so extractions made in different
                // milliseconds write different files.
                File audio = new File(musicDir, System.currentTimeMillis() + ".m4a");
                try {
                    extractAudio(videoPath, audio.getPath());
                } catch (IOException e) {
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            Toast.makeText(activity, "提取失败", Toast.LENGTH_SHORT).show();
                        }
                    });
                    return;
                }
                // Stored before scanFile is called, so it is already set when the scan's callback
                // arrives.
                activity.extractedPath = audio.getPath();
                MediaScannerConnection.scanFile(activity, new String[]{audio.getPath()}, null, new MediaScanListener(activity));
            }
        }).start();
    }

    private static void extractAudio(String videoPath, String audioPath) throws IOException {
        MediaExtractor extractor = new MediaExtractor();
        extractor.setDataSource(videoPath);
        int audioTrack = -1;
        // Stops at the first track whose MIME type starts with audio/; in the test the video track
        // is 0 and the audio track is 1.
        for (int i = 0; i < extractor.getTrackCount() && audioTrack < 0; i++) {
            if (extractor.getTrackFormat(i).getString(MediaFormat.KEY_MIME).startsWith("audio/")) {
                audioTrack = i;
            }
        }
        // The muxer, which opens the output file, is not made yet, so a video without audio leaves
        // no file behind.
        if (audioTrack < 0) {
            extractor.release();
            throw new IOException("no audio track in " + videoPath);
        }
        extractor.selectTrack(audioTrack);
        MediaMuxer muxer = new MediaMuxer(audioPath, MediaMuxer.OutputFormat.MUXER_OUTPUT_MPEG_4);
        // The track's format is copied unchanged, so the samples keep their original encoding.
        int track = muxer.addTrack(extractor.getTrackFormat(audioTrack));
        muxer.start();
        // Each sample must fit in 1 MB. readSampleData fills from offset 0 and returns the
        // sample's size, or a negative value at the end, which ends the loop.
        ByteBuffer buffer = ByteBuffer.allocate(1024 * 1024);
        MediaCodec.BufferInfo info = new MediaCodec.BufferInfo();
        while ((info.size = extractor.readSampleData(buffer, 0)) >= 0) {
            info.offset = 0;
            info.presentationTimeUs = extractor.getSampleTime();
            info.flags = extractor.getSampleFlags();
            // Time and flags are taken from the extractor so the output keeps the timing and sync
            // points of the source.
            muxer.writeSampleData(track, buffer, info);
            extractor.advance();
        }
        // stop comes before release so the MPEG-4 file is finished before the muxer is freed.
        muxer.stop();
        muxer.release();
        extractor.release();
    }
}
