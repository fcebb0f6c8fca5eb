/*
 * Drives the posting screen against a ForumServer started with port 0, whose base replaces
 * ApiUrls.forumBase before each screen is built. It covers a posted share, the empty-title check,
 * a refused form, and picture uploads with and without a stored uid. Answers come back on OkHttp's
 * threads, so each test waits with Waits.until for a dialog to close or a toast to appear, then
 * reads what the server recorded.
 */
package com.nortatix.pro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.nortatix.pro.activity.BaiduPostActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowBitmapFactory;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.util.HashMap;

import javax.imageio.ImageIO;

import api.ApiUrls;
import common.PostSubmitCallback;
import net.HttpUtil;
import stub.ForumServer;

@RunWith(RobolectricTestRunner.class)
public class BaiduPostActivityTest {
    private ForumServer forum;
    private BaiduPostActivity activity;

    @Before
    public void setUp() throws Exception {
        forum = new ForumServer(0);
        // Set before the screen is built, so every address the screen makes points at the test
        // server.
        ApiUrls.forumBase = forum.base();
        activity = Robolectric.buildActivity(BaiduPostActivity.class).setup().get();
    }

    @After
    public void tearDown() {
        forum.stop();
    }

    @Test
    public void postsTheShareWithTheLinkCutBeforeTheChineseText() throws Exception {
        activity.titleInput.setText("学习资料合集");
        // The address runs straight into Chinese text; the expected message keeps only the part
        // before it.
        activity.linkInput.setText("https://pan.baidu.com/s/1AbC?pwd=k7p2复制这段内容后打开百度网盘手机App");
        activity.extractCodeInput.setText("k7p2");
        activity.findViewById(R.id.post_btn).performClick();

        Waits.until(() -> !activity.submitDialog.isShowing());
        ForumServer.ForumThread thread = forum.threads.get(0);
        // The thread lands in forum 4, the id the screen posts to.
        assertEquals(4, thread.forum());
        assertEquals("学习资料合集", thread.subject());
        // The message is the labelled link and the labelled code joined by one space.
        assertEquals("链接:https://pan.baidu.com/s/1AbC?pwd=k7p2 提取码:k7p2", thread.message());
        assertEquals("发布成功", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aFormWithoutTitleOrARefusedOneReachesTheUser() throws Exception {
        activity.linkInput.setText("https://pan.baidu.com/s/1AbC");
        activity.findViewById(R.id.post_btn).performClick();
        // The title check stops the post before any dialog is made, so submitDialog stays null.
        assertEquals("资源标题不能为空", ShadowToast.getTextOfLatestToast());
        assertNull(activity.submitDialog);

        // Gives the callback a dialog, as a real click would, then sends an empty form straight
        // through HttpUtil so the server's refusal text must reach the toast.
        activity.submitDialog = new ProgressDialog(activity);
        HttpUtil.postForm(ApiUrls.forumPostUrl(activity.forumId), new HashMap<String, String>(), new PostSubmitCallback(activity));
        Waits.until(() -> "提交失败:标题和内容不能为空".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(forum.threads.isEmpty());
    }

    @Test
    public void uploadsThePickedPictureScaledTo1080Wide() throws Exception {
        activity.getSharedPreferences("user", Context.MODE_PRIVATE).edit().putString("uid", "42").commit();
        // A camera given an output URI answers with no intent.
        activity.onActivityResult(1, Activity.RESULT_OK, null);
        // A camera result with no intent starts no upload, so no dialog is made.
        assertNull(activity.uploadDialog);
        pickPicture();

        Waits.until(() -> !activity.uploadDialog.isShowing());
        // The uid 42 stored above is the one the server received.
        assertEquals("42", forum.uploads.get(0).uid());
        BufferedImage sent = ImageIO.read(new ByteArrayInputStream(forum.uploads.get(0).jpeg()));
        // 2160 x 1440 scaled to 1080 wide keeps the 3:2 shape: 1440 * 1080 / 2160 = 720 high.
        assertEquals(1080, sent.getWidth());
        assertEquals(720, sent.getHeight());
        // The toast carries the server's answer to the first upload, here 1.
        assertEquals("上传成功:1", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void anUploadWithoutSignInIsRefused() throws Exception {
        // No uid is stored, so the server refuses the upload, records nothing, and its refusal
        // text reaches the toast.
        pickPicture();

        Waits.until(() -> !activity.uploadDialog.isShowing());
        assertTrue(forum.uploads.isEmpty());
        assertEquals("上传失败:请先登录", ShadowToast.getTextOfLatestToast());
    }

    /** Clicks the pick view and answers as the gallery would, with a picture 2160 x 1440. */
    private void pickPicture() {
        Uri picture = Uri.parse("content://media/external/images/media/7");
        // Robolectric decodes no real image; the hint gives this URI its 2160 x 1440 size.
        ShadowBitmapFactory.provideWidthAndHeightHints(picture, 2160, 1440);
        activity.findViewById(R.id.pick_image_btn).performClick();
        Intent pick = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        // Answered as the gallery would, with the picture's URI as the intent data.
        shadowOf(activity).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(picture));
    }
}
