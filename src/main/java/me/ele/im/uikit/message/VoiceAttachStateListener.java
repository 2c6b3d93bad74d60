/*
 * Keeps a voice message's audio state listener registered with the IM service only while its view
 * is attached to the window. It registers again on attach and unregisters on detach using the
 * stored URL. setUrl only records the URL for the next attach. reRegisterAudioListener drops the
 * current registration at once and registers the new URL.
 */
package me.ele.im.uikit.message;

import android.text.TextUtils;
import android.view.View;

import me.ele.im.uikit.internal.IMServiceDelegate;
import me.ele.im.uikit.voice.VoicePlayerManager;

class VoiceAttachStateListener implements View.OnAttachStateChangeListener {
    private final IMServiceDelegate imService;
    private final VoicePlayerManager.OnStateChangedListener listener;
    private String url;

    VoiceAttachStateListener(IMServiceDelegate imService, VoicePlayerManager.OnStateChangedListener listener) {
        this.imService = imService;
        this.listener = listener;
    }

    void setUrl(String url) {
        this.url = url;
    }

    @Override
    public void onViewAttachedToWindow(View view) {
        // An empty URL is never registered, so views bound before a URL is known stay silent.
        if (!TextUtils.isEmpty(url)) {
            imService.registerAudioListener(url, listener);
        }
    }

    @Override
    public void onViewDetachedFromWindow(View view) {
        imService.unregisterAudioListener(url);
    }

    /**
     * The old URL is unregistered before the field is overwritten; otherwise its registration
     * could no longer be removed by URL.
     */
    public void reRegisterAudioListener(String url) {
        imService.unregisterAudioListener(this.url);
        this.url = url;
        if (!TextUtils.isEmpty(url)) {
            imService.registerAudioListener(url, listener);
        }
    }
}
