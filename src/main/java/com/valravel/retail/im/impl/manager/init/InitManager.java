/*
 * Starts the IM client from an InitParam. It builds an EIMConfig from the param's fields,
 * initializes LIMManager with the param's context, installs an emoji loading callback, and then
 * switches on the copy, recall and transmit message actions.
 */
package com.valravel.retail.im.impl.manager.init;

import me.ele.im.base.EIMAvailableState;
import me.ele.im.base.EIMClient;
import me.ele.im.base.EIMConfig;
import me.ele.im.base.EIMOnlineConfig;
import me.ele.im.base.emoji.network.EmojiLoader;
import me.ele.im.base.log.EIMLogLevel;
import me.ele.im.limoo.LIMManager;
import me.ele.im.uikit.message.window.EIMAPI;
import me.ele.saas.retail.im.adapter.IMEmojiLoadAction;

public class InitManager {

    public static void init(final InitParam param) {
        EIMConfig.Builder builder = new EIMConfig.Builder();
        builder.setAppKey(param.getAppKey())
                .setIMEnv(param.getEimEnv())
                .setIndustryType(param.getIndustryType())
                .setAppNameType(param.getAppNameType())
                .setOnlineConfig(new EIMOnlineConfig() {
                    @Override
                    public EIMAvailableState useIMVersion() {
                        // Reads the version from the param on each call. It is IM2 unless the
                        // InitParam builder changed it.
                        return param.getIMVersion();
                    }
                })
                .setUtTracker(param.getSpmA(), param.getTracker())
                .setKnightVisibleTime(7200L, 14400L)
                .setDeviceId(param.getDeviceId())
                .setMinDebugLogLevel(EIMLogLevel.INFO)
                .setMsgLongClickWindowEnable(true)
                .setDebugEable(param.getEimEnv() != EIMClient.EIMEnv.ONLINE)
        ;
        LIMManager.init(param.getContext(), builder.build());
        EmojiLoader.INT().setLoadEmojiCallBack(new IMEmojiLoadAction());

        EIMAPI.COPY.switchOn(true);
        EIMAPI.RECALL.switchOn(true);
        EIMAPI.TRANSMIT.switchOn(true);
    }

}
