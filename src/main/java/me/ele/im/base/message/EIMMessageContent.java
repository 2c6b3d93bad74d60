/*
 * Defines the read side of message content: the root interface reports a ContentType, and nested
 * interfaces add getters for each kind of content. EIMMediaContent adds url, size and extension,
 * and the media-backed kinds build on it. Location extends image, video extends file, and card
 * extends text, so each inherits its parent's getters.
 */
package me.ele.im.base.message;

import java.util.List;
import java.util.Map;

import me.ele.im.base.message.content.EIMMsgStructElement;

public interface EIMMessageContent {
    EIMMessage.ContentType getType();

    /**
     * Declares image-like getters but extends EIMMediaContent directly, so an instance of it is
     * not an EIMImageContent.
     */
    interface EIMLocationContentNew extends EIMMediaContent {
        int getWidth();

        int getHeight();

        int getQuality();

        int getImgType();

        int getOrientation();

        byte[] getData();

        String getName();

        String getMediaId();
    }

    /**
     * Extends the text contract, so a card also exposes getContent and getStructElements.
     */
    interface EIMCardContent extends EIMTextContent {
        int getCardType();

        String getTitle();

        String[] getOperation();
    }

    interface EIMCustomContent extends EIMMediaContent {
        int customType();
    }

    interface EIMVideoContent extends EIMFileContent {
        int getHeight();

        int getWidth();

        String getLocalPath();

        String getMediaId();

        String picUrl();

        int getPicHeight();

        int getPicWidth();

        long duration();
    }

    /**
     * Inherits every image getter on top of coordinates and name.
     */
    interface EIMLocationContent extends EIMImageContent {
        double getLatitude();

        double getLongitude();

        String getLocationName();
    }

    interface EIMLinkedContent extends EIMMediaContent {
        String getTitle();

        String getPicUrl();

        String getText();
    }

    interface EIMFileContent extends EIMMediaContent {
        String getFileType();

        String getFileName();
    }

    interface EIMAudioContent extends EIMMediaContent {
        byte[] getData();

        String getMimeType();

        String getMediaId();

        long getDuration();

        List<Integer> getVolumns();
    }

    interface EIMImageContent extends EIMMediaContent {
        byte[] getData();

        int getWidth();

        int getHeight();

        int getImgType();

        int getOrientation();

        String getName();

        int getQuality();

        String getMediaId();

        String getLocalPath();
    }

    interface EIMMediaContent extends EIMMessageContent {
        String getUrl();

        long getSize();

        Map<String, String> getExtension();
    }

    interface EIMTextContent extends EIMMessageContent {
        String getContent();

        /**
         * Returns the structured elements of a text message.
         */
        List<EIMMsgStructElement> getStructElements();
    }
}
