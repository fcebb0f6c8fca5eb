package listener;

import android.graphics.drawable.Drawable;

import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;

import model.PicItem;

/** Keeps the picture Glide loaded for a found item on that item, for its row to show. */
public class CoverImageTarget extends CustomTarget<Drawable> {
    private final PicItem item;

    public CoverImageTarget(PicItem item) {
        this.item = item;
    }

    @Override
    public void onResourceReady(Drawable resource, Transition<? super Drawable> transition) {
        // The row reads this on its next bind; nothing here asks the adapter to redraw.
        item.drawable = resource;
    }

    @Override
    public void onLoadCleared(Drawable placeholder) {
        // The placeholder may be null, which sends the row back to the url.
        item.drawable = placeholder;
    }
}
