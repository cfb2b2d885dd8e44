/*
 * Handles completion of text-to-speech engine start-up for TtsManager. On success it sets the
 * engine's language to the default locale through the static TtsManager.tts. If that language is
 * not available, it opens the Google engine's voice-data installer. Otherwise it marks TtsManager
 * as ready and, if a callback was given, speaks a confirmation.
 */
package app.speech;

import android.content.Intent;
import android.speech.tts.TextToSpeech;
import android.util.Log;
import android.widget.Toast;

import com.valrora.app.R;

import logging.Logger;

import java.util.Locale;

import tts.TtsCallback;

public final class TtsInitListener implements TextToSpeech.OnInitListener
{
    /**
     * The callback is only checked for null, and it decides whether the confirmation is spoken.
     */
    public final TtsCallback callback;
    
    @Override
    public final void onInit(int status)
    {
        // On any status but SUCCESS nothing happens and TtsManager.ready stays false.
        if (status == TextToSpeech.SUCCESS)
        {
            // The engine is read from TtsManager, so this runs only after TtsManager.init has
            // assigned tts.
            int result = TtsManager.tts.setLanguage(Locale.getDefault());
            // Negative results mean missing data or an unsupported language.
            if (result != TextToSpeech.LANG_AVAILABLE && result != TextToSpeech.LANG_COUNTRY_AVAILABLE
                    && result != TextToSpeech.LANG_COUNTRY_VAR_AVAILABLE)
            {
                // Language not available: ask the Google engine to install voice data
                Intent intent = new Intent();
                intent.setPackage("com.google.android.tts");
                intent.setAction("android.speech.tts.engine.INSTALL_TTS_DATA");
                try
                {
                    // startActivity throws when no activity handles the intent, for example when
                    // that engine is not installed; the catch block logs the failure instead.
                    TtsManager.activity.startActivity(intent);
                    Toast.makeText(TtsManager.activity, R.string.please_install_voice_data, Toast.LENGTH_LONG).show();
                }
                catch (Exception ex)
                {
                    Logger.getInstance().log("Voice data not supported " + ex.getMessage());
                    Log.v("QQQ", "google voice data not supported");
                }
            }
            else
            {
                // Setting this flag is what allows TtsManager.speak and speakResource to reach the
                // engine.
                TtsManager.ready = true;
                if (callback != null) {
                    // speakResource checks ready, so this call depends on the flag having been set
                    // just above.
                    TtsManager.speakResource(R.string.voice_support_enabled);
                }
            }
        }
    }
    
    public TtsInitListener(TtsCallback callback)
    {
        this.callback = callback;
    }
}
