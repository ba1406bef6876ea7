package app.listeners;

import android.os.Build;
import android.speech.tts.TextToSpeech;
import android.view.View;
import android.widget.Toast;

import com.galnonia.goodlifethoughts.R;
import com.galnonia.goodlifethoughts.activities.DetailArticleActivity;

import app.ads.AppSession;
import app.ads.AppUtils;

public class TtsToggleListener implements View.OnClickListener {

    private final DetailArticleActivity activity;

    public TtsToggleListener(DetailArticleActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        AppUtils.vibrateLong(activity.activity);
        String eventLabel;
        // The flag and icon flip even if speak() fails, because speak() catches its own errors.
        if (activity.isSpeaking) {
            activity.isSpeaking = false;
            // A null engine is skipped here, so turning reading off never throws.
            if (activity.textToSpeech != null) {
                if (activity.textToSpeech.isSpeaking()) {
                    activity.textToSpeech.stop();
                }
            }
            activity.ttsImageView.setImageResource(R.drawable.speaker_off);
            eventLabel = "TTS_OFF";
        } else {
            activity.isSpeaking = true;
            AppUtils.showToast(activity.activity, activity.getResources().getString(R.string.please_wait_toast), Toast.LENGTH_SHORT);
            speak();
            activity.ttsImageView.setImageResource(R.drawable.speaker_on);
            eventLabel = "TTS_ON";
        }
        AppUtils.logEvent(activity.analytics, activity.tag, "EVENT", "DETAIL_ARTICLE", eventLabel);
        AppSession.countAction();
    }

    /**
     * Stops any speech in progress, joins the title and content with ';', splits the text with the
     * activity's splitText and queues each chunk with QUEUE_ADD so the chunks play in order after
     * the cleared queue.
     */
    private void speak() {
        try {
            if (activity.textToSpeech != null) {
                if (activity.textToSpeech.isSpeaking()) {
                    activity.textToSpeech.stop();
                }
            }
            String mText = activity.title + ";" + activity.content;
            if (activity.textToSpeech != null) {
                if (activity.textToSpeech.isSpeaking()) {
                    activity.textToSpeech.stop();
                }
            }
            if (mText != null) {
                int maxLength = TextToSpeech.getMaxSpeechInputLength();
                // Above API 21 (Lollipop), the engine's maximum input length sets the split limit
                // and the four-argument speak is used; otherwise a 3000 limit and the older
                // three-argument speak are used.
                if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP) {
                    String[] chunksArray = activity.splitText(mText, maxLength);
                    // An empty split queues nothing and shows the error toast.
                    if (chunksArray.length != 0) {
                        for (int i = 0; i < chunksArray.length; i++) {
                            activity.textToSpeech.speak(chunksArray[i], TextToSpeech.QUEUE_ADD, null, null);
                        }
                    } else {
                        AppUtils.showToast(activity, activity.getString(R.string.error_msg), Toast.LENGTH_SHORT);
                    }
                } else {
                    String[] chunksArray = activity.splitText(mText, 3000);
                    if (chunksArray != null) {
                        for (int i = 0; i < chunksArray.length; i++) {
                            activity.textToSpeech.speak(chunksArray[i], TextToSpeech.QUEUE_ADD, null);
                        }
                    } else {
                        AppUtils.showToast(activity, activity.getString(R.string.error_msg), Toast.LENGTH_SHORT);
                    }
                }
            } else {
                AppUtils.showToast(activity, activity.getString(R.string.error_msg), Toast.LENGTH_SHORT);
                AppUtils.logEvent(activity.analytics, activity.tag, "EVENT", "DETAIL_ARTICLE", "TTS_ERROR");
            }
        } catch (Exception e) {
            AppUtils.showToast(activity, activity.getString(R.string.error_msg), Toast.LENGTH_SHORT);
            AppUtils.logError(e);
        }
    }
}
