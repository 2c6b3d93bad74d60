/*
 * Carries everything needed to open one chat screen: SDK version, conversation, role user id,
 * order id, title, two custom-data Bundles, message-locate args and a refer tag for reporting.
 * Instances come only from the nested Builder, either fresh through newBuilder() or seeded from an
 * existing object through buildUpon(). build() copies each builder field across by reference.
 * launch() hands the result to IMChatLauncher; the interceptors read it through the getters to
 * configure the launch intent, and IMLaunchReporter reads refer, id and title.
 */
package me.ele.saas.retail.im.chat.launcher;

import android.os.Bundle;

import com.valravel.retail.im.impl.manager.helper.MangerHelper;

import me.ele.im.base.constant.EIMSdkVer;
import me.ele.im.base.message.EIMMessageQueryArgs;
import me.ele.saas.retail.im.chat.IMChatLauncher;

public class OpenParams {

    private int imSdkVersion;

    private String conversationId;
    private String orderId;

    private String roleUserId;
    private String extraParams;

    private String title;

    /**
     * customData is the Bundle that CustomDataInterceptor and MenuInterceptor add the conversation
     * id to before handing it to the launch intent.
     */
    private Bundle customData;
    private Bundle railCustomData;

    /**
     * This may be null; the interceptors check for that and skip their conversation-specific
     * setup.
     */
    private ConversationAdapter conversation;
    private EIMMessageQueryArgs messageQueryArgs;

    //用于上报
    private String refer;

    /**
     * Private so that only Builder.build() creates instances, though the public setters still
     * allow changes after building.
     */
    private OpenParams() {

    }

    public int getImSdkVersion() {
        return imSdkVersion;
    }

    public void setImSdkVersion(int imSdkVersion) {
        this.imSdkVersion = imSdkVersion;
    }

    public String getConversationId() {
        return conversationId;
    }

    public EIMMessageQueryArgs getMessageQueryArgs() {
        return messageQueryArgs;
    }

    public void setConversationId(String conversationId) {
        this.conversationId = conversationId;
    }

    public String getRoleUserId() {
        return roleUserId;
    }

    public void setRoleUserId(String roleUserId) {
        this.roleUserId = roleUserId;
    }

    public void setMessageQueryArgs(EIMMessageQueryArgs messageQueryArgs) {
        this.messageQueryArgs = messageQueryArgs;
    }

