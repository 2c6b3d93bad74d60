package me.ele.im.limoo.activity;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.dingpaas.base.DPSUserId;
import com.facebook.react.bridge.PromiseImpl;
import com.valravel.retail.im.impl.manager.helper.MangerHelper;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

import local.im.ImEngine;
import me.ele.im.uikit.R;
import me.ele.saas.retail.AppSession;
import me.ele.saas.retail.global.AppLifecycleCallback;
import me.ele.saas.retail.im.chat.IMChatActivity;

/**
 * The chat as a merchant reaches it: the app logged in with the demo account, IM logged in the
 * way the home page does it, a customer who writes to the store, and the chat opened from the
 * home page by its openIMChat route.
 */
public final class ChatSession {
    /**
     * Fixed customer ids shared by all chat tests; the group chats hold both of them.
     */
    public static final DPSUserId CUSTOMER = new DPSUserId("35900001", "eleme");
    public static final DPSUserId OTHER_CUSTOMER = new DPSUserId("35900002", "eleme");

    private ChatSession() {
    }

    /** The store's IM user after logging in to the app (up to its home page) and to IM as the home page does. */
    public static DPSUserId logIn() throws Exception {
        // Starts the engine afresh, so conversations from an earlier test don't show up in this
        // one.
        ImEngine.reset();
        Activity home = AppSession.logIn();
        AtomicReference<Object> result = new AtomicReference<>();
        // Logs in to IM through the same native-module call the home page makes; the promise
        // stores "ok" on resolve and an AssertionError with the arguments on reject.
        AppSession.reactContext(home).invokeNativeMethod("IMManager", "login",
                new PromiseImpl(args -> result.set("ok"), args -> result.set(new AssertionError(Arrays.toString(args)))));
        AppSession.waitUntil(() -> result.get() != null);
        // A rejected login fails the calling test with the rejection arguments.
        if (result.get() instanceof AssertionError) throw (AssertionError) result.get();
        return new DPSUserId(MangerHelper.getRolePrefixedUserId(), "eleme");
    }

    /** Logs in and opens a chat with the customer, who has written first. */
    public static IMChatActivity openWithCustomer(String cid, String... customerSays) throws Exception {
        DPSUserId me = logIn();
        // The conversation and the customer's texts exist before the chat opens, so they load as
        // history rather than as arrivals.
        ImEngine.get().openSingleConversation(cid, me, CUSTOMER);
        for (String text : customerSays) {
            ImEngine.get().deliverText(cid, CUSTOMER, text);
        }
        return open(cid);
    }

    /** Logs in and opens the store's group with two customers. */
    public static IMChatActivity openGroup(String cid, String title) throws Exception {
        DPSUserId me = logIn();
        ImEngine.get().openGroup(cid, title, me, CUSTOMER, OTHER_CUSTOMER);
        // the business server lists the group's people on it: its customers
        ImEngine.get().setConversationExtension(cid, "userProfiles", "["
                + "{\"userIdImPaaS2\":\"" + CUSTOMER.uid + "\",\"nickName\":\"王先生\",\"userType\":10},"
                + "{\"userIdImPaaS2\":\"" + OTHER_CUSTOMER.uid + "\",\"nickName\":\"李女士\",\"userType\":10}]");
        ImEngine.get().deliverText(cid, CUSTOMER, "群里有人吗");
        return open(cid);
    }

    /**
     * Opens a chat from the home page by its route, as AppSession.open does; the launcher looks
     * the conversation up first, so the chat starts a moment later.
     */
    public static IMChatActivity open(String cid) {
        // The conversation id goes into the query unescaped, so ids passed here must be plain. The
        // promise's result is ignored; the started activity shows that the route worked.
        AppSession.reactContext(AppLifecycleCallback.get().topActivity()).invokeNativeMethod("Screen", "open",
                "saasretail://native?pageName=openIMChat&conversationId=" + cid, new HashMap<String, Object>(), new PromiseImpl(null, null));
        // The launcher looks the conversation up first, so the activity is queued a moment later;
        // poll until it is.
        AppSession.waitUntil(() -> Shadows.shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        // The cast fails if the route started anything other than the chat.
        IMChatActivity chat = (IMChatActivity) AppSession.next();
        settle();
        return chat;
    }

    /** Lets the chat's work on the main looper and the engine's threads run out. */
    public static void settle() {
        // 25 rounds of 100 ms of main-looper time plus a 20 ms real sleep: about 2.5 s of looper
        // time and 0.5 s of wall time.
        for (int i = 0; i < 25; i++) {
            org.robolectric.shadows.ShadowLooper.idleMainLooper(100, java.util.concurrent.TimeUnit.MILLISECONDS);
            try {
                // Idling the looper runs only main-thread work; the sleep gives the engine's own
                // threads time to run.
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** Lets the chat's timers and the engine's threads run until the condition holds. */
    public static void waitUntil(java.util.function.BooleanSupplier condition) {
        // The condition is checked before each round, so one that already holds returns at once;
        // the limit is 300 rounds, about 30 s of looper time and 6 s of real sleep.
        for (int i = 0; i < 300; i++) {
            if (condition.getAsBoolean()) {
                return;
            }
            org.robolectric.shadows.ShadowLooper.idleMainLooper(100, java.util.concurrent.TimeUnit.MILLISECONDS);
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        throw new AssertionError("timed out waiting");
    }

    /** The message list, laid out on a phone-sized screen. */
    public static RecyclerView messageList(LIMActivity chat) {
        RecyclerView list = chat.findViewById(R.id.message_list);
        // RecyclerView creates views only for rows that fit, so on a 1080x1920 screen only the
        // rows on screen are seen. Laying out again on each call picks up rows added since the
        // last call.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        return list;
    }

    /** The texts of the rows on screen that show one. */
    public static List<String> shownTexts(LIMActivity chat) {
        RecyclerView list = messageList(chat);
        List<String> texts = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            // Rows without a text view are skipped.
            TextView text = list.getChildAt(i).findViewById(R.id.text);
            if (text != null) {
                texts.add(text.getText().toString());
            }
        }
        return texts;
    }

    /** The row on screen whose text is the given one. */
    public static View rowWithText(LIMActivity chat, String text) {
        RecyclerView list = messageList(chat);
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView view = list.getChildAt(i).findViewById(R.id.text);
            // Returns the first row on screen whose text matches, or null if none does.
            if (view != null && text.contentEquals(view.getText())) {
                return list.getChildAt(i);
            }
        }
        return null;
    }
}
