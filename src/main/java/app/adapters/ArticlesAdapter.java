/*
 * Binds a List of Article objects to rows from row_articles_list showing image, title and author.
 * The click handler is set once per Holder in its constructor rather than on each bind. The inner,
 * non-static Holder reads the adapter's itemClickListener when a row is tapped.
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

import java.util.List;

import app.ads.AppUtils;
import app.model.Article;

/** Rows of the articles list: image, title and author; a tap goes to itemClickListener. */
public class ArticlesAdapter extends RecyclerView.Adapter<ArticlesAdapter.Holder> {
    public final Activity activity;
    /**
     * Elements are cast to Article on bind; the list is the caller's own, not a copy.
     */
    public final List list;
    public PhotoItemClickListener itemClickListener;

    public ArticlesAdapter(Activity activity, List list) {
        this.activity = activity;
        this.list = list;
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new Holder(LayoutInflater.from(activity).inflate(R.layout.row_articles_list, parent, false));
    }

    @Override
    public void onBindViewHolder(Holder holder, int position) {
        Article article = (Article) list.get(position);
        holder.title.setText(article.getTitle());
        holder.author.setText(article.getAuthor());
        // artilce_bg shows while the image loads. No disk cache strategy is set here, so Glide's
        // default applies.
        Glide.with(activity).load(AppUtils.imageUrl(article.getImgPath())).placeholder(R.drawable.artilce_bg).into(holder.image);
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    public class Holder extends RecyclerView.ViewHolder implements View.OnClickListener {
        public final ImageView image;
        public final TextView title, author;

        public Holder(View view) {
            super(view);
            image = view.findViewById(R.id.row_article_image);
            title = view.findViewById(R.id.row_article_title);
            author = view.findViewById(R.id.row_article_author);
            // Registering once per view, not in onBindViewHolder, avoids building a listener on
            // every bind. The position is still read fresh on each tap.
            view.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // There is no null check, so itemClickListener has to be set before the first tap.
            itemClickListener.onItemClick(v, getAdapterPosition());
        }
    }
}