    public String getOrderId() {
        return orderId;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    public String getExtraParams() {
        return extraParams;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public Bundle getCustomData() {
        return customData;
    }

    public void setCustomData(Bundle customData) {
        this.customData = customData;
    }

    public Bundle getRailCustomData() {
        return railCustomData;
    }

    public void setRailCustomData(Bundle railCustomData) {
        this.railCustomData = railCustomData;
    }

    public void setExtraParams(String extraParams) {
        this.extraParams = extraParams;
    }

    public ConversationAdapter getConversation() {
        return conversation;
    }

    public void setConversation(ConversationAdapter conversation) {
        this.conversation = conversation;
    }

    public String getRefer() {
        return refer;
    }

    public void setRefer(String refer) {
        this.refer = refer;
    }

    public static Builder newBuilder() {
        return new Builder();
    }

    /**
     * The Bundles and the conversation are shared, not copied, so withCustomData on the returned
     * builder also writes into this object's customData.
     */
    public Builder buildUpon() {
        return new Builder(this);
    }

    public void launch() {
        IMChatLauncher.get().openIMChat(this);
    }

    //判断是否是群
    public boolean isGroupChat(){
        // False when no conversation is set; otherwise the answer comes from the conversation's
        // groupType extension.
        if (getConversation()!= null){
            return getConversation().isGroupChat();
        }
        return false;
    }

    /**
     * Staging area for OpenParams in which each with* method returns the same builder for
     * chaining. build() may be called more than once, and every result shares this builder's
     * Bundles and conversation.
     */
    public static final class Builder {
        /**
         * Defaults to the 2.0 SDK version unless withImSdkVersion overrides it.
         */
        private int imSdkVersion = EIMSdkVer.SDK_2_0.version;
        private String conversationId;
        private String orderId;
        /**
         * Read from MangerHelper when the builder is created. The copy constructor then overwrites
         * it with the source object's value.
         */
        private String roleUserId = MangerHelper.getRolePrefixedUserId();
        private String extraParams;
        private String title;
        private ConversationAdapter conversation;
        /**
         * Both Bundles start empty, so withCustomData and withRailCustomData can put into them
         * without null checks.
         */
        private Bundle customData = new Bundle();
        private Bundle railCustomData = new Bundle();
        private String refer;


        private EIMMessageQueryArgs messageQueryArgs;

        private Builder() {
        }

        /**
         * Copies every field reference from an existing OpenParams without deep-copying anything,
         * so the Bundles, query args and ConversationAdapter are the same objects.
         */
        private Builder(OpenParams openParams) {
            this.imSdkVersion = openParams.imSdkVersion;
            this.roleUserId = openParams.roleUserId;
            this.messageQueryArgs = openParams.messageQueryArgs;
            this.orderId = openParams.orderId;
            this.extraParams = openParams.extraParams;
            this.conversationId = openParams.conversationId;
            this.title = openParams.title;
            this.customData = openParams.customData;
            this.railCustomData = openParams.railCustomData;
            this.conversation = openParams.conversation;
            this.refer = openParams.refer;
        }

        public Builder withImSdkVersion(int imSdkVersion) {
            this.imSdkVersion = imSdkVersion;
            return this;
        }

        public Builder withRoleUserId(String roleUserId) {
            this.roleUserId = roleUserId;
            return this;
        }

        public Builder withMessageQueryArgs(EIMMessageQueryArgs messageQueryArgs) {
            this.messageQueryArgs = messageQueryArgs;
            return this;
        }

        public Builder withOrderId(String orderId) {
            this.orderId = orderId;
            return this;
        }

        public Builder withExtraParams(String extraParams) {
            this.extraParams = extraParams;
            return this;
        }

        public Builder withConversationId(String conversationId) {
            this.conversationId = conversationId;
            return this;
        }

        public Builder withTitle(String title) {
            this.title = title;
            return this;
        }

        /**
         * Adds one entry to customData; only String, Integer, Boolean, Long and Bundle values are
         * stored, and anything else, including null, is ignored.
         */
        public Builder withCustomData(String key, Object value) {
            putBundleValue(customData, key, value);
            return this;
        }

        public Builder withRailCustomData(String key, Object value) {
            putBundleValue(railCustomData, key, value);
            return this;
        }

        /**
         * Also overwrites conversationId and title with the conversation's id and name, so order
         * matters. withTitle("A").withConversation(c) ends with c's name, while
         * withConversation(c).withTitle("A") keeps "A". Passing null clears the conversation but
         * leaves id and title as they were.
         */
        public Builder withConversation(ConversationAdapter conversation) {
            this.conversation = conversation;
            if (conversation != null) {
                conversationId = conversation.getId();
                title = conversation.getName();
            }
            return this;
        }

        public Builder withRefer(String refer) {
            this.refer = refer;
            return this;
        }


        /**
         * Dispatches on the runtime type of value to the matching Bundle put method. For example,
         * withCustomData("k", 5) stores an int and 5L stores a long. The types are unrelated, so
         * check order does not matter, and unmatched types have no effect.
         */
        private void putBundleValue(Bundle bundle, String key, Object value) {
            if (value instanceof String) {
                bundle.putString(key, (String) value);
            } else if (value instanceof Integer) {
                bundle.putInt(key, (int) value);
            } else if (value instanceof Boolean) {
                bundle.putBoolean(key, (boolean) value);
            } else if (value instanceof Long) {
                bundle.putLong(key, (long) value);
            } else if (value instanceof Bundle) {
                bundle.putBundle(key, (Bundle) value);
            }
        }

        /**
         * Copies each builder field into a new OpenParams by reference. The builder keeps the same
         * Bundles, so puts made after build() still show up in the built object's custom data.
         */
        public OpenParams build() {
            OpenParams launchParams = new OpenParams();
            launchParams.setImSdkVersion(imSdkVersion);
            launchParams.setRoleUserId(roleUserId);
            launchParams.setMessageQueryArgs(messageQueryArgs);
            launchParams.setOrderId(orderId);
            launchParams.setExtraParams(extraParams);
            launchParams.setConversationId(conversationId);
            launchParams.setTitle(title);
            launchParams.setCustomData(customData);
            launchParams.setRailCustomData(railCustomData);
            launchParams.setConversation(conversation);
            launchParams.setRefer(refer);
            return launchParams;
        }
    }
}
