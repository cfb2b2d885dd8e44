package app.speech;

import android.app.Activity;
import android.speech.tts.TextToSpeech;

import com.valrora.app.features.subscription.domain.SubscriptionVerification;

import tts.TtsCallback;

public class TtsManager
{
    public static boolean ready = false;
    public static TextToSpeech tts;
    public static Activity activity = null;

    public static void init(Activity activity, TtsCallback callback)
    {
        // Cleared first so speak() stays silent until the new engine reports success.
        ready = false;
        if (!SubscriptionVerification.hasActiveSubscription(activity)) {
            // Without an active subscription, tts and activity keep their previous values.
            return;
        }
        TtsManager.activity = activity;
        // An engine from an earlier init is shut down, releasing its service and activity.
        if (tts != null) {
            tts.shutdown();
        }
        tts = new TextToSpeech(activity, new TtsInitListener(callback), "com.google.android.tts");
    }

    public static void speak(String text)
    {
        if (!ready) {
            return;
        }
        // QUEUE_ADD appends instead of interrupting; the random string serves only as an
        // utterance ID.
        tts.speak(text, TextToSpeech.QUEUE_ADD, null, Math.random() + "");
    }

    public static void speakResource(int resId)
    {
        if (!ready) {
            return;
        }
        speak(activity.getString(resId));
    }
}
