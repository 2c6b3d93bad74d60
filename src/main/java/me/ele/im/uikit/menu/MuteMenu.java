/*
 * Builds the overflow menu entry that switches message reminders for the current conversation, and
 * handles clicks on it. The title always names the action a click will take: a muted conversation
 * shows the open label and bell icon, and an unmuted one shows the close label. A click sends the
 * opposite mute state through LIMManager. Only on success are the title and icon swapped on the UI
 * thread and a toast shown.
 */
package me.ele.im.uikit.menu;

import android.content.res.Resources;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.MenuItem;
import android.widget.Toast;

import me.ele.im.base.conversation.EIMConvManager;
import me.ele.im.base.user.EIMUserManager;
import me.ele.im.limoo.LIMManager;
import me.ele.im.uikit.AppUtils;
import me.ele.im.uikit.EIMCallback;
import me.ele.im.uikit.R;
import me.ele.im.uikit.internal.UI;
import me.ele.im.uikit.internal.Utils;

public class MuteMenu {

    public static int MUTE_ID = 111001;//免打扰menu自定义
    public static final String OPEN_MUTE = "开启提醒";
    public static final String CLOSE_MUTE = "关闭提醒";
    /**
     * Appended to every title, so a click is matched against the exact built title rather than the
     * bare label.
     */
    public static final String TEXT_END_FLAG = Utils.convertUnicode("\\u2004");
    public static final int OPEN_RES_ID = R.drawable.im_ic_menu_bell;       // 打开后显示的menu
    public static final int CLOSE_RES_ID = R.drawable.im_ic_menu_unbell;    // 关闭后显示的menu

    /**
     * Returns the action bundle with the fixed ID, the decoded icon bitmap, the suffixed title and
     * the overflow flag set to true.
     */
    public static Bundle createMenuItem(Resources resources, boolean isMute) {
        int iconRes;
        String title;
        if (isMute) {
            iconRes = OPEN_RES_ID;
            title = OPEN_MUTE;
        } else {
            iconRes = CLOSE_RES_ID;
            title = CLOSE_MUTE;
        }
        Bundle bundle = new Bundle();
        bundle.putInt("me.ele.im.action.ID", MUTE_ID);
        bundle.putParcelable("me.ele.im.action.ICON", BitmapFactory.decodeResource(resources, iconRes));
        bundle.putString("me.ele.im.action.TITLE", title + TEXT_END_FLAG);
        bundle.putBoolean("me.ele.im.action.OVERFLOW", true);
        return bundle;
    }

    public static void onMenuClick(MenuItem menuItem, CharSequence s) {
        if (s == null) return;
        String menuText = s.toString();
        String userId = EIMUserManager.INT().getCurrentUserId();

        // Only the exact open title unmutes; any other text, including the close title, mutes.
        if ((OPEN_MUTE + TEXT_END_FLAG).equals(menuText)) {
            // 打开提醒
            setMute(userId, menuItem, false);
        } else {
            // 关闭提醒
            setMute(userId, menuItem, true);
        }
    }

    private static void setMute(String userId, MenuItem item, final boolean isMute) {
        LIMManager.setConversationMute(userId, EIMConvManager.getInstance().getCid(),
                isMute, new EIMCallback<Boolean>() {
                    @Override
                    public void onResult(Boolean success) {
                        // On failure nothing changes and no message is shown.
                        if (success) {
                            UI.runOnUi(new Runnable() {
                                @Override
                                public void run() {
                                    if (isMute) {
                                        item.setTitle(OPEN_MUTE + TEXT_END_FLAG);
                                        item.setIcon(OPEN_RES_ID);
                                    } else {
                                        item.setTitle(CLOSE_MUTE + TEXT_END_FLAG);
                                        item.setIcon(CLOSE_RES_ID);
                                    }
                                    Toast.makeText(AppUtils.getContext(), "设置成功", Toast.LENGTH_SHORT).show();
                                }
                            });
                        }
                    }
                });
    }

}
