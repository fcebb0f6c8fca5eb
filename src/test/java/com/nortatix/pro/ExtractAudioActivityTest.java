/*
 * Runs the extract screen end to end under Robolectric. A video with one video track and one audio
 * track is registered with ShadowMediaExtractor, picked through the request 101 result, and then
 * extracted. The first test checks that the written file holds just the audio samples, that the
 * media scanner got its path, and that the scan callback shows the result card and a success
 * toast. The second clicks extract with nothing picked and expects only the prompt toast.
 */
package com.nortatix.pro;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.media.MediaFormat;
import android.net.Uri;
import android.os.Looper;
import android.view.View;

import com.nortatix.pro.tools.ExtractAudioActivity;
import com.nortatix.pro.tools.MediaScanListener;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowMediaExtractor;
import org.robolectric.shadows.ShadowMediaScannerConnection;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
public class ExtractAudioActivityTest {
    private ExtractAudioActivity activity;

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(ExtractAudioActivity.class).setup().get();
    }

    @Test
    public void writesTheAudioTrackOfThePickedVideo() throws Exception {
        // The file is never written; the shadow extractor serves the tracks registered for its
        // path.
        File video = new File(activity.getCacheDir(), "clip.mp4");
        // These bytes differ from the video track's all-ones, so the written file shows which
        // track was copied.
        byte[] audioSamples = {2, 3, 5, 7, 11, 13};
        ShadowMediaExtractor.addTrack(DataSource.toDataSource(video.getPath()), MediaFormat.createVideoFormat("video/avc", 320, 240), new byte[]{1, 1, 1, 1});
        ShadowMediaExtractor.addTrack(DataSource.toDataSource(video.getPath()), MediaFormat.createAudioFormat("audio/mp4a-latm", 44100, 2), audioSamples);

        activity.findViewById(R.id.pick_file_btn).performClick();
        ShadowActivity.IntentForResult pick = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(101, pick.requestCode);
        // Answers as a file picker would; the screen then shows the video's path in resultText.
        shadowOf(activity).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(video)));
        assertEquals(video.getPath(), activity.resultText.getText().toString());

        activity.findViewById(R.id.pick_audio_btn).performClick();
        // The scanner being handed a path shows that the worker thread has finished.
        Waits.until(() -> !ShadowMediaScannerConnection.getSavedPaths().isEmpty());
        assertEquals(activity.extractedPath, ShadowMediaScannerConnection.getSavedPaths().iterator().next());
        // The muxed file holds just the written sample bytes, so it must equal audioSamples.
        assertArrayEquals(audioSamples, Files.readAllBytes(new File(activity.extractedPath).toPath()));

        // The scanner's part: it calls back once the file is scanned.
        new MediaScanListener(activity).onScanCompleted(activity.extractedPath, Uri.fromFile(new File(activity.extractedPath)));
        // Runs whatever the scan callback left on the main looper before the card is checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.VISIBLE, activity.resultCard.getVisibility());
        assertEquals(activity.extractedPath, activity.resultText.getText().toString());
        assertEquals("提取成功", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void extractingBeforeAnyPickWritesNothing() throws Exception {
        activity.findViewById(R.id.pick_audio_btn).performClick();
        // Waits long enough that a stray worker would have shown up before checking that none did.
        Waits.aSecond();
        assertEquals("请先选择视频", ShadowToast.getTextOfLatestToast());
        assertTrue(ShadowMediaScannerConnection.getSavedPaths().isEmpty());
        // The result card stays hidden when nothing was extracted.
        assertEquals(View.GONE, activity.resultCard.getVisibility());
    }
}
