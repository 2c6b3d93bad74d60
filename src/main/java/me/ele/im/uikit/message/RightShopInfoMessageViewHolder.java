/*
 * Right-aligned shop info row that adds delivery indicators to BaseShopInfoMessageViewHolder,
 * which provides the avatar, the nickname and the card filling through baseBindData. bindData sets
 * the sender name and its visibility, refreshes member info, fills the card and then sets up the
 * indicators.
 */
package me.ele.im.uikit.message;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import me.ele.im.uikit.R;
import me.ele.im.uikit.message.model.Message;
import me.ele.im.uikit.message.model.ShopInfoMessage;

public class RightShopInfoMessageViewHolder extends BaseShopInfoMessageViewHolder {

    private final TextView readIndicator;
    private final ImageView sendIndicator;
    private final ProgressBar progressIndicator;

    public static RightShopInfoMessageViewHolder create(ViewGroup parent) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.im_view_message_shopinfo_right, parent, false);
        return new RightShopInfoMessageViewHolder(itemView);
    }

    private RightShopInfoMessageViewHolder(View itemView) {
        super(itemView);
        readIndicator = itemView.findViewById(R.id.read_indicator);
        sendIndicator = itemView.findViewById(R.id.send_indicator);
        progressIndicator = itemView.findViewById(R.id.progress_indicator);

    }

    @Override
    void bindData(final Message message) {
        final ShopInfoMessage shopInfoMessage = (ShopInfoMessage)message;
        doSelfMemberInfoRefresh(message, false);
        if (message.canSelfShowName()) {
            nickname.setVisibility(View.VISIBLE);
        } else {
            nickname.setVisibility(View.GONE);
        }
        refreshMemberInfo(message);

        baseBindData(shopInfoMessage);

        // Called without the canShowIndicators check that the other right-side holders use, so
        // indicators are set up for every message bound here.
        Utils.setupIndicators(this, message, readIndicator, sendIndicator, progressIndicator);

    }

    @Override
    void doSelfMemberInfoRefresh(Message message, boolean update) {
        nickname.setText(Utils.subString(message.getSelfShowName(), MAX_NAME_LEN, true));
        // bindData passes update=false, so the avatar changes only when the message already
        // carries member info; the nickname is always rewritten.
        if (update || !isEmptyMember(message)) {
            avatar.setData(imageLoader, message.getMemberInfo(), avatarQuality);
        }
    }
}
