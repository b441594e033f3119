// Stand-in for the speech-recognition service of another party that WXVoiceActivity talks to
// through VoiceRecognizer: only the members the app calls. It records nothing and recognises
// nothing by itself; the text it "hears" is handed to it by hear(String), a call of the host or a
// test, and ends the running recognition with that text as the result.
package me.iweek.rili.plugs.remind.input;

import android.app.Activity;

public class VoiceRecognizer {

    public interface RecognizerListener {
        void onReady();

        void onRecognizing();

        void onCancelling();

        void onCancelled();

        void onError(String sInfo);

        void onResult(String sResult);

        void onVolumeChanged(int level);
    }

    /** The recognizer that has been started and not yet ended, or null. */
    private static VoiceRecognizer listening;

    private RecognizerListener listener;
    /** 0 idle, 1 listening. */
    private int state = 0;

    public VoiceRecognizer(Activity activity) {
    }

    public void setListener(RecognizerListener listener) {
        this.listener = listener;
    }

    public int getState() {
        return state;
    }

    public void start() {
        state = 1;
        listening = this;
        listener.onReady();
    }

    public void cancel() {
        listener.onCancelling();
        end();
        listener.onCancelled();
    }

    /** Hands the listening recognizer the spoken text; false when none is listening. */
    public static boolean hear(String text) {
        VoiceRecognizer r = listening;
        if (r == null) {
            return false;
        }
        r.listener.onRecognizing();
        r.end();
        r.listener.onResult(text);
        return true;
    }

    private void end() {
        state = 0;
        if (listening == this) {
            listening = null;
        }
    }
}
