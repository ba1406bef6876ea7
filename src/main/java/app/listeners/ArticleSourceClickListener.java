/*
 * Shows a credit dialog for the article in MainActivity.selectedArticle after a short vibration
 * and a fade-in on the tapped view. The author line and the source link are filled in from that
 * shared static article. Close and open-source clicks are handed to ArticleCreditCloseListener and
 * CreditOpenUrlListener, and both get the same dialog. Every tap logs a VIEW_SOURCE event and
 * counts one action in AppSession, even when the dialog fails to build.
 */
package app.listeners;

import android.app.Dialog;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.view.Window;
import android.view.animation.AnimationUtils;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;

import com.galnonia.goodlifethoughts.R;
import com.galnonia.goodlifethoughts.activities.DetailArticleActivity;
import com.galnonia.goodlifethoughts.activities.MainActivity;

import app.ads.AppSession;
import app.ads.AppUtils;

public class ArticleSourceClickListener implements View.OnClickListener {
    public final DetailArticleActivity activity;

    public ArticleSourceClickListener(DetailArticleActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        // The feedback runs before the try block, so the tapped view still vibrates and fades in
        // if building the dialog throws.
        AppUtils.vibrateShort(activity.activity);
        view.startAnimation(AnimationUtils.loadAnimation(activity.activity, R.anim.fade_in));

        // Any exception while building or showing the dialog is only logged, for example a missing
        // view id in the layout. Control then goes on to the event logging below.
        try {
            final Dialog dialog = new Dialog(activity);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setContentView(R.layout.dialog_credit_article);
            dialog.getWindow().getAttributes().windowAnimations = R.style.popup_window_animation;
            dialog.getWindow().setBackgroundDrawableResource(R.color.dialog_bg);

            TextView authorTxt = dialog.findViewById(R.id.dialog_article_author);
            TextView sourceLink = dialog.findViewById(R.id.dialog_article_source);


            // A null or empty author leaves the author line with the visibility the layout gives
            // it. A non-empty author is trimmed, so " Jane " is shown as "Author: Jane".
            if (MainActivity.selectedArticle.getAuthor() != null && !MainActivity.selectedArticle.getAuthor().isEmpty()) {
                authorTxt.setText("Author: " + MainActivity.selectedArticle.getAuthor().trim());
                authorTxt.setVisibility(View.VISIBLE);
            }

            // The link text is fixed markup and never shows the source string itself. With an
            // empty or null source, the link keeps its layout visibility.
            if (MainActivity.selectedArticle.getSrc() != null && !MainActivity.selectedArticle.getSrc().isEmpty()) {
                sourceLink.setText(AppUtils.fromHtml("<u><i>Article source </i></u>"));
                sourceLink.setMovementMethod(LinkMovementMethod.getInstance());
                sourceLink.setTextColor(activity.getResources().getColor(R.color.rating_color1));
                sourceLink.setVisibility(View.VISIBLE);
            }

            AppCompatImageView closeImg = dialog.findViewById(R.id.dialog_article_close);

            closeImg.setOnClickListener(new ArticleCreditCloseListener(activity, dialog));
            // The open-URL listener is attached whether or not a source exists.
            sourceLink.setOnClickListener(new CreditOpenUrlListener(activity, dialog));
            dialog.show();
        } catch (Exception e) {
            AppUtils.logError(e);
        }

        AppUtils.logEvent(activity.analytics, activity.tag, "EVENT", "DETAIL_ARTICLE", "VIEW_SOURCE");
        AppSession.countAction();
    }
}
