package model;

import android.graphics.drawable.Drawable;

/** A found picture: its address, and the picture once loaded. */
public class PicItem {
    public String url;
    /**
     * Null until a target loads it; until then the adapter shows url.
     */
    public Drawable drawable;

    public PicItem(String url) {
        this.url = url;
    }
}
