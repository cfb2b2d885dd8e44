/*
 * Checks that TtsManager speaks only after the advanced tier is bought and the engine reports
 * success, and that it asks for voice data when the default locale has none. TtsManager keeps its
 * engine and ready flag in static fields, so setUp clears them along with the subscription check.
 */
package app.speech;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.speech.tts.TextToSpeech;

import com.valrora.app.R;
import com.valrora.app.features.subscription.domain.SubscriptionVerification;

import java.util.List;
import java.util.Locale;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowTextToSpeech;
import org.robolectric.shadows.ShadowToast;

import peers.Loopback;
import tts.TtsCallback;

/** Voice speaks only with the subscription tier, in the device's language, once the engine is ready. */
@RunWith(RobolectricTestRunner.class)
public class TtsManagerTest {

    Activity activity;

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        SubscriptionVerification.instance = null;
        TtsManager.ready = false;
        TtsManager.tts = null;
    }

    @Test
    public void speaksWithTheTierAndNotWithout() throws Exception {
        ShadowTextToSpeech.addLanguageAvailability(Locale.getDefault());
        // Without the tier, init creates no engine, so speaking afterwards leaves no TextToSpeech
        // instance behind.
        TtsManager.init(activity, null);
        shadowOf(Looper.getMainLooper()).idle();
        TtsManager.speakResource(R.string.connected);
        assertNull(ShadowTextToSpeech.getLastTextToSpeechInstance());

        Loopback.purchase(activity, "advanced");
        TtsManager.init(activity, new TtsCallback() { });
        // Success is delivered by hand through the shadow's init listener; after it the enabled
        // notice is spoken first, then the requested text.
        shadowOf(TtsManager.tts).getOnInitListener().onInit(TextToSpeech.SUCCESS); // the engine is ready
        TtsManager.speakResource(R.string.connected);
        assertEquals(List.of(activity.getString(R.string.voice_support_enabled), activity.getString(R.string.connected)),
                shadowOf(TtsManager.tts).getSpokenTextList());
    }

    @Test
    public void missingVoiceDataOpensTheInstallIntentAndStaysSilent() throws Exception {
        Loopback.purchase(activity, "advanced");
        TtsManager.init(activity, null);
        // The default locale was not made available here, so despite success the manager starts
        // the install intent, shows a toast and speaks nothing.
        shadowOf(TtsManager.tts).getOnInitListener().onInit(TextToSpeech.SUCCESS); // no voice data for the locale
        Intent install = shadowOf(activity).getNextStartedActivity();
        assertEquals("android.speech.tts.engine.INSTALL_TTS_DATA", install.getAction());
        assertEquals(activity.getString(R.string.please_install_voice_data), ShadowToast.getTextOfLatestToast());
        TtsManager.speak("hello");
        assertEquals(List.of(), shadowOf(TtsManager.tts).getSpokenTextList());
    }
}
