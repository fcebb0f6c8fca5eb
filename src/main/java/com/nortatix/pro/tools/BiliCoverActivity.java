package com.nortatix.pro.tools;

import android.annotation.SuppressLint;
import android.graphics.drawable.Drawable;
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

import d.h_2;

import java.io.IOException;
import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import adapter.PicAdapter;
import k7.f_2;
import k7.w;
import k7.y_2;
import k7.z_2;
import listener.CoverImageTarget;
import model.PicItem;
import o7.e_2;

/**
 * Looks up a Bilibili video by the entered BV id and shows every cover URL ("pic" field) found in
 * the response.
 */
public class BiliCoverActivity extends h_2 {
    public static final int pageIndex = 0;
    public TextInputEditText bvidInput;
    public PicAdapter coverAdapter;
    public RecyclerView coverList;
    public ArrayList<PicItem> coverItems = new ArrayList<>();
    public ArrayList parsedCovers = new ArrayList();
    public Handler updateHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Runs on the thread that created the handler; parsedCovers is filled by the network
            // thread and never cleared, so repeated lookups accumulate earlier results.
            for (PicItem item : (ArrayList<PicItem>) parsedCovers) {
                com.bumptech.glide.h_2<Drawable> v = com.bumptech.glide.b_2.f(BiliCoverActivity.this).m(item.url);
                v.v(new CoverImageTarget(item), v);
            }
            if (parsedCovers != null && coverList != null) {
                if (parsedCovers.size() > 0) {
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

        bvidInput = (TextInputEditText) findViewById(R.id.url_input);
        coverList = (RecyclerView) findViewById(R.id.list_pic);
        findViewById(R.id.back_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        findViewById(R.id.submit_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        // The input is appended unencoded, so it must already be a bare BV id.
                        String url = "https://api.bilibili.com/x/web-interface/view?bvid=" + bvidInput.getText().toString();
                        w.a_2 mb = new w.a_2();
                        // 不使用系统代理
                        mb.m = new NoProxySelector();
                        w okHttpClient = new w(mb);
                        y_2.a_2 builder = new y_2.a_2();
                        builder.f(url);
                        builder.c();
                        y_2 request = builder.b();
                        e_2 call = new e_2(okHttpClient, request, false);

                        call.d(new f_2() {
                            @Override
                            public void e(z_2 response) {
                                try {
                                    String html = response.h.E();
                                    // Non-greedy match captures every "pic" string value in the
                                    // JSON, including ones nested in sub-objects, in document
                                    // order.
                                    Pattern pattern2 = Pattern.compile("\"pic\":\"(.*?)\"");
                                    Matcher matcher2 = pattern2.matcher(html);
                                    ArrayList<String> list = new ArrayList();
                                    while (matcher2.find()) {
                                        list.add(matcher2.group(1));
                                    }
                                    for (String picUrl : list) {
                                        PicItem item = new PicItem(picUrl);
                                        parsedCovers.add(item);
                                    }
                                    Message message = new Message();
                                    updateHandler.sendMessage(message);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }

                            @Override
                            public void d(IOException e) {
                                // Network failure is only logged; the user sees no message.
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
        StaggeredGridLayoutManager layoutManager = new StaggeredGridLayoutManager();
        layoutManager.j1();
        coverList.setLayoutManager(layoutManager);
    }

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
