/*
 * Left-side holder for TemplateMessage rows, inflating im_view_message_template_left. Template
 * rendering and view lookup come from BaseTemplateMessageViewHolder. This class sets the nickname
 * and avatar before member info, then hands the message to baseBindData.
 */
package me.ele.im.uikit.message;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import me.ele.im.uikit.R;
import me.ele.im.uikit.message.model.Message;
import me.ele.im.uikit.message.model.TemplateMessage;

public class LeftTemplateMessageViewHolder extends BaseTemplateMessageViewHolder {

    public static LeftTemplateMessageViewHolder create(ViewGroup parent) {
        View root = LayoutInflater.from(parent.getContext()).inflate(R.layout.im_view_message_template_left, parent, false);
        return new LeftTemplateMessageViewHolder(root);
    }

    private LeftTemplateMessageViewHolder(View view) {
        super(view);
    }

    void bindData(Message message) {
        doSelfMemberInfoRefresh(message, false);
        refreshMemberInfo(message);
        // The caller must pass a TemplateMessage, because this cast throws for any other type.
        baseBindData((TemplateMessage) message);
    }


    /**
     * The label is hidden when both names are empty. An empty role leaves only the other name,
     * without a "-", capped by MAX_NAME_LEN. The avatar reloads only when force is set or member
     * data is present.
     */
    void doSelfMemberInfoRefresh(Message message, boolean force) {

        if(TextUtils.isEmpty(message.getShowRoleName())&& TextUtils.isEmpty(message.getOtherShowName())) {
            nickname.setVisibility(View.GONE);
        }else{
            nickname.setVisibility(View.VISIBLE);
        }
        if (!isDealWithNickName(message,nickname)) {
            nickname.setText(Utils.subString(message.getShowRoleName()+(TextUtils.isEmpty(message.getShowRoleName())?"":"-")+message.getOtherShowName(), MAX_NAME_LEN, true));
        }
        if(force || !isEmptyMember(message)) {
            avatar.setData(imageLoader, message.getMemberInfo(), avatarQuality);
        }
    }

}
