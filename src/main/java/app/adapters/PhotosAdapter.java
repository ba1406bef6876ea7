/*
 * Binds PhotoItem objects to grid tiles from row_online_photo, loading item.path with Glide and
 * showing item.author. The inner Holder registers itself on both the image and the author text. It
 * passes whichever view was tapped, plus the position, to clickListener, so the listener can tell
 * the two apart by the view.
 */
package app.adapters;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.galnonia.goodlifethoughts.R;

import java.util.ArrayList;

import app.model.PhotoItem;

/** Tiles of the online photos grid: the photo and its author; a tap on either goes to clickListener. */
public class PhotosAdapter extends RecyclerView.Adapter<PhotosAdapter.Holder> {
    public final Activity activity;
    public final ArrayList<PhotoItem> list;
    public PhotoItemClickListener clickListener;

    public PhotosAdapter(Activity activity, ArrayList<PhotoItem> list) {
        this.activity = activity;
        this.list = list;
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new Holder(LayoutInflater.from(activity).inflate(R.layout.row_online_photo, parent, false));
    }

    @Override
    public void onBindViewHolder(Holder holder, int position) {
        PhotoItem item = list.get(position);
        holder.author.setText(item.author);
        // path goes to Glide as is, with no placeholder or cache strategy set, so the tile stays
        // empty until loading ends.
        Glide.with(activity).load(item.path).into(holder.image);
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    public class Holder extends RecyclerView.ViewHolder implements View.OnClickListener {
        public final ImageView image;
        public final TextView author;

        public Holder(View view) {
            super(view);
            image = view.findViewById(R.id.categoryOnlineImageView);
            author = view.findViewById(R.id.categoryOnlineAuthorButtonText);
            // Only these two child views get the listener, not the row itself, so a tap elsewhere
            // in the tile does nothing.
            image.setOnClickListener(this);
            author.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // There is no null check, so clickListener has to be set before any tile is tapped.
            clickListener.onItemClick(v, getAdapterPosition());
        }
    }
}
