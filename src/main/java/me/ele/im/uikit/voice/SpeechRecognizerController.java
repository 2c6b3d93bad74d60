/*
 * Sends a recorded voice message to a speech-recognition loader, together with the audio format
 * declared for it. init must supply the loader before start, or start reports a failure through
 * the callback. start works out the format with getMimeType and passes it, with the message's id
 * and media id, to the loader under a fixed API name.
 */
package me.ele.im.uikit.voice;

import android.app.Activity;
import android.text.TextUtils;

import java.lang.ref.WeakReference;

import me.ele.im.base.message.EIMMessageContent;
import me.ele.im.base.message.content.EIMAudioContentImpl;
import me.ele.im.base.recognizer.EIMSpeechRecognizerCallBack;
import me.ele.im.base.recognizer.EIMSpeechRecognizerLoader;
import me.ele.im.base.recognizer.RequestRecognizerBody;
import me.ele.im.uikit.message.model.VoiceMessage;

public class SpeechRecognizerController {
    private EIMSpeechRecognizerLoader mLoader;
    /**
     * Held weakly so the controller does not keep the activity alive; after the activity is
     * collected, get() returns null and that null is what createBody receives.
     */
    private WeakReference<Activity> mActivity;

    public SpeechRecognizerController(Activity activity) {
        mActivity = new WeakReference<>(activity);
    }

    public void init(EIMSpeechRecognizerLoader loader) {
        mLoader = loader;
    }

    public void start(VoiceMessage message, EIMSpeechRecognizerCallBack callback) {
        // With no callback there is nowhere to report a result, so the request is dropped
        // silently.
        if (callback == null) {
            return;
        }
        if (message == null || message.getRawMessage() == null || mLoader == null) {
            // A missing message, raw message or loader is reported as failure code -111 rather
            // than thrown.
            callback.onFail(-111, "start error");
            return;
        }

        String format = getMimeType(message.getRawMessage().getContent(), message.getUrl());

        RequestRecognizerBody body = RequestRecognizerBody.createBody(mActivity.get(), message.getId(),
                message.getMediaId(), format);
        mLoader.load("mtop.alsc.impaas.speechRecognizer", body, callback);
    }

    private String getMimeType(EIMMessageContent content, String url) {
        String format = "AMR";
        if (content instanceof EIMAudioContentImpl) {
            EIMAudioContentImpl audioContent = (EIMAudioContentImpl) content;
            String mime = audioContent.getMimeType() != null ?
                    audioContent.getMimeType().toUpperCase().trim() : "";
            // The prefix is stripped after uppercasing and trimming, so " audio/amr" becomes
            // "AMR".
            if (mime.startsWith("AUDIO/")) {
                mime = mime.substring(6);
            }
            format = mime;

            // An unsupported or missing mime type falls back to the extension found in the url
            if (!"AMR".equals(mime) && !"MP3".equals(mime) && !"WAV".equals(mime) && !"PCM".equals(mime)
                    && url != null) {
                // Later checks override earlier ones, so a url containing both "AMR" and "MP3"
                // yields "MP3". For example, mime "audio/mpeg" becomes "MPEG" and a url ending
                // ".mp3" turns it into "MP3"; with no match, "MPEG" is returned as is.
                String str = url.toUpperCase();
                format = str.contains("AMR") ? "AMR" : format;
                format = str.contains("MP3") ? "MP3" : format;
                format = str.contains("WAV") ? "WAV" : format;
                format = str.contains("PCM") ? "PCM" : format;
            }
        }
        // The format is empty when audio content has no mime type and the url is null or matches
        // nothing; non-audio content keeps the initial "AMR".
        if (TextUtils.isEmpty(format)) {
            format = "AMR";
        }
        return format;
    }

}
