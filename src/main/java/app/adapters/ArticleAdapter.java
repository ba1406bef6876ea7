/*
 * Binds a List of Article objects to cards inflated from item_article_card, one card per element.
 * ArticleHolder finds the title and image views once when a card is created. onBindViewHolder
 * fills them and attaches the tap handler. clickListener is assigned from outside after
 * construction and receives the tapped position.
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

import java.util.List;

import app.ads.AppUtils;
import app.model.Article;

/** Horizontal article cards: image and title; a tap reports the position. */
public class ArticleAdapter extends RecyclerView.Adapter<ArticleAdapter.ArticleHolder> {

    public final Context context;
    /**
     * Raw List: every element is cast to Article on bind, so any other type in it throws
     * ClassCastException there. The caller's list reference is kept as is, not copied.
     */
    public final List items;
    public PhotoItemClickListener clickListener;

    public ArticleAdapter(Context context, List items) {
        this.context = context;
        this.items = items;
    }

    @Override
    public ArticleHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView attaches the card itself; the parent is still
        // passed so the layout's params resolve against it.
        return new ArticleHolder(LayoutInflater.from(context).inflate(R.layout.item_article_card, parent, false));
    }

    @Override
    public void onBindViewHolder(final ArticleHolder holder, int position) {
        Article article = (Article) items.get(position);
        holder.title.setText(article.getTitle());
        // The URL comes from AppUtils.imageUrl on the article's image path. DiskCacheStrategy.ALL
        // caches both the fetched data and the resized result, so scrolling back reuses them.
        Glide.with(context).load(AppUtils.imageUrl(article.getImgPath())).diskCacheStrategy(DiskCacheStrategy.ALL).into(holder.image);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (clickListener != null) {
                    // The position is read at tap time, not captured at bind, so it stays correct
                    // after items move. A null clickListener makes taps do nothing.
                    clickListener.onItemClick(view, holder.getAdapterPosition());
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public static class ArticleHolder extends RecyclerView.ViewHolder {
        public final TextView title;
        public final ImageView image;

        public ArticleHolder(View view) {
            super(view);
            title = view.findViewById(R.id.article_card_title);
            image = view.findViewById(R.id.article_card_image);
        }
    }
}
