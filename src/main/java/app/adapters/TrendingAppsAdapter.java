/*
 * Shows trending apps as rows with name, description, rating and an icon fetched from Firebase
 * Storage. Each bind sets the three texts from reused SavedStory fields. It starts a Glide load
 * for the icon only when a Storage path is present. Finally it sets a listener that passes the
 * tapped position to clickListener.
 */
package app.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.galnonia.goodlifethoughts.R;
import com.google.firebase.storage.FirebaseStorage;

import java.util.ArrayList;

import app.model.SavedStory;

/**
 * Trending apps rows, with SavedStory fields as MainActivity.parseStoreApps fills them: id = name,
 * title = description, description = rating, author = icon path in Storage.
 */
public class TrendingAppsAdapter extends RecyclerView.Adapter<TrendingAppsAdapter.AppHolder> {

    public final Context context;
    public final ArrayList<SavedStory> items;
    /**
     * Assigned from outside after construction; taps are ignored while it is null.
     */
    public PhotoItemClickListener clickListener;

    public TrendingAppsAdapter(Context context, ArrayList<SavedStory> items) {
        this.context = context;
        this.items = items;
    }

    @Override
    public AppHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new AppHolder(LayoutInflater.from(context).inflate(R.layout.item_trending_app, parent, false));
    }

    @Override
    public void onBindViewHolder(final AppHolder holder, int position) {
        SavedStory app = items.get(position);
        holder.name.setText(app.id);
        holder.description.setText(app.title);
        holder.rating.setText(app.description);
        // A null or empty path skips the load, so no Storage reference is built from a missing
        // path.
        if (app.author != null && !app.author.isEmpty()) {
            // Loading a StorageReference needs a Glide model loader for that type to be
            // registered. DiskCacheStrategy.DATA caches only the downloaded bytes, not resized
            // copies.
            Glide.with(context).load(FirebaseStorage.getInstance().getReference().child(app.author))
                    .diskCacheStrategy(DiskCacheStrategy.DATA).into(holder.icon);
        }
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (clickListener != null) {
                    // The position is read at tap time, not captured at bind, so it stays correct
                    // after rows move.
                    clickListener.onItemClick(view, holder.getAdapterPosition());
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public static class AppHolder extends RecyclerView.ViewHolder {
        public final TextView name;
        public final TextView description;
        public final TextView rating;
        public final ImageView icon;

        public AppHolder(View view) {
            super(view);
            name = view.findViewById(R.id.trending_app_name);
            description = view.findViewById(R.id.trending_app_description);
            rating = view.findViewById(R.id.trending_app_rating);
            icon = view.findViewById(R.id.trending_app_icon);
        }
    }
}
