/*
 * Requests the next page of articles when the list reaches its bottom, unless an empty page has
 * already set loadingFlag. It shows the progress bar, then queries up to seven articles ordered by
 * id descending, starting after the last loaded document. Results go to a new
 * ArticlesQueryListener.
 */
package app.listeners;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.google.firebase.firestore.Query;

import app.ads.AppUtils;

import com.galnonia.goodlifethoughts.activities.ArticlesListActivity;
import com.galnonia.goodlifethoughts.activities.MainActivity;

public class ArticlesScrollListener extends RecyclerView.OnScrollListener {

    public final ArticlesListActivity activity;

    public ArticlesScrollListener(ArticlesListActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        // canScrollVertically(1) is false once the list can't move any further down, so this is
        // true only at the bottom.
        Boolean isScrolled = !recyclerView.canScrollVertically(1);

        if (isScrolled && activity.loadingFlag != true) {
            activity.progressBar.setVisibility(View.VISIBLE);
            // fetch the next page of articles after the last loaded document
            try {
                // Passing the activity ties the snapshot listener to its lifecycle, so Firestore
                // detaches the listener when the activity stops.
                activity.firestore.collection("articles").orderBy("id", Query.Direction.DESCENDING).startAfter(MainActivity.lastArticleDoc).limit(7).addSnapshotListener(activity, new ArticlesQueryListener(activity));
            } catch (Exception e) {
                AppUtils.dismissSafely(activity.progressDialog);
                activity.progressBar.setVisibility(View.GONE);
                AppUtils.logError(e);
            }
            return;
        }
    }
}
