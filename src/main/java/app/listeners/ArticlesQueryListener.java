package app.listeners;

import android.view.View;

import app.ads.AppUtils;
import app.model.Article;

import com.galnonia.goodlifethoughts.activities.ArticlesListActivity;
import com.galnonia.goodlifethoughts.activities.MainActivity;

public class ArticlesQueryListener implements e.f.d.v.k_2 {

    public final ArticlesListActivity activity;

    public ArticlesQueryListener(ArticlesListActivity activity) {
        this.activity = activity;
    }

    @Override
    public void a(Object result, e.f.d.v.o error) {
        e.f.d.v.y snapshot = (e.f.d.v.y) result;
        if (snapshot != null) {
            try {
                Integer size = snapshot.size();
                if (!snapshot.isEmpty()) {
                    MainActivity.lastArticleDoc = snapshot.d().get(snapshot.size() - 1);

                    for (e.f.d.v.g_2 doc : snapshot.c()) {
                        Article article = doc.b.d(Article.class);
                        MainActivity.articleList.add(article);
                    }
                    activity.articlesAdapter.notifyDataSetChanged();
                    AppUtils.logEvent(activity.analytics, activity.tag, "EVENT", "ARTICLE", "SCROLL");
                } else activity.loadingFlag = true;
            } catch (Exception ex) {
                AppUtils.logError(ex);
            }
        }
        activity.progressBar.setVisibility(View.GONE);
    }
}
