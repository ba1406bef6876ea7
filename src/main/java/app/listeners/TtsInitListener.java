package app.listeners;

import android.speech.tts.TextToSpeech;

import com.galnonia.goodlifethoughts.R;
import com.galnonia.goodlifethoughts.activities.DetailArticleActivity;

import java.util.Locale;

import app.ads.AppUtils;

public class TtsInitListener implements TextToSpeech.OnInitListener {

    private final DetailArticleActivity activity;

    public TtsInitListener(DetailArticleActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onInit(int status) {
        // Nothing is set when initialization fails or English is missing or unsupported, so the
        // engine keeps its own defaults.
        if (status == TextToSpeech.SUCCESS) {
            int result = activity.textToSpeech.setLanguage(Locale.ENGLISH);
            if (result != TextToSpeech.LANG_MISSING_DATA
                    && result != TextToSpeech.LANG_NOT_SUPPORTED) {
                // These defaults apply when reading or parsing the preferences throws.
                float speech_rate = 1.0f;
                float pitch_rate = 1.0f;
                try {
                    // Both preferences fall back to 100 when unset; AppUtils.formatRating turns
                    // each into the text that is then parsed as a float.
                    int speechRateSetting = activity.prefs.getInt(activity.getString(R.string.key_Speech_Rate), 100);
                    int pitchRateSetting = activity.prefs.getInt(activity.getString(R.string.key_Pitch_Rate), 100);
                    float parsedSpeechRate = Float.parseFloat(AppUtils.formatRating(speechRateSetting));
                    float parsedPitchRate = Float.parseFloat(AppUtils.formatRating(pitchRateSetting));
                    // both rates fall back to the default together if either fails
                    speech_rate = parsedSpeechRate;
                    pitch_rate = parsedPitchRate;
                } catch (Exception e) {
                    AppUtils.logError(e);
                }
                activity.textToSpeech.setSpeechRate(speech_rate);
                activity.textToSpeech.setPitch(pitch_rate);
            }
        }
    }
}
