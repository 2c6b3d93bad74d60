/*
 * Describes one long-press menu entry as an icon URL, a label and a click listener. Static
 * factories build the copy, recall, forward and speech-to-text entries and wrap host-defined ones.
 * MessageViewHelper chooses which factories to call and dismisses the popup after invoking the
 * listener, so the listeners here do not close it themselves. Fields are public and set directly
 * by the factories.
 */
package me.ele.im.uikit.message.window;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.view.View;

import com.alibaba.dingpaas.aim.AIMMsgRecallMsgListener;
import com.alibaba.dingpaas.base.DPSError;

import me.ele.im.base.EIMState;
import me.ele.im.base.exception.SDKNotInitException;
import me.ele.im.base.user.EIMUserManager;
import me.ele.im.base.utils.UI;
import me.ele.im.uikit.message.callback.EIMMsgTransmitCallback;
import me.ele.im.uikit.message.model.Message;
import me.ele.im.uikit.message.model.MultiTextMessage;
import me.ele.im.uikit.message.model.TextMessage;
import me.ele.im.uikit.voice.PageStateDialog;

public class MsgWindowItem {

    /**
     * Loaded into the entry's icon only when the activity provides an image loader service.
     */
    public String iconUrl;
    public String text;
    /**
     * Called with the tapped view and the message; may be null, in which case a tap only closes
     * the popup.
     */
    public MsgWindowItemClickListener listener;

    public interface MsgWindowItemClickListener {

        void onClick(View anchor, Message curMsg);
    }

    /**
     * Copies the icon and label from the host item; the listener is supplied by the caller, which
     * forwards to the host callback.
     */
    public static MsgWindowItem defaultCustomItem(LongClickMenuItem item, MsgWindowItem.MsgWindowItemClickListener listener) {
        MsgWindowItem windowItem = new MsgWindowItem();
        windowItem.iconUrl = item.iconUrl;
        windowItem.text = item.text;
        windowItem.listener = listener;
        return windowItem;
    }

    public static MsgWindowItem defaultCopyItem() {
        MsgWindowItem windowItem = new MsgWindowItem();
        windowItem.iconUrl = "https://gw.alicdn.com/imgextra/i1/O1CN01mjWK2x1Fkx3KU8t7A_!!6000000000526-2-tps-72-72.png";
        windowItem.text = "复制";
        windowItem.listener = new MsgWindowItemClickListener() {
            @Override
            public void onClick(View anchor, Message curMsg) {
                // Only text and multi-text content is copied and confirmed with a toast; any other
                // message type copies nothing, yet the copy click is still tracked.
                ClipboardManager cm = (ClipboardManager) anchor.getContext().getSystemService(Context.CLIPBOARD_SERVICE);
                if (curMsg instanceof TextMessage) {
                    cm.setPrimaryClip(ClipData.newPlainText("Label", ((TextMessage) curMsg).getContent()));
                    UI.showToast(anchor.getContext(), "复制成功");
                } else if (curMsg instanceof MultiTextMessage) {
                    cm.setPrimaryClip(ClipData.newPlainText("Label", ((MultiTextMessage) curMsg).getContent()));
                    UI.showToast(anchor.getContext(), "复制成功");
                }

                MessageViewHelper.UTTrackClickCopyLongMenu(curMsg, anchor);
            }
        };
        return windowItem;
    }

    public static MsgWindowItem defaultRecallItem() {
        MsgWindowItem windowItem = new MsgWindowItem();
        windowItem.iconUrl = "https://gw.alicdn.com/imgextra/i2/O1CN01CyR0ij23yu1aMP1CJ_!!6000000007325-2-tps-72-72.png";
        windowItem.text = "撤回";
        windowItem.listener = new MsgWindowItemClickListener() {
            @Override
            public void onClick(final View anchor, Message curMsg) {
                // Shows a cancelable loading dialog, asks the message service to recall the raw
                // message as the current user, and closes the dialog in both result callbacks.
                try {
                    final PageStateDialog pageStateDialog = new PageStateDialog(anchor.getContext());
                    pageStateDialog.show(PageStateDialog.STATE.STATE_LOADING, "消息撤回中");
                    pageStateDialog.setCancelable(true);

                    String userId = EIMUserManager.INT().getCurrentUserId();
                    EIMState.getInstance().getMessageService().recallMessage(userId, curMsg.getRawMessage(), new AIMMsgRecallMsgListener() {
                        @Override
                        public void onSuccess() {
                            pageStateDialog.dismiss();
                            UI.showToast(anchor.getContext(), "撤回成功");
                        }

                        @Override
                        public void onFailure(DPSError dpsError) {
                            pageStateDialog.dismiss();
                            String msg = "撤回失败";
                            // One specific error code gets its own toast text; every other failure
                            // shows the generic one.
                            if (dpsError.code == 400300003) {
                                msg = "超过3分钟，消息无法撤回";
                            }
                            UI.showToast(anchor.getContext(), msg);
                        }
                    });
                    // Tracked as soon as the request is issued, before success or failure is
                    // known.
                    MessageViewHelper.UTTrackClickRecallLongMenu(curMsg, anchor);
                } catch (SDKNotInitException e) {
                    e.printStackTrace();
                }
            }
        };
        return windowItem;
    }


    public static MsgWindowItem defaultTransmitItem(final EIMMsgTransmitCallback transmitCallback) {
        MsgWindowItem windowItem = new MsgWindowItem();
        windowItem.iconUrl = "https://gw.alicdn.com/imgextra/i4/O1CN01MAeeHV1hW7T8MCRVG_!!6000000004284-2-tps-48-48.png";
        windowItem.text = "转发";
        windowItem.listener = new MsgWindowItemClickListener() {
            @Override
            public void onClick(View anchor, Message curMsg) {
                // A null forward callback turns the click into a no-op.
                if (transmitCallback != null) {
                    transmitCallback.onTransmit(curMsg);
                }
            }
        };
        return windowItem;
    }

    /**
     * showConvert picks between the convert icon and label and the collapse icon and label; the
     * caller's listener is used as is and may be null.
     */
    public static MsgWindowItem defaultSpeechRecognitionItem(MsgWindowItemClickListener asrClickListener, boolean showConvert) {
        MsgWindowItem windowItem = new MsgWindowItem();
        if (showConvert) {
            windowItem.iconUrl = "https://gw.alicdn.com/imgextra/i3/O1CN01zeVB9s1qr2DJ79vGg_!!6000000005548-2-tps-72-72.png";
            windowItem.text = "转文字";
        } else {
            windowItem.iconUrl = "https://gw.alicdn.com/imgextra/i4/O1CN01Foe5nt1nXONfnxd4l_!!6000000005099-2-tps-72-72.png";
            windowItem.text = "收起文字";
        }

        windowItem.listener = asrClickListener;
        return windowItem;
    }

}
