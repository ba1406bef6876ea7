/*
 * Receives each page of articles from the query that ArticlesScrollListener starts, and appends
 * the newly added documents to the shared MainActivity.articleList. The last document of the page
 * becomes the cursor for the next query. An empty page sets the activity's loadingFlag, which
 * stops later scroll events from requesting more pages.
 */
package app.listeners;

import android.view.View;

import com.google.firebase.firestore.DocumentChange;
import com.google.firebase.firestore.EventListener;
import com.google.firebase.firestore.FirebaseFirestoreException;
import com.google.firebase.firestore.QuerySnapshot;

import app.ads.AppUtils;
import app.model.Article;

import com.galnonia.goodlifethoughts.activities.ArticlesListActivity;
import com.galnonia.goodlifethoughts.activities.MainActivity;

public class ArticlesQueryListener implements EventListener {

    public final ArticlesListActivity activity;

    public ArticlesQueryListener(ArticlesListActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onEvent(Object result, FirebaseFirestoreException error) {
        QuerySnapshot snapshot = (QuerySnapshot) result;
        if (snapshot != null) {
            try {
                Integer size = snapshot.size();
                if (!snapshot.isEmpty()) {
                    // Only the snapshot's final document is kept, and the next query starts after
                    // it; with seven per page, the seventh document of a full page becomes that
                    // start point.
                    MainActivity.lastArticleDoc = snapshot.getDocuments().get(snapshot.size() - 1);

                    for (DocumentChange doc : snapshot.getDocumentChanges()) {
                        // A later snapshot of this page also lists changed and removed documents.
                        if (doc.getType() != DocumentChange.Type.ADDED) continue;
                        Article article = doc.getDocument().toObject(Article.class);
                        MainActivity.articleList.add(article);
                    }
                    activity.articlesAdapter.notifyDataSetChanged();
                    AppUtils.logEvent(activity.analytics, activity.TAG, "EVENT", "ARTICLE", "SCROLL");
                } else activity.loadingFlag = true;
            } catch (Exception ex) {
                AppUtils.logError(ex);
            }
        }
        // Reached on success, on an empty page, on a null snapshot and after a caught error alike,
        // so the spinner shown by the scroll listener is always hidden.
        activity.progressBar.setVisibility(View.GONE);
    }
}
