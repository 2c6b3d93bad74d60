/*
 * Builds and shows the popup menu that appears when a chat message is long-pressed, and records
 * its exposure and click analytics. A builder chooses entries from the message type and the
 * enabled EIMAPI switches, producing MsgWindowItem objects in display order. The private show
 * method then inflates one view per entry, wires each click to the entry's listener followed by
 * dismissal, and places the popup above or below the anchor. Voice messages use a separate builder
 * that puts the speech-to-text entry before recall, and an empty entry list means no popup.
 */
package me.ele.im.uikit.message.window;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import me.ele.im.base.ut.EIMUTManager;
import me.ele.im.base.utils.LimooSwitchManager;
import me.ele.im.base.utils.Utils;
import me.ele.im.location.DimenUtil;
import me.ele.im.uikit.AppUtils;
import me.ele.im.uikit.EIMClassLoader;
import me.ele.im.uikit.EIMImageLoaderAdapter;
import me.ele.im.uikit.R;
import me.ele.im.uikit.message.callback.EIMMsgTransmitCallback;
import me.ele.im.uikit.message.model.ImageMessage;
import me.ele.im.uikit.message.model.Message;
import me.ele.im.uikit.message.model.MultiTextMessage;
import me.ele.im.uikit.message.model.TextMessage;
import me.ele.im.uikit.message.model.VoiceMessage;

public class MessageViewHelper {

    /**
     * Menu for non-voice long presses; which entries appear depends only on the message type and
     * the switches, see buildMsgWindowItem.
     */
    public static void showMsgLongClickWindow(final Message message, final Activity activity, View anchor) {
        List<MsgWindowItem> windowItems = buildMsgWindowItem(activity, message);
        showMsgLongClickWindow(message, activity, anchor, windowItems);
    }

    /**
     * The caller supplies the speech-to-text click handler and whether that entry should offer
     * converting or collapsing text.
     */
    public static void showVoiceLongClickWindow(Message message, Activity activity, View anchor, MsgWindowItem.MsgWindowItemClickListener asrClickListener, boolean showConvert) {
        List<MsgWindowItem> windowItems = buildVoiceWindowItem(message, asrClickListener, showConvert);
        showMsgLongClickWindow(message, activity, anchor, windowItems);
    }

    /**
     * Returns an empty list, and so no popup, when the API list is missing or empty or the message
     * is not a VoiceMessage.
     */
    private static List<MsgWindowItem> buildVoiceWindowItem(Message message, MsgWindowItem.MsgWindowItemClickListener asrClickListener, boolean showConvert) {
        List<MsgWindowItem> windowItemList = new ArrayList<>();
        List<EIMAPI> apiList = AppUtils.getEIMAPIList();
        if (apiList == null || apiList.size() == 0) {
            return windowItemList;
        }
        if (!(message instanceof VoiceMessage)) {
            return windowItemList;
        }
        checkSpeechRecognizeItem(message, apiList, windowItemList, asrClickListener, showConvert);
        checkRecallItem(message, apiList, windowItemList);
        return windowItemList;
    }

