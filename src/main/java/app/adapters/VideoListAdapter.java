/*
 * Binds VideoItem objects to rows from row_video_list, setting title, duration and upload date and
 * loading the thumbnail with Glide. Clicks are wired once per Holder in its constructor. The inner
 * Holder reads the adapter's clickListener at tap time and passes the tapped row and its position.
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

import app.model.VideoItem;

/** Rows of the videos list: thumbnail, title, duration and upload date; a tap goes to clickListener. */
public class VideoListAdapter extends RecyclerView.Adapter<VideoListAdapter.Holder> {
    public final Activity activity;
    /**
     * The caller's list is held, not copied, so later changes show after a notify call.
     */
    public final ArrayList<VideoItem> list;
    public PhotoItemClickListener clickListener;

    public VideoListAdapter(Activity activity, ArrayList<VideoItem> list) {
        this.activity = activity;
        this.list = list;
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new Holder(LayoutInflater.from(activity).inflate(R.layout.row_video_list, parent, false));
    }

    @Override
    public void onBindViewHolder(Holder holder, int position) {
        VideoItem item = list.get(position);
        holder.title.setText(item.title);
        // No formatting happens here; duration and uploadedOn are passed to setText directly.
        holder.duration.setText(item.duration);
        holder.uploadedOn.setText(item.uploadedOn);
        // thumbnail goes to Glide as is, with no placeholder or cache strategy set, so Glide's
        // default disk caching applies.
        Glide.with(activity).load(item.thumbnail).into(holder.thumbnail);
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    public class Holder extends RecyclerView.ViewHolder implements View.OnClickListener {
        public final ImageView thumbnail;
        public final TextView title, duration, uploadedOn;

        public Holder(View view) {
            super(view);
            thumbnail = view.findViewById(R.id.row_video_thumbnail);
            title = view.findViewById(R.id.row_video_title);
            duration = view.findViewById(R.id.row_video_duration);
            uploadedOn = view.findViewById(R.id.row_video_uploaded_on);
            // Set once when the view is created. Rebinding to another item needs no new listener,
            // because the position is read at tap time.
            view.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // There is no null check, so clickListener has to be set before the first tap.
            clickListener.onItemClick(v, getAdapterPosition());
        }
    }
}
