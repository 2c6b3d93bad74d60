/*
 * Handles the flex node action named imsdkFillInput by turning its data into a limoo_input_action
 * broadcast inside the app. invoke checks the action name and data, and parseData reads content
 * and showKeyboard through fastjson. A result with non-empty content becomes a broadcast that
 * carries the text and whether to show the keyboard. Any exception during parsing or sending is
 * swallowed, so the action then does nothing.
 */
package me.ele.im.limoo.dynamic;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.lorrezo.android.mist.flex.action.CallbackableNodeAction;
import com.lorrezo.android.mist.flex.action.NodeActionCallback;
import com.lorrezo.android.mist.flex.event.NodeEvent;

public class LimooFillInputAction extends CallbackableNodeAction {

    public static final String TAG = LimooFillInputAction.class.getSimpleName();

    private static String ACTION_NAME = "imsdkFillInput";

    private static String ACTION_KEY_CONTENT = "content";

    private static String ACTION_KEY_SHOW_KEYBOARD = "showKeyboard";

    @Override
    public String name() {
        return ACTION_NAME;
    }

    @Override
    public void invoke(NodeEvent event, String action, Object data, NodeActionCallback callback) {
        Log.e(TAG, "ACTION:" + action);

        if (!ACTION_NAME.equals(action)) {
            return;
        }
        if (data == null) {
            return;
        }
        try {
            InputActionData input = parseData(data);
            if (input != null && input.isValid()) {
                Context context = event.context.context;
                Intent intent = new Intent("limoo_input_action");
                // setPackage limits delivery to receivers in this app's own package.
                intent.setPackage(context.getPackageName());
                intent.putExtra("limoo_input_content", input.content);
                intent.putExtra("limoo_input_be_show_keyboard", input.beShowKeyBoard);
                context.sendBroadcast(intent);
            }
        } catch (Exception e) {
        }
    }

    private InputActionData parseData(Object data) {
        if (data == null) {
            return null;
        }
        try {
            // Data that does not convert to a JSON object fails this cast, and the caught
            // exception makes parseData return null.
            JSONObject jsonObject = (JSONObject) JSON.toJSON(data);
            String content = jsonObject.getString(ACTION_KEY_CONTENT);
            int showKeyBoard = jsonObject.getIntValue(ACTION_KEY_SHOW_KEYBOARD);
            InputActionData actionData = new InputActionData();
            actionData.content = content;
            // Only 1 turns the keyboard on. getIntValue gives 0 for a missing key, so an absent
            // key or any other value means false.
            actionData.beShowKeyBoard = showKeyBoard == 1 ? true : false;
            return actionData;
        } catch (Exception e) {
        }
        return null;
    }

    public class InputActionData {
        public String content;

        public boolean beShowKeyBoard = false;

        public boolean isValid() {
            if (TextUtils.isEmpty(content)) {
                return false;
            }
            return true;
        }
    }

}
