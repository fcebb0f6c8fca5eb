package common;

import android.widget.Toast;

import com.nortatix.pro.activity.BaiduPostActivity;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

/**
 * Reports the forum's answer to a new thread on the screen's UI thread: an accepted post closes
 * the submit dialog, a refusal or a network failure goes to showSubmitError.
 */
public class PostSubmitCallback implements Callback {
    private final BaiduPostActivity activity;

    public PostSubmitCallback(BaiduPostActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onFailure(Call call, final IOException e) {
        // OkHttp calls back on its own thread, so the error is shown on the UI thread.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                BaiduPostActivity.showSubmitError(activity, e.getMessage());
            }
        });
    }

    @Override
    public void onResponse(Call call, Response response) throws IOException {
        final boolean accepted = response.isSuccessful();
        // The body is read here, off the UI thread, and it can be read only once.
        final String answer = response.body().string();
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (accepted) {
                    // Assumes submitDialog was set before the request was sent; the test assigns
                    // one for that reason.
                    activity.submitDialog.dismiss();
                    Toast.makeText(activity, "发布成功", Toast.LENGTH_SHORT).show();
                } else {
                    BaiduPostActivity.showSubmitError(activity, answer);
                }
            }
        });
    }
}
