/*
 * Lets the user choose video files and shows a resulting path on screen. onCreate prepares
 * pickIntent for several videos and gives both buttons an ExtractButtonListener, told apart by 0
 * and 1. Picked files come back to onActivityResult under request code 101, and resultHandler
 * later shows extractedPath in resultCard.
 */
package com.nortatix.pro.tools;

import android.content.ClipData;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.nortatix.pro.R;
import com.google.android.material.button.MaterialButton;
import com.google.android.material.card.MaterialCardView;

import androidx.appcompat.app.AppCompatActivity;

import java.util.ArrayList;

import listener.ExtractButtonListener;
import util.UriUtil;

public class ExtractAudioActivity extends AppCompatActivity {
    public static final int defaultValue = 0;
    public MaterialButton pickFileButton;
    public MaterialButton pickAudioButton;
    /**
     * Prepared in onCreate, but not started anywhere in this class.
     */
    public Intent pickIntent;
    /**
     * Starts empty and is what ResultHandler puts on screen; nothing in this class changes it.
     */
    public String extractedPath = "";
    public MaterialCardView resultCard;
    public TextView resultText;
    public ResultHandler resultHandler = new ResultHandler(this);

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only request code 101 with RESULT_OK is handled; other results and a null intent are
        // ignored.
        if (requestCode == 101 && resultCode == RESULT_OK) {
            ArrayList<String> filePath = new ArrayList<>();
            if (data != null) {
                // A multi-select arrives as ClipData with one item per file, while a single pick
                // may come through getData instead, so both feed the same list.
                if (data.getClipData() != null) {
                    for (int i = 0; i < data.getClipData().getItemCount(); i++) {
                        ClipData.Item item = data.getClipData().getItemAt(i);
                        Uri uri = item.getUri();
                        String realPathFromUri = UriUtil.getPath(getApplicationContext(), uri);
                        filePath.add(realPathFromUri);
                    }
                } else {
                    Uri uri = data.getData();
                    String realPathFromUri = UriUtil.getPath(getApplicationContext(), uri);
                    filePath.add(realPathFromUri);
                }
                // Only the first path is shown, whichever branch filled the list; defaultValue
                // serves as that index 0.
                resultText.setText(filePath.get(defaultValue));
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_extract_audio);
        findViewById(R.id.back_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        pickFileButton = findViewById(R.id.pick_file_btn);
        pickAudioButton = findViewById(R.id.pick_audio_btn);
        resultCard = findViewById(R.id.card_result);
        resultText = findViewById(R.id.extract_result);

        pickIntent = new Intent(Intent.ACTION_GET_CONTENT);
        pickIntent.setType("video/*");
        pickIntent.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, true);
        pickFileButton.setOnClickListener(new ExtractButtonListener(this, defaultValue));
        pickAudioButton.setOnClickListener(new ExtractButtonListener(this, 1));
    }

}
