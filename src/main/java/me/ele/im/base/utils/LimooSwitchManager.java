/*
 * Holds a process-wide map of named feature switches with built-in defaults, read and written
 * through one lazily created instance. The constructor seeds every switch constant with a boolean.
 * setSwitchValue overwrites or adds any non-empty key. getSwitchValue returns the stored boolean,
 * or false when the key is empty, unknown or holds a non-Boolean. The static helpers are shortcuts
 * that bind a fixed key to these two methods.
 */
package me.ele.im.base.utils;

import android.text.TextUtils;

import java.util.HashMap;
import java.util.Map;

public class LimooSwitchManager {

    /******************** switch ***********************/
    public static final String GALLERY_SWITCH = "Gallery_switch";//图库扫码入口开关
    public static final String BAN_VIDEO_SWITCH = "Ban_video_switch";//拍照和相册view的开关

    /**
     * 相册view中视频选择开关：
     * true：支持视频选择开关打开
     * false：支持视频选择开关关闭
     */
    public static final String BAN_SEND_VIDEO_SWITCH = "Ban_send_video_switch";//拍照和相册view中视频选择开关

    /**
     * 相册view中是否显示photo slide view效果的开关:
     * true: 显示
     * false: 不显示，支持预览，但是滑动切换页面模式
     */
    public static final String PHOTO_SLIDE = "Photo_slide";

    /**
     * 是否开启防双击
     */
    public static final String PREVENT_VIOLENT_CLICK = "Prevent_Violent_Click";

    //emoji展示开关
    public static final String EMOJI_SWITCH = "Emoji_switch";
    public static final String PHRASE_SWITCH = "Phrase_switch";
    public static final String MIST_SWITCH = "mist_switch";

    //at成员面板开关
    public static final String NEW_AT_PANEL_SWITCH = "new_at_panel_switch";
    //修复常用语开关
    public static final String FIX_PHRASE_SWITCH = "fix_phrase_switch";
    //是否禁掉复制(输入框长按&消息长按&查看内容长按)
    public static final String SHORT_CUP_SWITCH = "short_cup_switch";

    //扩展box开关
    public static final String EXTENSION_BOX_SWITCH = "extension_box_switch";

    //联系人列表at群成员开关(分组模式下，第一级群内成员分组)
    public static final String NEW_AT_MEMBER_SWITCH = "new_at_member_switch";
    //群成员列表API调用开关(第一级群内成员分组)
    public static final String NEW_AT_MEMBER_SECOND_SWITCH = "new_at_member_second_switch";

    //语音转写开关（外层使用）
    public static final String SPEECH_RECOGNIZE_SWITCH = "speech_recognize_switch";

    //语音转拼音开关
    public static final String SPEECH_INPUT_SWITCH = "speech_input_switch";

    //扩展面板开关，替代之前的 + 面板
    public static final String EXTENSION_PANEL_SWITCH = "extension_panel_switch";

    //身份标识开关
    public static final String USER_RANK_SWITCH = "user_rank_switch";


    /******************** switch ***********************/
    private Map<String, Object> mSwitchMap;

    /**
     * Most switches start true; PHOTO_SLIDE, EXTENSION_BOX_SWITCH and NEW_AT_MEMBER_SWITCH start
     * false. Changing a value here changes the behavior for every caller that never sets that
     * switch.
     */
    private LimooSwitchManager() {
        mSwitchMap = new HashMap<>();
        mSwitchMap.put(GALLERY_SWITCH, true);
        mSwitchMap.put(BAN_VIDEO_SWITCH, true);
        mSwitchMap.put(PHOTO_SLIDE, false);
        mSwitchMap.put(BAN_SEND_VIDEO_SWITCH, true);
        mSwitchMap.put(PREVENT_VIOLENT_CLICK, true);
        mSwitchMap.put(EMOJI_SWITCH, true);
        mSwitchMap.put(PHRASE_SWITCH, true);
        mSwitchMap.put(MIST_SWITCH, true);
        mSwitchMap.put(NEW_AT_PANEL_SWITCH, true);
        mSwitchMap.put(FIX_PHRASE_SWITCH, true);
        mSwitchMap.put(SHORT_CUP_SWITCH, true);
        mSwitchMap.put(EXTENSION_BOX_SWITCH, false);
        mSwitchMap.put(NEW_AT_MEMBER_SWITCH, false);
        mSwitchMap.put(NEW_AT_MEMBER_SECOND_SWITCH, true);
        mSwitchMap.put(SPEECH_RECOGNIZE_SWITCH, true);
        mSwitchMap.put(SPEECH_INPUT_SWITCH, true);
        mSwitchMap.put(EXTENSION_PANEL_SWITCH, true);
        mSwitchMap.put(USER_RANK_SWITCH, true);
    }

    /**
     * The Holder class is initialized on the first call, so the instance and its defaults are
     * built once, under the JVM's class-initialization locking.
     */
    public static LimooSwitchManager getInstance() {
        return Holder.INSTANCE;
    }

    /**
     * Accepts keys that are not among the constants, so new switches can be added at run time; an
     * empty key is ignored without notice.
     */
    public void setSwitchValue(String key, boolean value) {
        if (mSwitchMap == null) {
            mSwitchMap = new HashMap<>(10);
        }
        if (TextUtils.isEmpty(key)) {
            return;
        }
        mSwitchMap.put(key, value);
    }

    /**
     * Values are stored as Object, so the instanceof check guards against non-Boolean entries. An
     * unseeded key reads as false: getSwitchValue("x") is false until setSwitchValue("x", true) is
     * called.
     */
    public boolean getSwitchValue(String key) {
        if (mSwitchMap == null || TextUtils.isEmpty(key)) {
            return false;
        }
        if (!mSwitchMap.containsKey(key)) {
            return false;
        }
        Object valueObj = mSwitchMap.get(key);
        if (valueObj != null && valueObj instanceof Boolean) {
            return (boolean) mSwitchMap.get(key);
        }
        return false;
    }

    /**
     * Each static pair below wraps one key; NEW_AT_MEMBER_SECOND_SWITCH has only a reader here, so
     * it changes only through setSwitchValue.
     */
    public static void setAtPanelValue(boolean value) {
        getInstance().setSwitchValue(NEW_AT_PANEL_SWITCH, value);
    }

    public static boolean beUseNewAtPanel() {
        return getInstance().getSwitchValue(NEW_AT_PANEL_SWITCH);
    }

    public static void setSpeechRecognizeValue(boolean value) {
        getInstance().setSwitchValue(SPEECH_RECOGNIZE_SWITCH, value);
    }

    public static boolean beUseSpeechRecognize() {
        return getInstance().getSwitchValue(SPEECH_RECOGNIZE_SWITCH);
    }

    public static void setUserRankValue(boolean value) {
        getInstance().setSwitchValue(USER_RANK_SWITCH, value);
    }

    public static boolean beUseUserRank() {
        return getInstance().getSwitchValue(USER_RANK_SWITCH);
    }

    public static boolean beOpenNewAtMemberSecond() {
        return getInstance().getSwitchValue(NEW_AT_MEMBER_SECOND_SWITCH);
    }


    /**
     * The nested holder keeps construction lazy; INSTANCE is the sole object this class creates
     * with its private constructor.
     */
    public static class Holder {
        private static final LimooSwitchManager INSTANCE = new LimooSwitchManager();
    }
}
