/*
 * Declares what the message UI asks of the hosting service: audio playback with listeners
 * registered per message id, speech recognition of voice messages with a map of recognition
 * states, marking messages read, resending, a location permission check and image preview.
 */
package me.ele.im.uikit.internal;

import com.amap.api.maps.model.LatLng;

import java.util.Map;

import me.ele.im.uikit.message.SpeechRecognizeStatus;
import me.ele.im.uikit.message.model.Message;
import me.ele.im.uikit.message.model.VoiceMessage;
import me.ele.im.uikit.voice.VoicePlayerManager;

public interface IMServiceDelegate {
    void playAudio(String url);

    void playAudio(byte[] pcm, String url);

    void registerAudioListener(String messageId, VoicePlayerManager.OnStateChangedListener listener);

    void unregisterAudioListener(String messageId);

    void speechRecognize(VoiceMessage voiceMessage);

    Map<String, SpeechRecognizeStatus> getVoiceTransferMap();

    void markAsRead(Message message);

    void resendMessage(Message message);

    void checkLocationPermission(LatLng latLng, String address, String mLocationImageUrl);

    void previewImage(String urls, int position, int mediaMsgId);
}
