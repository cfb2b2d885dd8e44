package tts;

/**
 * Passed to TtsManager.init when the ready voice should confirm itself with a spoken sentence.
 */
public interface TtsCallback {
}
