package common;

import android.webkit.ValueCallback;

import com.nortatix.pro.tools.WebPicActivity;

import org.json.JSONArray;
import org.json.JSONException;

import model.PicItem;

/**
 * Runs once the page has finished: asks the WebView for the addresses of the page's pictures,
 * adds them to parsedPics and sends picHandler a message with the given what.
 */
public class PageLoadedTask implements Runnable {
    /**
     * Yields a JSON array of every img element's src, in document order.
     */
    private static final String PICTURES_SCRIPT = "Array.prototype.map.call(document.images, function (img) { return img.src; })";
    private final WebPicActivity activity;
    private final int what;

    public PageLoadedTask(WebPicActivity activity, int what) {
        this.activity = activity;
        this.what = what;
    }

    @Override
    public void run() {
        activity.webView.evaluateJavascript(PICTURES_SCRIPT, new ValueCallback<String>() {
            @Override
            public void onReceiveValue(String value) {
                try {
                    JSONArray urls = new JSONArray(value);
                    for (int i = 0; i < urls.length(); i++) {
                        activity.parsedPics.add(new PicItem(urls.getString(i)));
                    }
                } catch (JSONException e) {
                    // An answer that is not a JSON array, such as "null", adds nothing.
                    e.printStackTrace();
                }
                // Sent even when parsing failed, so the handler hears back once for every run.
                activity.picHandler.sendEmptyMessage(what);
            }
        });
    }
}
