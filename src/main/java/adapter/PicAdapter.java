/*
 * Binds the public items list to a RecyclerView of item_pic rows, one ImageView each. The count
 * and every bind read items when they run, so callers change the list and the rows reflect it once
 * the RecyclerView rebinds.
 */
package adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.nortatix.pro.R;

import java.util.ArrayList;
import java.util.List;

import model.PicItem;

/** Rows of pictures: each shows its item's picture, the one already loaded or else its address. */
public class PicAdapter extends RecyclerView.Adapter<PicAdapter.PicHolder> {
    private final Context context;
    /**
     * Read at each bind and count; the tests list what is shown by mapping these items to their
     * url.
     */
    public List<PicItem> items = new ArrayList<>();

    public PicAdapter(Context context) {
        this.context = context;
    }

    @Override
    public PicHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because the RecyclerView adds the row itself; parent is still
        // passed so the layout's own params apply.
        return new PicHolder(LayoutInflater.from(context).inflate(R.layout.item_pic, parent, false));
    }

    @Override
    public void onBindViewHolder(PicHolder holder, int position) {
        PicItem item = items.get(position);
        // A drawable stored earlier, for instance by CoverImageTarget, wins; while it is null
        // Glide fetches the url instead.
        Glide.with(context).load(item.drawable != null ? item.drawable : item.url).into(holder.pic);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public static final class PicHolder extends RecyclerView.ViewHolder {
        final ImageView pic;

        PicHolder(View view) {
            super(view);
            // The lookup is done once per holder, so each rebind reuses the view.
            pic = view.findViewById(R.id.pic);
        }
    }
}
