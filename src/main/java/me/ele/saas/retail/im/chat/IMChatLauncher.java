/*
 * Opens the IM chat screen from OpenParams through one process-wide instance. openIMChat reports
 * the start, rejects params that have neither a conversation id nor a conversation, and fetches
 * the EIMConversation by role user id and id when none is attached. launchChat stops a group chat
 * whose status is offline or kicked; otherwise it runs each registered interceptor over one
 * LIMLaunchIntent builder and starts IMChatActivity. Each attempt that gets past the start ends
 * with a completed or interrupted notification to the listeners, which the constructor seeds with
 * one reporter alongside five interceptors.
 */
package me.ele.saas.retail.im.chat;

import android.text.TextUtils;
import android.widget.Toast;

import com.alibaba.dingpaas.aim.AIMConvStatus;
import com.valravel.ebai.util.AppUtils;
import com.valravel.retail.im.impl.manager.helper.MangerHelper;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import me.ele.im.base.conversation.EIMConversation;
import me.ele.im.limoo.LIMManager;
import me.ele.im.limoo.activity.LIMLaunchIntent;
import me.ele.im.uikit.EIMCallback;
import me.ele.saas.retail.im.chat.interceptor.CoreInterceptor;
import me.ele.saas.retail.im.chat.interceptor.CustomDataInterceptor;
import me.ele.saas.retail.im.chat.interceptor.IMLaunchInterceptor;
import me.ele.saas.retail.im.chat.interceptor.MenuInterceptor;
import me.ele.saas.retail.im.chat.interceptor.PanelInterceptor;
import me.ele.saas.retail.im.chat.interceptor.PhrasesInterceptor;
import me.ele.saas.retail.im.chat.launcher.ConversationAdapter;
import me.ele.saas.retail.im.chat.launcher.IMLaunchListener;
import me.ele.saas.retail.im.chat.launcher.IMLaunchReporter;
import me.ele.saas.retail.im.chat.launcher.OpenParams;

/**
 * 打开IM聊天界面统一管理器
 */
public class IMChatLauncher {
    /**
     * volatile lets the unlocked first check in get() see a fully constructed instance.
     */
    private static volatile IMChatLauncher instance;
    private final List<IMLaunchInterceptor> interceptors;
    private final List<IMLaunchListener> listeners;

    private IMChatLauncher() {
        // Copy-on-write lists let the notify loops and interceptor loop iterate while other
        // threads add entries.
        interceptors = new CopyOnWriteArrayList<>();
        listeners = new CopyOnWriteArrayList<>();

        // Interceptors are applied to the shared builder in this registration order.
        addIMLauncherInterceptor(new CoreInterceptor());
        addIMLauncherInterceptor(new PhrasesInterceptor());
        addIMLauncherInterceptor(new PanelInterceptor());
        addIMLauncherInterceptor(new MenuInterceptor());
        addIMLauncherInterceptor(new CustomDataInterceptor());

        addMLaunchListener(new IMLaunchReporter());
    }

    /**
     * Double-checked locking: only the first callers take the lock, and the constructor runs once.
     */
    public static IMChatLauncher get() {
        if (instance == null) {
            synchronized (IMChatLauncher.class) {
                if (instance == null) {
                    instance = new IMChatLauncher();
                }
            }
        }
        return instance;
    }

    public void addIMLauncherInterceptor(IMLaunchInterceptor interceptor) {
        // Duplicates are judged with equals, so registering an equal interceptor again has no
        // effect.
        if (!interceptors.contains(interceptor)) {
            interceptors.add(interceptor);
        }
    }

    public void addMLaunchListener(IMLaunchListener listener) {
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }


    public void openIMChat(final OpenParams params) {
        ConversationAdapter conversation = params.getConversation();
        String convId = params.getConversationId();

        // Start is reported before validation, so listeners get onStart even for params that are
        // rejected on the next check.
        notifyStart(params);

        if (TextUtils.isEmpty(convId) && conversation == null) {
            notifyInterrupted(params, "convId and conversation is null");
            return;
        }

        // A conversation wrapper without an EIMConversation is handled like an id-only request and
        // resolved by id.
        if (conversation != null && conversation.getEimConversation() != null) {
            launchChat(params);
        } else {
            // Asynchronous: openIMChat returns before the chat opens, and launchChat runs later
            // inside this callback.
            LIMManager.getEIMConversation(params.getRoleUserId(), convId, new EIMCallback<EIMConversation>() {
                @Override
                public void onResult(EIMConversation data) {
                    if (data == null) {
                        notifyInterrupted(params, "Query conversation by id return null");
                    } else {
                        // The params are rebuilt via buildUpon with the fetched conversation
                        // attached, which launchChat then reads.
                        launchChat(params.buildUpon().withConversation(new ConversationAdapter(data)).build());
                    }
                }
            });
        }
    }


    private void launchChat(final OpenParams params) {
        try {
            // Any failure from here on, including a null conversation or a throwing interceptor,
            // is caught below and reported as interrupted with the exception message.
            EIMConversation conversation = params.getConversation().getEimConversation();
            if (params.isGroupChat()) {
                int groupStatus = conversation.getGroupStatus();
                if (groupStatus == AIMConvStatus.CONV_STATUS_OFFLINE.getValue() || groupStatus == AIMConvStatus.CONV_STATUS_KICKED.getValue()) {
                    //群解散 或者被踢出。
                    LIMManager.removeLocalConversation(MangerHelper.getRolePrefixedUserId(), conversation.getId(), new EIMCallback<Boolean>() {
                        @Override
                        public void onResult(Boolean aBoolean) {
                            // The toast appears once the removal calls back, whatever Boolean it
                            // reports.
                            Toast.makeText(AppUtils.getApplicationContext(), "被退群或者群解散", Toast.LENGTH_SHORT).show();
                        }
                    });
                    // The interruption is reported at once, without waiting for the local removal
                    // to finish.
                    notifyInterrupted(params, "GroupChat in offline or kicked status");
                    return;
                }
            }
            LIMLaunchIntent.Builder builder = LIMLaunchIntent.builder();
            for (IMLaunchInterceptor interceptor : interceptors) {
                interceptor.intercept(builder, params);
            }
            // Started from the application context, not from a calling activity.
            builder.build().launch(AppUtils.getApplicationContext(), IMChatActivity.class);
            // Completed means the launch call returned without throwing.
            notifyCompleted(params);
        } catch (Exception e) {
            e.printStackTrace();
            notifyInterrupted(params, e.getMessage());
        }
    }

    /**
     * Null entries are skipped; listeners run in registration order on the calling thread, which
     * for fetched conversations is the callback's thread.
     */
    private void notifyStart(OpenParams params) {
        for (IMLaunchListener listener : listeners) {
            if (listener != null) {
                listener.onStart(params);
            }
        }
    }

    private void notifyInterrupted(OpenParams params, String errorMsg) {
        for (IMLaunchListener listener : listeners) {
            if (listener != null) {
                listener.onInterrupted(params, errorMsg);
            }
        }
    }

    private void notifyCompleted(OpenParams params) {
        for (IMLaunchListener listener : listeners) {
            if (listener != null) {
                listener.onCompleted(params);
            }
        }
    }

}
