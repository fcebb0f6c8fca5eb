/*
 * Loads a user-given page in the WebView with a phone or desktop user agent, then collects its
 * pictures into a two-column grid. The phone and PC buttons call loadPage, which clears both lists
 * and configures and loads the page. One second after onPageFinished it posts a PageLoadedTask.
 * picHandler builds the grid from the parsedPics field, not from the message, so whatever sends to
 * it must fill that field first. The paste button only copies clipboard text into the input.
 */
package com.nortatix.pro.tools;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.nortatix.pro.R;
import com.ruffian.library.widget.RTextView;

import androidx.appcompat.app.AppCompatActivity;

import com.bumptech.glide.Glide;

import java.util.ArrayList;

import adapter.PicAdapter;
import common.PageLoadedTask;
import dialog.LoadingDialog;
import listener.WebImageTarget;
import model.PicItem;
import util.LinkUtil;

public class WebPicActivity extends AppCompatActivity implements View.OnClickListener {
    public static final int defaultValue = 0;
    public EditText urlInput;
    public TextView pasteButton;
    public RTextView phoneUaButton;
    public RTextView pcUaButton;
    public LoadingDialog loadingIndicator;
    public RecyclerView picList;
    public PicAdapter picAdapter;
    /**
     * Backing list for the grid; picHandler appends to it, and only loadPage empties it.
     */
    public ArrayList<PicItem> picItems = new ArrayList<PicItem>();
    /**
     * Read by picHandler directly rather than passed in the message.
     */
    public ArrayList parsedPics = new ArrayList();
    public WebView webView;
    public Handler picHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // parsedPics and picItems are cleared in loadPage, so each load shows its own pictures.
            for (PicItem item : (ArrayList<PicItem>) parsedPics) {
                Glide.with(getApplicationContext()).load(item.url).into(new WebImageTarget(item));
            }

            if (parsedPics != null && picList != null) {
                // An empty parsedPics leaves the adapter untouched; each non-empty message sets
                // the adapter on the RecyclerView again.
                if (parsedPics.size() > 0) {
                    picItems.addAll(parsedPics);
                    picAdapter.items = picItems;
                    picList.setAdapter(picAdapter);
                }
            }
            super.handleMessage(msg);
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_extract_pic);
        urlInput = findViewById(R.id.url_edit);
        pasteButton = findViewById(R.id.paste_btn);

        phoneUaButton = findViewById(R.id.btn_phone);
        pcUaButton = findViewById(R.id.btn_pc);
        picList = findViewById(R.id.list_pic);

        pasteButton.setOnClickListener(this);
        phoneUaButton.setOnClickListener(this);
        pcUaButton.setOnClickListener(this);
        PageUrlTextWatcher pageUrlTextWatcher = new PageUrlTextWatcher();
        urlInput.addTextChangedListener(pageUrlTextWatcher);
        picAdapter = new PicAdapter(this);
        StaggeredGridLayoutManager layoutManager = new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL);
        layoutManager.setGapStrategy(StaggeredGridLayoutManager.GAP_HANDLING_NONE);
        picList.setLayoutManager(layoutManager);
        findViewById(R.id.back_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        webView = findViewById(R.id.webView);
        loadingIndicator = new LoadingDialog(this, true);
    }

    /**
     * Both lists are cleared before any check, so even a rejected input empties them.
     */
    public void loadPage(String url, String ua) {
        picItems.clear();
        parsedPics.clear();

        // The text is not trimmed, so only a truly empty input is caught here; whitespace-only
        // text falls through to the "http" check.
        if ("".equals(url)) {
            Toast.makeText(this,"输入框不能为空",Toast.LENGTH_SHORT).show();
        } else {
            if (url.contains("http")) {
                loadingIndicator.showLoading("提取中...");
                // The check above only requires "http" somewhere in the text; the address actually
                // loaded is LinkUtil.extractUrl's result, not the raw input.
                String extractedUrl = LinkUtil.extractUrl(url);
                WebSettings settings = webView.getSettings();
                settings.setJavaScriptEnabled(true);

                // 创建对象并设置给WebView
                WebViewClient mWebViewClient = new WebViewClient();
                webView.setWebViewClient(mWebViewClient);
                WebChromeClient mWebChromeClient = new WebChromeClient();
                webView.setWebChromeClient(mWebChromeClient);

                // 设置支持DOM操作，如JavaScript操作网页中的元素
                settings.setDomStorageEnabled(true);

                settings.setAppCacheEnabled(false);
                settings.setSupportZoom(true);
                settings.setAllowContentAccess(true);
                settings.setUseWideViewPort(true);
                settings.setLoadWithOverviewMode(true);
                settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);

                // 设置自定义的UserAgent
                String customUa;
                // Any ua other than "pc" gets the mobile string; onClick passes only "phone" or
                // "pc".
                if (ua.equals("pc")) {
                    customUa = "Mozilla/5.0 (Windows NT 10.0; Win64; x64) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/91.0.4472.124 Safari/537.36";
                } else {
                    customUa = "Mozilla/5.0 (Linux; Android 10; Pixel 3 XL Build/QQ1A.191205.002) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/81.0.4044.138 Mobile Safari/537.36";
                }
                settings.setUserAgentString(customUa);

                webView.loadUrl(extractedUrl);
                // Set right after loadUrl. The load runs asynchronously and onPageFinished is
                // delivered on this same main thread, so this client replaces the plain one above
                // before the page can finish.
                webView.setWebViewClient(new WebViewClient() {
                    @Override
                    public void onPageFinished(final WebView view, String url) {
                        super.onPageFinished(view, url);
                        // PageLoadedTask runs 1000 ms after onPageFinished and receives this
                        // activity and 5. The loading dialog is hidden at once, not after the
                        // task.
                        view.postDelayed(new PageLoadedTask(WebPicActivity.this,5),1000);
                        loadingIndicator.hideLoading();
                    }
                });

            } else {
                Toast.makeText(this, "输入框url格式不对",Toast.LENGTH_SHORT).show();
            }

        }
    }

    @Override
    public void onClick(View v) {
        // Read before branching, so a load uses the text as it is at the press; pasting only fills
        // the input and loads nothing.
        String url = urlInput.getText().toString();
        int id = v.getId();

        if (id == R.id.paste_btn) {
            String clipboardText = LinkUtil.getClipboardText(this);
            urlInput.setText(clipboardText);

        } else if (id == R.id.btn_phone) {
            loadPage(url, "phone");
        } else if (id == R.id.btn_pc) {
            loadPage(url, "pc");
        }
    }

    /**
     * Every callback is empty, so editing the URL starts nothing.
     */
    public final class PageUrlTextWatcher implements TextWatcher {

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void afterTextChanged(Editable s) {

        }
    }
}
