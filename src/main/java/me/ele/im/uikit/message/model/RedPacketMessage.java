/*
 * Models a red-packet chat message whose fields come from the JSON data of a custom-content raw
 * message. The constructor sizes the icon as a 40dp square, parses the data into a temporary
 * RedPacketMessage, and copies the shared display fields plus amount, amount limit, time limit,
 * type and id onto itself. The getters then expose these values exactly as parsed.
 */
package me.ele.im.uikit.message.model;

import android.text.TextUtils;

import com.google.gson.JsonSyntaxException;

import me.ele.im.base.message.EIMMessage;
import me.ele.im.base.message.content.EIMCustomContentImpl;
import me.ele.im.base.utils.AppContext;
import me.ele.im.base.utils.GsonUtils;
import me.ele.im.uikit.EIMImageLoaderAdapter;
import me.ele.im.uikit.MemberInfo;
import me.ele.im.uikit.internal.Utils;

public class RedPacketMessage extends CustomMessage {
    private String redPacketType;
    private String redPacketAmount;//红包金额
    private String redPacketAmountLimit;//红包金额上限
    private String redPacketTimeLimit;//剩余抢红包的时间
    private long redPacketId;

    public RedPacketMessage(MemberInfo info, EIMMessage rawMessage) {
        super(info, rawMessage, MSG_TYPE_RED_PACKET);
        // Width and height both take this value, so the icon is requested as a 40dp square
        // converted to pixels.
        int iconWidth = Utils.dp2px(AppContext.singleton().getContext(), 40.0F);
        iconQuality = new EIMImageLoaderAdapter.Quality(iconWidth, iconWidth);

        if (rawMessage != null) {
            // The raw content is treated as custom content; empty data leaves every red-packet
            // field at its default.
            String content = ((EIMCustomContentImpl) rawMessage.getContent()).getData();
            if (!TextUtils.isEmpty(content)) {
                RedPacketMessage tempMessage = null;
                try {
                    tempMessage = GsonUtils.singleton().fromJson(content, RedPacketMessage.class);
                } catch (JsonSyntaxException e) {
                    e.printStackTrace();
                }

                if (tempMessage != null) {
                    this.title = tempMessage.title;
                    this.subTitle = tempMessage.subTitle;
                    this.icon = tempMessage.icon;
                    this.bgColor = tempMessage.bgColor;
                    this.ext = tempMessage.ext;
                    this.redPacketAmount = tempMessage.redPacketAmount;
                    this.redPacketAmountLimit = tempMessage.redPacketAmountLimit;
                    this.redPacketTimeLimit = tempMessage.redPacketTimeLimit;
                    this.redPacketType = tempMessage.redPacketType;
                    this.redPacketId = tempMessage.redPacketId;
                    this.targetUrls = tempMessage.targetUrls;
                    this.urlDispatchModels = tempMessage.urlDispatchModels;
                }
            }
        }
    }

    /**
     * The stored long is boxed here, so a missing id shows up as 0, never null.
     */
    public Long getRedPacketId() {
        return redPacketId;
    }

    public String getRedPacketType() {
        return redPacketType;
    }

    public String getRedPacketAmount() {
        return redPacketAmount;
    }

    public String getRedPacketAmountLimit() {
        return redPacketAmountLimit;
    }

    public String getRedPacketTimeLimit() {
        return redPacketTimeLimit;
    }
}
