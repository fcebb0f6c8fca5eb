/*
 * Looks up a video by the typed bvid through the web-interface view endpoint, pulls every "pic"
 * value out of the JSON text and shows them as a two-column grid of covers. The submit button
 * starts a thread that enqueues the request. The OkHttp callback parses the body on a network
 * thread and hands the PicItem list to updateHandler, which is the only place the grid and its
 * backing list are touched. coverAdapter gets its items, and is attached to coverList, only when a
 * lookup returns at least one cover.
 */
package com.nortatix.pro.tools;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.nortatix.pro.R;
import com.google.android.material.textfield.TextInputEditText;

import androidx.appcompat.app.AppCompatActivity;

import com.bumptech.glide.Glide;

import java.io.IOException;
import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import adapter.PicAdapter;
import api.ApiUrls;
import listener.CoverImageTarget;
import model.PicItem;
import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class BiliCoverActivity extends AppCompatActivity {
    public static final int pageIndex = 0;
    public TextInputEditText bvidInput;
    public PicAdapter coverAdapter;
    public RecyclerView coverList;
    /**
     * Backing list handed to coverAdapter; it is cleared and refilled on each lookup that finds
     * covers.
     */
    public ArrayList<PicItem> coverItems = new ArrayList<>();
    /**
     * Holds the list from the latest handled message, even when that list is empty.
     */
    public ArrayList parsedCovers = new ArrayList();
    public Handler updateHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Runs on the thread that created the handler; each lookup hands its own covers in
            // msg.obj, and those found replace the earlier ones.
            parsedCovers = (ArrayList) msg.obj;
            for (PicItem item : (ArrayList<PicItem>) parsedCovers) {
                // Glide loading starts for every parsed cover before the list is swapped in. With
                // no covers found the loop does nothing and the earlier grid stays as it was.
                Glide.with(getApplicationContext()).load(item.url).into(new CoverImageTarget(item));
            }
            if (parsedCovers != null && coverList != null) {
                if (parsedCovers.size() > 0) {
                    coverItems.clear();
                    coverItems.addAll(parsedCovers);
                    coverAdapter.items = coverItems;
                    coverList.setAdapter(coverAdapter);
                }
            }
            super.handleMessage(msg);
        }
    };

    @SuppressLint("MissingInflatedId")
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bili_cover_picker);

        bvidInput = findViewById(R.id.url_input);
        coverList = findViewById(R.id.list_pic);
        findViewById(R.id.back_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        findViewById(R.id.submit_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The thread only builds and enqueues the call. enqueue returns at once and OkHttp
                // delivers the response on its own thread, so this thread ends right after.
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        String url = ApiUrls.biliBase + "/x/web-interface/view?bvid=" + bvidInput.getText().toString();
                        OkHttpClient.Builder clientBuilder = new OkHttpClient.Builder();
                        // 不使用系统代理
                        clientBuilder.proxySelector(new NoProxySelector());
                        // A new client is built on every press.
                        OkHttpClient okHttpClient = clientBuilder.build();
                        Request.Builder builder = new Request.Builder();
                        builder.url(url);
                        builder.get();
                        Request request = builder.build();
                        Call call = okHttpClient.newCall(request);

                        call.enqueue(new Callback() {
                            @Override
                            public void onResponse(Call call, Response response) {
                                try {
                                    String json = response.body().string();
                                    // Non-greedy, so each match ends at the next quote. Every
                                    // "pic" string anywhere in the body is collected in the order
                                    // found, with any escape sequences kept as raw text.
                                    Pattern picPattern = Pattern.compile("\"pic\":\"(.*?)\"");
                                    Matcher picMatcher = picPattern.matcher(json);
                                    ArrayList<String> list = new ArrayList();
                                    while (picMatcher.find()) {
                                        list.add(picMatcher.group(1));
                                    }
                                    ArrayList covers = new ArrayList();
                                    for (String picUrl : list) {
                                        PicItem item = new PicItem(picUrl);
                                        covers.add(item);
                                    }
                                    // Passing the list through msg.obj lets the main thread, not
                                    // this network thread, update the adapter and RecyclerView.
                                    Message message = new Message();
                                    message.obj = covers;
                                    updateHandler.sendMessage(message);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }

                            @Override
                            public void onFailure(Call call, IOException e) {
                                // Network failures are only logged, and the screen does not
                                // change.
                                Log.e("测试", e + "调用失败了");
                            }
                        });
                    }
                }).start();
            }
        });
        CoverUrlTextWatcher bvidTextWatcher = new CoverUrlTextWatcher();
        bvidInput.addTextChangedListener(bvidTextWatcher);
        coverAdapter = new PicAdapter(this);
        // Two columns, scrolling vertically. GAP_HANDLING_NONE stops the layout manager from
        // moving items around to fill gaps left by differing heights.
        StaggeredGridLayoutManager layoutManager = new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL);
        layoutManager.setGapStrategy(StaggeredGridLayoutManager.GAP_HANDLING_NONE);
        coverList.setLayoutManager(layoutManager);
    }

    /**
     * All three callbacks are empty, so typing triggers nothing; a lookup starts only from the
     * submit button.
     */
    public final class CoverUrlTextWatcher implements TextWatcher {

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
