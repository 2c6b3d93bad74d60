/*
 * Custom message for the auto-consult card. The constructor fixes a square icon size and then
 * parses the EIMMessage's custom JSON into an AutoConsultBean. Its title goes into the title field
 * inherited from CustomMessage and its message list into msgList. If the payload is empty or not
 * valid JSON, both stay null while the icon quality is still set.
 */
package me.ele.im.uikit.message.model;

import android.text.TextUtils;

import com.google.gson.JsonSyntaxException;

import java.util.List;

import me.ele.im.base.message.EIMMessage;
import me.ele.im.base.message.content.EIMCustomContentImpl;
import me.ele.im.base.utils.AppContext;
import me.ele.im.base.utils.GsonUtils;
import me.ele.im.uikit.EIMImageLoaderAdapter;
import me.ele.im.uikit.MemberInfo;
import me.ele.im.uikit.internal.Utils;

public class AutoConsultMessage extends CustomMessage {
    private List<AutoConsultMsg> msgList;

    public AutoConsultMessage(MemberInfo memberInfo, EIMMessage message) {
        super(memberInfo, message, MSG_TYPE_AUTO_CONSULT);

        // The same pixel value, converted from 40 dp with the app context, is used for both width
        // and height, so icons are requested as squares.
        int size = Utils.dp2px(AppContext.singleton().getContext(), 40);
        iconQuality = new EIMImageLoaderAdapter.Quality(size, size);

        if (message != null) {
            // Cast to EIMCustomContentImpl; a message whose content is of another type fails here.
            String json = ((EIMCustomContentImpl) message.getContent()).getData();

            if (!TextUtils.isEmpty(json)) {
                AutoConsultBean messageDetailViewObj = null;
                try {
                    // Only JsonSyntaxException is caught; after it messageDetailViewObj stays null
                    // and no fields are set.
                    messageDetailViewObj = GsonUtils.singleton().fromJson(json, AutoConsultBean.class);
                } catch (JsonSyntaxException ex) {
                    ex.printStackTrace();
                }

                if (messageDetailViewObj != null) {
                    // Writes the title field declared in CustomMessage, so the inherited getTitle
                    // and getTargetUrl logic see the same value.
                    this.title = messageDetailViewObj.getTitle();
                    this.msgList = messageDetailViewObj.getMsgList();
                }
            }
        }
    }

    @Override
    public String getTitle() {
        return title;
    }

    @Override
    public void setTitle(String title) {
        this.title = title;
    }

    public List<AutoConsultMsg> getMsgList() {
        return msgList;
    }

    public void setMsgList(List<AutoConsultMsg> msgList) {
        this.msgList = msgList;
    }
}
