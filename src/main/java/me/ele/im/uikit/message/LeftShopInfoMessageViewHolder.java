/*
 * Left-side holder for ShopInfoMessage rows, inflating im_view_message_shopinfo_left. All shop
 * card rendering and view lookup live in BaseShopInfoMessageViewHolder. This class only orders the
 * bind steps and fills the sender's nickname and avatar.
 */
package me.ele.im.uikit.message;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import me.ele.im.uikit.R;
import me.ele.im.uikit.message.model.Message;
import me.ele.im.uikit.message.model.ShopInfoMessage;

public class LeftShopInfoMessageViewHolder extends BaseShopInfoMessageViewHolder {

    public static LeftShopInfoMessageViewHolder create(ViewGroup parent) {
        View root = LayoutInflater.from(parent.getContext()).inflate(R.layout.im_view_message_shopinfo_left, parent, false);
        return new LeftShopInfoMessageViewHolder(root);
    }

    private LeftShopInfoMessageViewHolder(View view) {
        super(view);
    }

    @Override
    public void bindData(Message message) {
        // The name and avatar are set before refreshMemberInfo runs, and baseBindData expects a
        // ShopInfoMessage, so the cast throws for any other type.
        doSelfMemberInfoRefresh(message, false);
        refreshMemberInfo(message);
        baseBindData((ShopInfoMessage) message);
    }


    /**
     * The label is hidden when both names are empty. A non-empty role joins with "-", as in
     * "Shop-Ann", capped by MAX_NAME_LEN. The avatar reloads only when force is set or member data
     * is present.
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
