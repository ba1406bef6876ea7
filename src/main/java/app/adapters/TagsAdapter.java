/*
 * Lists tag strings as chips from row_online_tag. Binding only sets each chip's text. The inner
 * Holder registers itself once as the row's click handler and passes the tapped view and position
 * to tagClickListener. The caller then looks the tag up by that position in the same list.
 */
package app.adapters;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.galnonia.goodlifethoughts.R;

import java.util.ArrayList;

/** Chips of the suggested search tags; a tap goes to tagClickListener. */
public class TagsAdapter extends RecyclerView.Adapter<TagsAdapter.Holder> {
    public final Activity activity;
    public final ArrayList<String> list;
    public PhotoItemClickListener tagClickListener;

    public TagsAdapter(Activity activity, ArrayList<String> list) {
        this.activity = activity;
        this.list = list;
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new Holder(LayoutInflater.from(activity).inflate(R.layout.row_online_tag, parent, false));
    }

    @Override
    public void onBindViewHolder(Holder holder, int position) {
        // The string is shown as is. The adapter holds the caller's list, so changes to it show
        // after a notify call.
        holder.tag.setText(list.get(position));
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    public class Holder extends RecyclerView.ViewHolder implements View.OnClickListener {
        public final TextView tag;

        public Holder(View view) {
            super(view);
            tag = view.findViewById(R.id.row_online_tag_text);
            view.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // There is no null check, so tagClickListener has to be set before any chip is tapped.
            tagClickListener.onItemClick(v, getAdapterPosition());
        }
    }
}
