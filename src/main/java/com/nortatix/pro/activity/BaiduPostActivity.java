/*
 * Validates a title and a share link, rebuilds the link into a fixed message body and posts it as
 * a form through HttpUtil, showing submitDialog until the submit callback ends it. Picking an
 * image is a separate path. onClick opens the gallery, and onActivityResult turns the result into
 * a Bitmap. CompressAndUploadTask then shrinks and encodes it off the main thread and uploads it,
 * with uploadDialog shown meanwhile. Each dialog field is only set by its own path, so
 * showSubmitError and onUploadFinished both need that path to have run first.
 */
package com.nortatix.pro.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.nortatix.pro.App;
import com.nortatix.pro.R;
import com.ruffian.library.widget.REditText;
import com.ruffian.library.widget.RTextView;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.util.HashMap;

import api.ApiUrls;
import common.BaseActivity;
import common.PostSubmitCallback;
import net.HttpUtil;
import upload.ImageUploader;

/**
 * Form screen for posting a Baidu Netdisk share to forum 4; a picked picture is compressed and
 * uploaded by CompressAndUploadTask, and onUploadFinished reports the outcome.
 */
public class BaiduPostActivity extends BaseActivity implements View.OnClickListener, ImageUploader.UploadListener {
    /**
     * Only the trimmed text is checked for emptiness; the untrimmed text is what gets sent as the
     * subject.
     */
    public EditText titleInput;
    public REditText linkInput;
    public REditText extractCodeInput;
    public ProgressDialog uploadDialog;
    /**
     * Forum the post goes to; passed to ApiUrls.forumPostUrl on each submit.
     */
    public int forumId = 4;
    public ProgressDialog submitDialog;

