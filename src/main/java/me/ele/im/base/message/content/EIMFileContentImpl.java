/*
 * Acts as a placeholder EIMFileContent with no backing data: every getter returns a fixed value,
 * so file messages always report UNDEF, "" for name, type and URL, 0 for size and an empty map.
 */
package me.ele.im.base.message.content;

import java.util.Collections;
import java.util.Map;

import me.ele.im.base.message.EIMMessage;
import me.ele.im.base.message.EIMMessageContent;

public class EIMFileContentImpl implements EIMMessageContent.EIMFileContent {
    @Override
    public EIMMessage.ContentType getType() {
        return EIMMessage.ContentType.UNDEF;
    }

    @Override
    public String getUrl() {
        return "";
    }

    @Override
    public long getSize() {
        return 0;
    }

    @Override
    public Map<String, String> getExtension() {
        return Collections.emptyMap();
    }

    @Override
    public String getFileName() {
        return "";
    }

    @Override
    public String getFileType() {
        return "";
    }
}
