/*
 * Holds one shortcut parsed from JSON with Gson: display fields sit at the top level and action
 * details sit in the nested Data object. The getters shield callers from missing data. Empty
 * colors fall back to defaults, a missing action type becomes -1 and a missing request type
 * becomes 0. Dialog texts become empty strings, and the other action fields become null when
 * actionData is absent.
 */
package me.ele.im.uikit.shortcut;

import android.text.TextUtils;

import com.google.gson.JsonSyntaxException;

import me.ele.im.base.utils.GsonUtils;

public class MeterialShortCutBean {

    public class Data {
        public String extension;
        public String url;
        public String requestUri;
        public String paramExtension;
        /**
         * requestType is boxed so that an absent value stays distinct from 0 until
         * getActionRequestType resolves it.
         */
        public Integer requestType;
        public String dialogTitle;
        public String dialogContent;
        public String dialogCancel;
        public String dialogConfirm;
        public String msgContent;
    }

    public Integer actionType;
    public String icon;
    public String title;
    /**
     * These defaults stand when the JSON omits the key. An explicit empty or null value replaces
     * them, which getTitleColor and getBgColor catch by checking again.
     */
    public String titleColor = "#333333";
    public String bgColor = "#E6FFFFFF";
    public String bgFrameColor;
    public Data actionData;

    /**
     * Returns null for empty input or malformed JSON, so callers must check for null. Only
     * JsonSyntaxException is caught here.
     */
    public static MeterialShortCutBean parse(String json) {
        if (TextUtils.isEmpty(json)) {
            return null;
        }

        try {
            return GsonUtils.singleton().fromJson(json, MeterialShortCutBean.class);
        } catch (JsonSyntaxException e) {
            e.printStackTrace();
            return null;
        }
    }

    public String getTitleColor() {
        if (TextUtils.isEmpty(titleColor)) {
            return "#333333";
        }
        return titleColor;
    }

    public String getBgColor() {
        if (TextUtils.isEmpty(bgColor)) {
            return "#E6FFFFFF";
        }
        return bgColor;
    }

    public String getBgFrameColor() {
        return bgFrameColor;
    }

    public String getIcon() {
        return icon;
    }

    public String getTitle() {
        return title;
    }

    /**
     * Guards the unboxing, so a missing actionType yields -1 instead of a NullPointerException.
     */
    public int getActionType() {
        if (null == actionType) {
            return -1;
        }
        return actionType;
    }

    public String getContent() {
        if (null == actionData) {
            return null;
        }
        return actionData.msgContent;
    }

    public String getExtension() {
        if (null == actionData) {
            return null;
        }
        return actionData.extension;
    }

    public String getActionUrl() {
        if (null == actionData) {
            return null;
        }
        return actionData.url;
    }

    public String getActionRequestUri() {
        if (null == actionData) {
            return null;
        }
        return actionData.requestUri;
    }

    public String getActionParamExtension() {
        if (null == actionData) {
            return null;
        }
        return actionData.paramExtension;
    }

    /**
     * Yields 0 when either actionData or its requestType is missing.
     */
    public int getActionRequestType() {
        if (null == actionData || null == actionData.requestType) {
            return 0;
        }
        return actionData.requestType;
    }

    /**
     * This getter and the three dialog getters after it never return null, so callers can pass the
     * result to views without checking.
     */
    public String getActionDialogTitle() {
        if (null == actionData || null == actionData.dialogTitle) {
            return "";
        }
        return actionData.dialogTitle;
    }

    public String getActionDialogContent() {
        if (null == actionData || null == actionData.dialogContent) {
            return "";
        }
        return actionData.dialogContent;
    }

    public String getActionDialogCancel() {
        if (null == actionData || null == actionData.dialogCancel) {
            return "";
        }
        return actionData.dialogCancel;
    }

    public String getActionDialogConfirm() {
        if (null == actionData || null == actionData.dialogConfirm) {
            return "";
        }
        return actionData.dialogConfirm;
    }
}
