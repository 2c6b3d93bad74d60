/*
 * Binds a template message shown on the right side of the chat list. The static factory inflates
 * the right-hand template layout, and bindData refreshes the sender's name and avatar before
 * handing the template body to baseBindData. Nickname visibility is then set on every bind in both
 * directions, so a reused holder never keeps the previous message's setting.
 */
package me.ele.im.uikit.message;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import me.ele.im.uikit.R;
import me.ele.im.uikit.message.model.Message;
import me.ele.im.uikit.message.model.TemplateMessage;

public class RightTemplateMessageViewHolder extends BaseTemplateMessageViewHolder {

    public static RightTemplateMessageViewHolder create(ViewGroup container) {
        View view = LayoutInflater.from(container.getContext()).inflate(R.layout.im_view_message_template_right, container, false);
        return new RightTemplateMessageViewHolder(view);
    }

    private RightTemplateMessageViewHolder(View view) {
        super(view);
    }

    @Override
    void bindData(Message message) {
        final TemplateMessage templateMessage = (TemplateMessage) message;

        doSelfMemberInfoRefresh(message, false);
        refreshMemberInfo(message);
        baseBindData(templateMessage);

        if (message.canSelfShowName()) {
            nickname.setVisibility(View.VISIBLE);
        } else {
            nickname.setVisibility(View.GONE);
        }

    }


    @Override
    void doSelfMemberInfoRefresh(Message message, boolean forceUpdate){
        //  region TextView 设置nickname和avatar
        nickname.setText(Utils.subString(message.getSelfShowName(), MAX_NAME_LEN, true));
        // With forceUpdate false and an empty member, setData is skipped and the avatar view keeps
        // whatever it last showed.
        if (forceUpdate || !isEmptyMember(message)) {//如果成员为空，先不显示头像
            avatar.setData(imageLoader, message.getMemberInfo(), avatarQuality);
        }
        // endregion
    }
}
