/*
 * Handles the keyboard command of a scheme. It parses the JSON in the params query value into a
 * CommandParam. When the scheme's context is a LIMActivity, it either disables input and shows a
 * description or enables input. The description is chosen from the command's list by matching the
 * current role type and app name, with a fixed message as the fallback.
 */
package me.ele.im.limoo.plugin.imp;

import android.content.Context;
import android.text.TextUtils;

import com.google.gson.JsonSyntaxException;

import java.util.List;

import me.ele.im.base.AppName.AppNameType;
import me.ele.im.base.AppName.AppNameTypeManager;
import me.ele.im.base.EIMClient;
import me.ele.im.base.EIMRoleModel;
import me.ele.im.base.log.EIMLogUtil;
import me.ele.im.base.user.EIMUserManager;
import me.ele.im.base.utils.CollectionUtils;
import me.ele.im.base.utils.GsonUtils;
import me.ele.im.base.utils.model.CommandParam;
import me.ele.im.limoo.activity.LIMActivity;
import me.ele.im.limoo.plugin.LIMScheme;

public class LIMCommandPlugin {

    public static final String NAME = "command";
    private static final String TAG = "LIMCommandPlugin";
    private static final String OPERATE_DISABLE = "1";
    private static final String OPERATE_ENABLE = "0";

    /**
     * Has the shape LIMPluginManager looks up by reflection (public, one LIMScheme argument), so
     * renaming it or changing its parameters breaks any scheme that names it.
     */
    public void keyboardOperation(LIMScheme scheme) {

        if (scheme == null) {
            return;
        }

        String params = scheme.getQueryParameter("params", null);

        if(TextUtils.isEmpty(params)) {
            return;
        }

        try {
            CommandParam cmdParam = GsonUtils.singleton().fromJson(params, CommandParam.class);
            if (cmdParam == null) return;
            String operate = cmdParam.getOperate();
            if (TextUtils.isEmpty(operate)) return;

            Context context = scheme.getContext();
            if (context == null || !(context instanceof LIMActivity)) {
                return;
            }
            LIMActivity limActivity = (LIMActivity) context;
            if (limActivity == null) {
                return;
            }
            // Only the exact string "1" disables; any other non-empty operate value, not just "0",
            // enables the keyboard.
            if (OPERATE_DISABLE.equals(operate)) {
                List<CommandParam.DescText> descList = cmdParam.getDesc();
                if (CollectionUtils.isNotEmpty(descList)) {
                    String desc = getDescText(descList);
                    if (TextUtils.isEmpty(desc)) desc = "您的会话已被禁用";
                    limActivity.disableKeyboardOperation(desc);
                } else {
                    limActivity.disableKeyboardOperation("您的会话已被禁用");
                }

            } else {
                limActivity.enableKeyboardOperation();
            }

        }catch (JsonSyntaxException e) {
            EIMLogUtil.e(TAG, e.getMessage());
        }
    }

    /**
     * Returns null when there is no config, no current app type or no role type. Entries are
     * checked in order and the first match wins: an entry without appName matches on role type
     * alone, while one with appName also needs it, uppercased, to equal the current app name. An
     * entry with an empty role type ends the search at once with null, even if a later entry would
     * match.
     */
    private String getDescText(List<CommandParam.DescText> descList) {
        String desc = null;
        if (EIMClient.getEimConfig() != null) {
            EIMRoleModel.EIMRoleType userType = EIMUserManager.INT().getCurrentRoleType();
            AppNameType curAppType = AppNameTypeManager.getInstance().getCurrentType();
            if (curAppType == null) {
                return null;
            }
            String curAppName = curAppType.name;
            if (userType != null) {
                if (CollectionUtils.isNotEmpty(descList)) {
                    for(CommandParam.DescText descText : descList) {
                        String appName = descText.getAppName();
                        if (TextUtils.isEmpty(appName)) {
                            String roleType = descText.getRoleType();
                            if (TextUtils.isEmpty(roleType)) {
                                return null;
                            } else {
                                if (roleType.equals(String.valueOf(userType.appType)))
                                    return descText.getText();
                            }
                        } else {
                            String roleType = descText.getRoleType();
                            if (TextUtils.isEmpty(roleType)) {
                                return null;
                            } else {
                                // For example, role appType 2 with current app name ELEME matches
                                // an entry with roleType "2" and appName "eleme", since only the
                                // entry's name is uppercased.
                                if (roleType.equals(String.valueOf(userType.appType)) && curAppName.equals(appName.toUpperCase())) {
                                    return descText.getText();
                                }
                            }
                        }
                    }
                }
            }
        }

        return desc;
    }
}
