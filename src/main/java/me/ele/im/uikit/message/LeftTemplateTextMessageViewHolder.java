/*
 * Left-side holder for template text rows, inflating im_view_message_template_text_left. Binding
 * is left entirely to BaseTemplateTextMessageViewHolder. This class supplies the layout and its
 * own nickname and avatar refresh.
 */
package me.ele.im.uikit.message;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import me.ele.im.uikit.R;
import me.ele.im.uikit.message.model.Message;

public class LeftTemplateTextMessageViewHolder extends BaseTemplateTextMessageViewHolder {

    public static LeftTemplateTextMessageViewHolder create(ViewGroup parent) {
        View root = LayoutInflater.from(parent.getContext()).inflate(R.layout.im_view_message_template_text_left, parent, false);
        return new LeftTemplateTextMessageViewHolder(root);
    }

    private LeftTemplateTextMessageViewHolder(View view) {
        super(view);
    }

    @Override
    public void bindData(Message message) {
        // Only delegates to the superclass and adds no binding of its own.
        super.bindData(message);
    }


    /**
     * The label is hidden when both names are empty. Role and name join with "-" only when the
     * role is non-empty, capped by MAX_NAME_LEN. The avatar reloads only when force is set or
     * member data is present.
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
        if(force || !isEmptyMember(message)){
            avatar.setData(imageLoader, message.getMemberInfo(), avatarQuality);
        }
    }

}
