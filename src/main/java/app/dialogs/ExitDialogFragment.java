/*
 * Builds the exit dialog's view. It moves the banner shared through AppSession into the dialog's
 * ad container when there is one. Exit dismisses the dialog and finishes the host activity; Cancel
 * only dismisses.
 */
package app.dialogs;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.fragment.app.DialogFragment;

import com.galnonia.goodlifethoughts.R;
import com.google.android.gms.ads.AdView;

import app.ads.AppSession;

/** Exit prompt shown on back while a banner ad is loaded: the banner, then Exit or Cancel. */
public class ExitDialogFragment extends DialogFragment {

    /**
     * Empty public constructor, which the fragment framework needs to recreate the dialog.
     */
    public ExitDialogFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_exit_fragment, container, false);
        // One AdView is shared through AppSession; when it is null the container stays empty and
        // the buttons still work.
        AdView bannerAd = AppSession.bannerAd;
        // A view can have only one parent, so addView needs the banner detached first.
        if (bannerAd != null) {
            // The banner may still sit in the container of an earlier showing.
            if (bannerAd.getParent() != null) {
                ((ViewGroup) bannerAd.getParent()).removeView(bannerAd);
            }
            ((FrameLayout) view.findViewById(R.id.exit_fragment_ad_container)).addView(bannerAd);
        }
        view.findViewById(R.id.exit_fragment_button_yes).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                // requireActivity throws if the fragment is no longer attached to an activity.
                requireActivity().finish();
            }
        });
        view.findViewById(R.id.exit_fragment_button_no).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        return view;
    }
}