    /**
     * Returning here skips both the exposure event and the popup, so an empty menu leaves no
     * trace.
     */
    private static void showMsgLongClickWindow(final Message message, final Activity activity, View anchor, List<MsgWindowItem> windowItemList) {
        if (windowItemList == null || windowItemList.size() == 0) {
            return;
        }
        UTTrackExproLongMenu(message, anchor);
        // The image loader is looked up as a custom system service of the activity and may be
        // null; the icons are then not loaded.
        EIMImageLoaderAdapter imageAdapter = (EIMImageLoaderAdapter) activity.getSystemService("me.ele.im.service.IMAGE_LOADER");
        // Icons are requested at 24dp square through the quality object below.
        int size = Utils.dp2px(activity, 24.0F);

        EIMImageLoaderAdapter.Quality quality = new EIMImageLoaderAdapter.Quality(size, size);
        Context context = anchor.getContext();

        final PopupWindow popupWindow = new PopupWindow(context);
        View window = LayoutInflater.from(context).inflate(R.layout.window_msg_long_click, null);
        ViewGroup container = window.findViewById(R.id.layout_content);
        int itemSize = windowItemList.size();
        for (int i = 0; i < itemSize; i++) {
            final MsgWindowItem windowItem = windowItemList.get(i);
            View item = LayoutInflater.from(context).inflate(R.layout.im_item_msg_window, container, false);
            ((TextView) item.findViewById(R.id.tv_content)).setText(windowItem.text);
            // Runs the entry's listener first, then dismisses; an entry with a null listener still
            // closes the popup when tapped.
            item.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (windowItem.listener != null) {
                        windowItem.listener.onClick(v, message);
                    }
                    popupWindow.dismiss();
                }
            });
            ImageView icon = item.findViewById(R.id.icon);
            if (imageAdapter != null) {
                imageAdapter.loadImage(windowItem.iconUrl, icon, quality, -1);
            }
            container.addView(item);
            // Clears the right margin on the last entry only, so there is spacing between entries
            // but none after the final one; the cast assumes the item's parent is a LinearLayout.
            if (i == itemSize - 1) {
                final LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) item.getLayoutParams();
                lp.rightMargin = 0;
                item.setLayoutParams(lp);
            }
        }

        int[] location = new int[2];
        anchor.getLocationOnScreen(location);
        // Opens above the anchor only when the anchor's top lies lower than the status bar plus
        // 130dp. Example: a 72px status bar and 130dp at density 3 give 72+390=462px, so an anchor
        // top at 500px opens above and one at 400px opens below.
        boolean showAbove = location[1] > DimenUtil.getStatusBarHeight() + DimenUtil.dip2px(130.0F);
        if (showAbove) {
            window.findViewById(R.id.bottom_arrow).setVisibility(View.VISIBLE);
        } else {
            window.findViewById(R.id.top_arrow).setVisibility(View.VISIBLE);
        }
        popupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // Measuring with unspecified specs gives the content's natural size, which is needed to
        // centre and offset the popup before it has been laid out.
        window.measure(0, 0);
        popupWindow.setOutsideTouchable(true);
        int height = window.getMeasuredHeight();
        int width = window.getMeasuredWidth();
        popupWindow.setContentView(window);
        // Centres the popup horizontally on the anchor: left 100, anchor width 400 and popup width
        // 300 give x = 100+200-150 = 150. When shown above, y is the anchor top minus the popup
        // height; when below, it is the anchor bottom.
        popupWindow.showAtLocation(anchor, Gravity.NO_GRAVITY, location[0] + anchor.getWidth() / 2 - width / 2, showAbove ? location[1] - height : location[1] + anchor.getHeight());
    }

    /**
     * Sends the menu exposure event with a fixed three-part spm plus the message id and type
     * parameters.
     */
    private static void UTTrackExproLongMenu(Message message, View anchor) {
        String spmC = "cx94067";
        String spmD = "dx94155";
        Map<String, String> trackParams = getLongMenuData(message);
        String spm = String.format("%s.%s.%s", "bx24059",
                spmC, spmD);
        EIMUTManager.getInstance().trackExposureView(anchor, "IM", "Expo_Long_Click_Menu", spm, trackParams);
    }

    /**
     * Starts from the map the UT manager supplies for the current conversation and adds the
     * message id and type; for a null message the map is returned unchanged.
     */
    private static Map<String, String> getLongMenuData(Message message) {
        Map<String, String> trackParams = EIMUTManager.getCurCidDataMap();
        if (message == null) {
            return trackParams;
        }
        trackParams.put("limoo_message_id", message.getId());
        trackParams.put("limoo_biztype_ext", getMessageType(message));
        return trackParams;
    }

    /**
     * Called by the copy entry and also by every host-defined custom entry click.
     */
    public static void UTTrackClickCopyLongMenu(Message message, View anchor) {
        String spmC = "cx94075";
        String spmD = "dx94163";
        Map<String, String> trackParams = getLongMenuData(message);
        String spm = String.format("%s.%s.%s", "bx24059",
                spmC, spmD);
        EIMUTManager.getInstance().trackClickEvent(anchor, "IM", "Click_Copy_Long_Click_Menu", spm, trackParams);
    }

    public static void UTTrackClickRecallLongMenu(Message message, View anchor) {
        String spmC = "cx94083";
        String spmD = "dx94171";
        Map<String, String> trackParams = getLongMenuData(message);
        String spm = String.format("%s.%s.%s", "bx24059",
                spmC, spmD);
        EIMUTManager.getInstance().trackClickEvent(anchor, "IM", "Click_Recall_Long_Click_Menu", spm, trackParams);
    }

    /**
     * Maps the message class to a label; null and any other class give an empty string, and
     * multi-text shares the plain-text label.
     */
    private static String getMessageType(Message message) {
        if (message == null) {
            return "";
        }
        if (message instanceof TextMessage) {
            return "文字";
        } else if (message instanceof ImageMessage) {
            return "图片";
        } else if (message instanceof VoiceMessage) {
            return "语音";
        }
        if (message instanceof MultiTextMessage) {
            return "文字";
        }
        return "";
    }

    /**
     * Entry order per type: text gets copy, recall, transmit, then host-defined entries; image
     * gets recall and transmit; voice gets recall only; multi-text gets copy, recall and transmit;
     * any other type gets none. The forward callback is looked up as a custom activity system
     * service and may be null.
     */
    static List<MsgWindowItem> buildMsgWindowItem(Activity activity, Message message) {

        EIMMsgTransmitCallback transmitCallback = (EIMMsgTransmitCallback) activity.getSystemService("me.ele.im.service.MSG_FORWARD");
        List<MsgWindowItem> windowItemList = new ArrayList<>();
        if (message == null) {
            return windowItemList;
        }
        List<EIMAPI> apiList = AppUtils.getEIMAPIList();
        if (apiList == null || apiList.size() == 0) {
            return windowItemList;
        }
        if (message instanceof TextMessage) {
            checkCopyItem(apiList, windowItemList);
            checkRecallItem(message, apiList, windowItemList);
            checkTransmitItem(apiList, windowItemList, transmitCallback);
            // 定制功能
            checkCustomItem(activity, apiList, windowItemList);
        } else if (message instanceof ImageMessage) {
            checkRecallItem(message, apiList, windowItemList);
            checkTransmitItem(apiList, windowItemList, transmitCallback);
        } else if (message instanceof VoiceMessage) {
            checkRecallItem(message, apiList, windowItemList);
        } else if (message instanceof MultiTextMessage) {
            checkCopyItem(apiList, windowItemList);
            checkRecallItem(message, apiList, windowItemList);
            checkTransmitItem(apiList, windowItemList, transmitCallback);
        }

        return windowItemList;
    }

    /**
     * 长按菜单定制功能
     */
    private static void checkCustomItem(Activity activity, List<EIMAPI> apiList, List<MsgWindowItem> windowItemList) {
        // Adds host-defined entries taken from the launching Intent. It stops silently if the
        // CUSTOM check below fails, the activity is finishing, the Intent has no menu list, the
        // class loader service is absent or the callback cannot be created. Any thrown error is
        // printed and swallowed, keeping the entries already added.
        try {
            // Like copy, custom entries are allowed when CUSTOM is absent from the list; only a
            // listed, switched-off CUSTOM blocks them.
            if (apiList.contains(EIMAPI.CUSTOM) && !EIMAPI.CUSTOM.isOn()) {
                return;
            }
            if (activity == null || activity.isFinishing() || activity.getIntent() == null) {
                return;
            }
            ArrayList<LongClickMenuItem> menuItems = activity.getIntent().getParcelableArrayListExtra("me.ele.im.extra.LONG_CLICK_MENU_ITEMS");
            if (menuItems == null || menuItems.isEmpty()) {
                return;
            }
            final Bundle data = activity.getIntent().getBundleExtra("me.ele.im.extra.CUSTOM_DATA");
            // One Bundle instance is created here and handed to every custom entry's click, so
            // changes a callback makes to it are seen by later clicks.
            Bundle args = data != null ? data : new Bundle();

            Object obj = activity.getSystemService("me.ele.im.service.CLASS_LOADER");
            if (!(obj instanceof EIMClassLoader)) {
                return;
            }
            EIMClassLoader classLoader = (EIMClassLoader) obj;
            LongClickMenuItemCallBack callBack = getLongClickMenuItemCallBack(classLoader, activity.getIntent());
            if (callBack == null) {
                return;
            }

            for (final LongClickMenuItem item : menuItems) {
                if (item == null) {
                    continue;
                }
                // A null iconUrl or empty text drops the entry; an empty but non-null iconUrl is
                // kept.
                if (item.iconUrl == null || TextUtils.isEmpty(item.text)) {
                    continue;
                }
                windowItemList.add(MsgWindowItem.defaultCustomItem(item, new MsgWindowItem.MsgWindowItemClickListener() {
                    @Override
                    public void onClick(View anchor, Message curMsg) {
                        callBack.onClick(anchor, curMsg, item.id, item.iconUrl, item.text, args);
                        UTTrackClickCopyLongMenu(curMsg, anchor);
                    }
                }));
            }
        } catch (Throwable throwable) {
            throwable.printStackTrace();
        }
    }

    /**
     * Instantiates the class named by an Intent extra through the host class loader, using its
     * no-argument constructor. A missing loader, Intent, extras or name, a load failure, or a
     * class that does not implement the interface all yield null, because each exception is
     * caught.
     */
    private static LongClickMenuItemCallBack getLongClickMenuItemCallBack(EIMClassLoader classLoader, Intent intent) {
        try {
            if (classLoader == null || intent == null) {
                return null;
            }
            Bundle bundle = intent.getExtras();
            if (bundle == null) {
                return null;
            }
            String callbackName = intent.getStringExtra("me.ele.im.extra.LONG_CLICK_MENU_ITEM_CALLBACK");
            if (TextUtils.isEmpty(callbackName)) {
                return null;
            }
            return (LongClickMenuItemCallBack) classLoader.loadClass(intent.getExtras(), callbackName).newInstance();
        } catch (Exception e) {
            // ignored
        }
        return null;
    }

    /**
     * Unlike recall and transmit, copy is added when COPY is missing from the API list; it is left
     * out only when listed and switched off.
     */
    private static void checkCopyItem(List<EIMAPI> apiList, List<MsgWindowItem> windowItemList) {
        if (apiList.contains(EIMAPI.COPY) && !EIMAPI.COPY.isOn()) {
            return;
        }
        windowItemList.add(MsgWindowItem.defaultCopyItem());
    }

    private static void checkRecallItem(Message message, List<EIMAPI> apiList, List<MsgWindowItem> windowItemList) {
        // Recall needs all three: isDirectionSend() is true, RECALL is listed, and its switch is
        // on.
        if (message.isDirectionSend() && apiList.contains(EIMAPI.RECALL) && EIMAPI.RECALL.isOn()) {
            windowItemList.add(MsgWindowItem.defaultRecallItem());
        }
    }

    private static void checkSpeechRecognizeItem(Message message, List<EIMAPI> apiList, List<MsgWindowItem> windowItemList, MsgWindowItem.MsgWindowItemClickListener asrClickListener, boolean showConvert) {
        if (apiList.contains(EIMAPI.SPEECH_RECOGNITION) && EIMAPI.SPEECH_RECOGNITION.isOn()) {
            // Besides the listed, switched-on API, the LimooSwitchManager check must also pass.
            if (LimooSwitchManager.beUseSpeechRecognize()) {
                windowItemList.add(MsgWindowItem.defaultSpeechRecognitionItem(asrClickListener, showConvert));
            }
        }
    }

    private static void checkTransmitItem(List<EIMAPI> apiList, List<MsgWindowItem> windowItemList, EIMMsgTransmitCallback transmitCallback) {
        // Added even when the forward callback is null; tapping it then only closes the popup.
        if (apiList.contains(EIMAPI.TRANSMIT) && EIMAPI.TRANSMIT.isOn()) {
            windowItemList.add(MsgWindowItem.defaultTransmitItem(transmitCallback));
        }
    }

}