    @Override
    public void onClick(View v) {
        // Checks run in order and stop at the first failure: empty title, then empty link, then a
        // link lacking either "baidu.com" or "http". Each failure shows its own toast and nothing
        // is sent.
        if (v.getId() == R.id.post_btn) {
            boolean isFilledText = false;
            String title = titleInput.getText().toString().trim();
            String link = linkInput.getText().toString().trim();
            if (TextUtils.isEmpty(title)) {
                Toast.makeText(this, "资源标题不能为空", Toast.LENGTH_SHORT).show();
                isFilledText = false;
            } else if (TextUtils.isEmpty(link)) {
                Toast.makeText(this, "百度网盘链接不能为空", Toast.LENGTH_SHORT).show();
                isFilledText = false;
            } else {
                if (link.contains("baidu.com") && link.contains("http")) {
                    isFilledText = true;
                } else {
                    Toast.makeText(this, "链接必须是百度网盘才行！", Toast.LENGTH_SHORT).show();
                    isFilledText = false;
                }
            }

            if (isFilledText) {
                submitDialog = new ProgressDialog(this);
                submitDialog.setMessage("提交中,请稍后......");
                submitDialog.show();

                String url = ApiUrls.forumPostUrl(forumId);

                HashMap<String, String> map = new HashMap<>();
                map.put("topicsubmit", "yes");
                map.put("adddynamic", "checked");
                map.put("mailtome", "1");

                // The trimmed link already contains "http", so indexOf here cannot return -1.
                // Everything before the first "http", such as share text pasted ahead of the link,
                // is dropped.
                String untrimmedLink = linkInput.getText().toString();
                String httpLink = untrimmedLink.substring(untrimmedLink.indexOf("http"), untrimmedLink.length());
                // 找到链接后面第一个中文字符的位置,截掉后面的文字
                int position = 0;
                // Stops at the first character lying strictly between the two CJK bounds,
                // comparing the single UTF-16 unit taken by substring. Example: for "http…abc 提取码"
                // the loop stops at "提", so "http…abc " is kept, trailing space included.
                for (int i = 0; i < httpLink.length(); i++) {
                    String s = httpLink.substring(i, i + 1);
                    if (s.compareTo("一") > 0 && s.compareTo("龥") < 0) {
                        position = i;
                        break;
                    }
                }
                // The extract code is sent as typed, untrimmed and possibly empty, since no check
                // covers it.
                String extractCode = extractCodeInput.getText().toString();
                String actualLink;
                // httpLink always begins with "http", so a CJK character can never sit at index 0.
                // A position of 0 therefore means none was found, and the whole text is kept.
                if (position != 0) {
                    actualLink = httpLink.substring(0, position);
                } else {
                    actualLink = httpLink;
                }
                String content = "链接:" + actualLink + " 提取码:" + extractCode;

                map.put("subject", titleInput.getText().toString());
                map.put("message", content);

                // Nothing in this method dismisses submitDialog; showSubmitError is the shown code
                // that does.
                HttpUtil.postForm(url, map, new PostSubmitCallback(this));
            }
        } else if (v.getId() == R.id.pick_image_btn) {
            // Request code 1 is not checked on return: onActivityResult handles any RESULT_OK the
            // same way.
            startActivityForResult(new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI), 1);
        }
    }

    /**
     * Static, and reaches the dialog through the given activity. submitDialog is only created once
     * a submission starts in onClick, so a call before that finds it unset.
     */
    public static void showSubmitError(BaiduPostActivity activity, String msg) {
        activity.submitDialog.dismiss();
        Toast.makeText(activity, "提交失败:" + msg, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onUploadFinished(boolean success, String noteId, String message) {
        // uploadDialog is created in onActivityResult just before the task starts, so this expects
        // an upload to have begun.
        uploadDialog.dismiss();
        Toast.makeText(this, success ? "上传成功:" + noteId : "上传失败:" + message, Toast.LENGTH_SHORT).show();
    }

    /**
     * Scaling and JPEG encoding run on a background thread; the upload request is then issued from
     * onPostExecute on the main thread.
     */
    public final class CompressAndUploadTask extends AsyncTask<Bitmap, Void, byte[]> {
        @Override
        protected byte[] doInBackground(Bitmap... bitmaps) {
            Bitmap bitmap = bitmaps[0];

            // 获取原始图片的宽度和高度
            int originalWidth = bitmap.getWidth();
            int originalHeight = bitmap.getHeight();
            Bitmap scaledBitmap;
            // Only images wider than 1080 px are scaled, to exactly 1080 wide with the aspect
            // ratio kept and the height truncated. For example, 4000×3000 gives 1080 / 1.333… =
            // 810, so the result is 1080×810. Narrower images keep their size.
            if (originalWidth > 1080) {
                // 根据缩放比例计算新的高度
                int newHeight = (int) (1080 / ((float) originalWidth / originalHeight));

                // 缩放图片
                scaledBitmap = Bitmap.createScaledBitmap(bitmap, 1080, newHeight, true);
            } else {
                scaledBitmap = bitmap;
            }

            // Every image is re-encoded as JPEG at quality 85, whatever its original format.
            int quality = 85;
            ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
            scaledBitmap.compress(Bitmap.CompressFormat.JPEG, quality, byteArrayOutputStream);
            byte[] imageData = byteArrayOutputStream.toByteArray();
            return imageData;
        }

        @Override
        protected void onPostExecute(byte[] imageData) {
            HashMap<String, String> formData = new HashMap<>();
            // The form carries the user's uid and a null hash. The file name is the current epoch
            // milliseconds plus ".jpg", so uploads get distinct names unless two land in the same
            // millisecond.
            formData.put("uid", App.getUid(BaiduPostActivity.this));
            formData.put("hash", null);

            HttpUtil.uploadImage(BaiduPostActivity.this, formData, System.currentTimeMillis() + ".jpg", imageData, new ImageUploadCallback(BaiduPostActivity.this));
        }
    }

    /**
     * Returns null for a null intent or a camera-capture action; otherwise returns the intent's
     * data URI, which may itself be null.
     */
    public Uri getImageUri(Intent intent) {
        if (intent != null) {
            String action = intent.getAction();
            boolean isAction = action != null && action.equals(MediaStore.ACTION_IMAGE_CAPTURE);
            if (!isAction) {
                return intent.getData();
            }
        }
        return null;
    }

    @Override
    public void onActivityResult(final int requestCode, final int resultCode, final Intent data){
        super.onActivityResult(requestCode, resultCode, data);
        Log.v("=======", "REQUEST_CODE:" + requestCode + "result:" + resultCode);

        Bitmap bitmap = null;
        // Any other result code, such as a cancelled pick, leaves bitmap null, so no upload
        // starts.
        if (resultCode == RESULT_OK) {
            // A camera capture with no output URI returns only a thumbnail in the "data" extra; a
            // gallery pick returns a content URI. A camera given an output URI returns no intent,
            // and so no thumbnail.
            if (getImageUri(data) == null) {
                bitmap = data == null ? null : (Bitmap) data.getExtras().get("data");
            } else {
                Uri uri = getImageUri(data);
                // If reading the picked image fails, the trace is printed and bitmap stays null,
                // so nothing is uploaded.
                try {
                    bitmap = MediaStore.Images.Media.getBitmap(this.getContentResolver(), uri);
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }

        }
        if (bitmap != null) {
            uploadDialog = new ProgressDialog(BaiduPostActivity.this);
            uploadDialog.setTitle("上传中...");
            uploadDialog.setMessage("图片上传中请稍后");
            // Not cancelable, so the dialog stays up until onUploadFinished dismisses it.
            uploadDialog.setCancelable(false);
            uploadDialog.show();
            new CompressAndUploadTask().execute(bitmap);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_post_baidu);
        findViewById(R.id.back_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        titleInput = findViewById(R.id.title_input);
        linkInput = findViewById(R.id.link_input);
        extractCodeInput = findViewById(R.id.code_input);
        RTextView postBtn = findViewById(R.id.post_btn);
        postBtn.setOnClickListener(this);
        findViewById(R.id.pick_image_btn).setOnClickListener(this);
    }

    @Override
    public void onDestroy() {
        // Deletes files whose names start with "JPEG_" from the external cache directory when the
        // screen is destroyed; other cache files are left alone.
        File cacheDir = getExternalCacheDir();
        if (cacheDir != null) {
            File[] files = cacheDir.listFiles();
            for (File file : files) {
                if (file.getName().startsWith("JPEG_")) {
                    file.delete();
                }
            }
        }
        super.onDestroy();
    }

    @Override
    public void onPause() {
        super.onPause();
    }
}
