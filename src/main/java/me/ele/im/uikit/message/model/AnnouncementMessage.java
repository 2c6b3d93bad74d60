/*
 * Builds an announcement chat message from the custom JSON payload of an EIMMessage. Gson reads
 * the JSON into a temporary AnnouncementMessage, and its defaultData and urlDispatchModels are
 * copied onto this instance. The announcement content is then scanned for URLs. Each URL found
 * becomes a TextClickItem whose targets all lead to that URL. A missing payload or one that fails
 * to parse leaves all three fields null.
 */
package me.ele.im.uikit.message.model;

import android.text.TextUtils;

import com.google.gson.JsonSyntaxException;

import java.util.ArrayList;
import java.util.List;

import me.ele.im.base.entity.MsgTargetUrl2;
import me.ele.im.base.message.EIMMessage;
import me.ele.im.base.message.content.EIMCustomContentImpl;
import me.ele.im.base.utils.GsonUtils;
import me.ele.im.base.utils.Utils;
import me.ele.im.uikit.MemberInfo;

public class AnnouncementMessage extends Message {

    /**
     * Title, content, icon and background from the payload; null when the JSON is empty or cannot
     * be parsed.
     */
    public AnnouncementMsgData defaultData;
    public List<MsgTargetUrl2> urlDispatchModels;
    /**
     * Derived here from defaultData.content, not copied from the JSON; null when the content is
     * empty or yields no URLs.
     */
    public List<TextClickItem> textClickItemList;

    public AnnouncementMessage(MemberInfo memberInfo, EIMMessage message) {
        super(memberInfo, message, MSG_TYPE_ANNOUNCEMENT);
        if (message != null) {
            // The content is cast to EIMCustomContentImpl, so this constructor expects a message
            // with custom content; any other content type fails the cast.
            String json = ((EIMCustomContentImpl) message.getContent()).getData();
            if (!TextUtils.isEmpty(json)) {
                AnnouncementMessage announcementMessage = null;
                try {
                    // Only JsonSyntaxException is caught, and on it the temporary object stays
                    // null, so nothing is copied.
                    announcementMessage = GsonUtils.singleton().fromJson(json, AnnouncementMessage.class);
                } catch (JsonSyntaxException ex) {
                    ex.printStackTrace();
                }
                if (announcementMessage != null) {
                    this.defaultData = announcementMessage.defaultData;
                    this.urlDispatchModels = announcementMessage.urlDispatchModels;
                    if (defaultData != null) {
                        String content = defaultData.content;
                        if (!TextUtils.isEmpty(content)) {
                            // Runs only after defaultData has been copied, because the URLs are
                            // taken from its content.
                            textClickItemList = parseHttpUrls(content);
                        }
                    }
                }
            }
        }
    }

    /**
     * Returns null for empty text or when Utils.extractUrls finds nothing, so callers must treat a
     * null list as "no clickable links".
     */
    private List<TextClickItem> parseHttpUrls(String s) {
        if (TextUtils.isEmpty(s)) {
            return null;
        }
        List<String> httpUrls = Utils.extractUrls(s);
        if (httpUrls != null && !httpUrls.isEmpty()) {
            return getClickItem(httpUrls);
        }

        return null;
    }

    /**
     * Builds one item per URL, keeping the order that extractUrls returned. Each item's content is
     * the URL text, and its targetUrlList holds six MsgTargetUrl entries with the listed role
     * codes. For example, two URLs give two items and twelve targets in all.
     */
    private List<TextClickItem> getClickItem(List<String> httpUrls) {
        if (httpUrls != null && !httpUrls.isEmpty()) {
            List<TextClickItem> itemList = new ArrayList<>();
            for (String url : httpUrls) {
                TextClickItem clickItem = new TextClickItem();
                clickItem.content = url;
                clickItem.targetUrlList = new ArrayList<>();
                // the same url for every app role type
                clickItem.targetUrlList.add(new MsgTargetUrl(10, url));
                clickItem.targetUrlList.add(new MsgTargetUrl(30, url));
                clickItem.targetUrlList.add(new MsgTargetUrl(31, url));
                clickItem.targetUrlList.add(new MsgTargetUrl(40, url));
                clickItem.targetUrlList.add(new MsgTargetUrl(20, url));
                clickItem.targetUrlList.add(new MsgTargetUrl(21, url));
                itemList.add(clickItem);
            }
            return itemList;
        } else {
            return null;
        }
    }

    public static class AnnouncementMsgData {
        public String title;
        public String content;
        public String icon;
        public String background;
    }

    public static class TextClickItem {
        public String content;
        public List<MsgTargetUrl> targetUrlList;
    }
}
