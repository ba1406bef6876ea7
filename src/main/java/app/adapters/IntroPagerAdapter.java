/*
 * Feeds onboarding pages to a pager: each StoryDraft becomes one page from item_intro_page showing
 * its image, title and description. There is no click handling, so pages are display only. The
 * page count follows the size of the caller's list, which is kept, not copied.
 */
package app.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.galnonia.goodlifethoughts.R;

import java.util.ArrayList;

import app.model.StoryDraft;

/** Onboarding pages: image, title and description of each StoryDraft. */
public class IntroPagerAdapter extends RecyclerView.Adapter<IntroPagerAdapter.PageHolder> {

    public final Context context;
    public final ArrayList<StoryDraft> pages;

    public IntroPagerAdapter(Context context, ArrayList<StoryDraft> pages) {
        this.context = context;
        this.pages = pages;
    }

    @Override
    public PageHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new PageHolder(LayoutInflater.from(context).inflate(R.layout.item_intro_page, parent, false));
    }

    @Override
    public void onBindViewHolder(PageHolder holder, int position) {
        StoryDraft page = pages.get(position);
        // imageResId is a drawable resource id set directly, so no loading library is involved and
        // the image is ready at bind.
        holder.image.setImageResource(page.imageResId);
        // title and description go straight to setText; a null value shows an empty view.
        holder.title.setText(page.title);
        holder.description.setText(page.description);
    }

    @Override
    public int getItemCount() {
        return pages.size();
    }

    public static class PageHolder extends RecyclerView.ViewHolder {
        public final ImageView image;
        public final TextView title;
        public final TextView description;

        public PageHolder(View view) {
            super(view);
            image = view.findViewById(R.id.intro_page_image);
            title = view.findViewById(R.id.intro_page_title);
            description = view.findViewById(R.id.intro_page_description);
        }
    }
}
