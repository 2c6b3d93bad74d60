/*
 * Collects launch extras into one Intent through a fluent Builder: a custom bundle, an image
 * loader adapter class name, a conversation id and a class loader class name. It then starts the
 * member list screen or a subclass the caller passes in. launch checks the device ABI first and,
 * on an unsupported device, logs, shows a toast and returns without starting anything. Both intent
 * variants return the builder's own Intent after setting its component, so every call on one
 * instance changes and returns the same object.
 */
package me.ele.im.limoo.member_activity.builder;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import me.ele.im.base.log.LogMsg;
import me.ele.im.base.utils.AppContext;
import me.ele.im.base.utils.DeviceUtil;
import me.ele.im.limoo.member_activity.activity.MemberListActivity;
import me.ele.im.uikit.EIMClassLoader;
import me.ele.im.uikit.EIMImageLoaderAdapter;
import me.ele.im.uikit.ServiceNotConnectException;
import me.ele.im.uikit.internal.UI;

public class MemberLaunchIntent {

    /**
     * The four EXTRA keys are the names under which Builder stores values in the Intent, so the
     * receiving screen must read them with these exact strings.
     */
    public static final String EXTRA_CUSTOM_DATA = "me.ele.im.extra.CUSTOM_DATA";

    public static final String EXTRA_IMAGE_LOADER_ADAPTER = "me.ele.im.extra.IMAGE_LOADER_ADAPTER";

    public static final String EXTRA_CONVERSATION_ID = "me.ele.im.extra.CONVERSATION_ID";

    public static final String EXTRA_CLASS_LOADER = "me.ele.im.extra.CLASS_LOADER";

    private final Builder mBuilder;

    private MemberLaunchIntent(Builder builder) {
        mBuilder = builder;
    }

    /**
     * Same as launch(Context) except that the target is the given subclass; the ABI check runs
     * before the Intent is touched.
     */
    public void launch(Context context, Class<? extends MemberListActivity> clazz) throws ServiceNotConnectException {
        if (!DeviceUtil.checkAbiValid()) {
            LogMsg.buildMsg("本机型暂不支持该功能").e().submit();
            UI.showToast(AppContext.singleton().getContext(), "本机型暂不支持该功能");
            return;
        }
        LogMsg.buildMsg("MemberLaunchIntent launch").submit();
        context.startActivity(intent(context, clazz));
    }

    public void launch(Context context) throws ServiceNotConnectException {
        if (!DeviceUtil.checkAbiValid()) {
            LogMsg.buildMsg("本机型暂不支持该功能").e().submit();
            UI.showToast(AppContext.singleton().getContext(), "本机型暂不支持该功能");
            return;
        }
        LogMsg.buildMsg("MemberLaunchIntent launch").submit();
        context.startActivity(intent(context));
    }

    public Intent intent(Context context, Class<?> clazz) {
        Intent intent = mBuilder.mIntent;

        // A non-Activity context has no task to start into, so NEW_TASK is added; the flag then
        // stays on the shared Intent for later calls.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }

        // setComponent makes the Intent explicit and replaces any component set by an earlier
        // call.
        intent.setComponent(new ComponentName(context, clazz));
        return intent;
    }

    public Intent intent(Context context) {
        Intent intent = mBuilder.mIntent;

        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }

        intent.setComponent(new ComponentName(context, MemberListActivity.class));
        return intent;
    }

    public static Builder builder() {
        return new Builder();
    }

    public static class Builder {

        /**
         * Every setter writes straight into this single Intent, and setting the same key twice
         * keeps only the last value.
         */
        private final Intent mIntent = new Intent();

        private Builder() {
        }

        public Builder setCustomData(Bundle bundle) {
            mIntent.putExtra(EXTRA_CUSTOM_DATA, bundle);
            return this;
        }

        /**
         * Only the class name is stored. setImageLoaderAdapterEx writes the same key from a raw
         * name, so whichever runs last wins.
         */
        public Builder setImageLoaderAdapter(Class<? extends EIMImageLoaderAdapter> clazz) {
            mIntent.putExtra(EXTRA_IMAGE_LOADER_ADAPTER, clazz.getName());
            return this;
        }

        public Builder setImageLoaderAdapterEx(String className) {
            mIntent.putExtra(EXTRA_IMAGE_LOADER_ADAPTER, className);
            return this;
        }

        public Builder setConversationId(String conversationId) {
            mIntent.putExtra(EXTRA_CONVERSATION_ID, conversationId);
            return this;
        }

        public Builder setClassLoader(Class<? extends EIMClassLoader> clazz) {
            mIntent.putExtra(EXTRA_CLASS_LOADER, clazz.getName());
            return this;
        }

        public MemberLaunchIntent build() {
            return new MemberLaunchIntent(this);
        }
    }
}
