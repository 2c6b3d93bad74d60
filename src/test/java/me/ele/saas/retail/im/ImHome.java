package me.ele.saas.retail.im;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.alibaba.dingpaas.base.DPSUserId;
import com.facebook.react.bridge.PromiseImpl;
import com.facebook.react.bridge.ReactContext;
import com.facebook.react.bridge.ReadableArray;
import com.facebook.react.bridge.ReadableMap;
import com.valravel.retail.im.impl.manager.helper.MangerHelper;

import java.time.Duration;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.BooleanSupplier;

import local.im.ImEngine;
import me.ele.saas.retail.AppSession;

/**
 * The home page's script for the IM tests: after the app's login it calls the IMManager module as
 * the page does; the customer on the other side is played by the IM server.
 */
final class ImHome {
    /**
     * The chat every customerWrites call opens; tests look it up by this id.
     */
    static final String CID = "c-shop-cust1";
    static final DPSUserId CUSTOMER = new DPSUserId("10cust1", "eleme");

    final ReactContext react;

    private ImHome(ReactContext react) {
        this.react = react;
    }

    /** A fresh IM server, then the app started and logged in up to its home page. */
    static ImHome logIn() throws Exception {
        // Resets the IM server first, so chats from an earlier test cannot add to counts such as
        // onlyConversation's single entry.
        ImEngine.reset();
        return new ImHome(AppSession.reactContext(AppSession.logIn()));
    }

    /** Calls a React method as the page's script does and waits for its promise (a Throwable when rejected). */
    Object call(String module, String method, Object... args) {
        final AtomicReference<Object> out = new AtomicReference<>();
        // The promise goes after the given arguments, as the last parameter of the module method.
        Object[] all = Arrays.copyOf(args, args.length + 1);
        // A resolve with no value is stored as "" so the wait below ends. A rejection is stored as
        // an AssertionError, so callers test for Throwable. A resolve with a null value leaves the
        // slot empty, and the wait runs until AppSession.waitUntil gives up.
        all[args.length] = new PromiseImpl(a -> out.set(a.length == 0 ? "" : a[0]), a -> out.set(new AssertionError(Arrays.toString(a))));
        react.invokeNativeMethod(module, method, all);
        AppSession.waitUntil(() -> out.get() != null);
        return out.get();
    }

    /**
     * Lets the chat window run until the condition holds: its list and input post their work a
     * moment later, so the main looper's clock moves on as well.
     */
    static void settleUntil(BooleanSupplier condition) {
        AppSession.waitUntil(() -> {
            // Each poll moves the main looper's clock 100 ms, so work the chat window posts for
            // later gets run.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            return condition.getAsBoolean();
        });
    }

    /** IM login from the home page; returns the shop's IM user id. */
    String imLogin() {
        Object result = call("IMManager", "login");
        assertFalse(String.valueOf(result), result instanceof Throwable);
        // Returns the role-prefixed id because IM logs in under that id, not the app's own.
        return MangerHelper.getRolePrefixedUserId();
    }

    /** A customer writes to the shop: the IM server opens their chat and delivers the texts. */
    static void customerWrites(String shop, String... texts) {
        // Opens the chat between the shop and CUSTOMER under CID before any text is delivered.
        ImEngine.get().openSingleConversation(CID, new DPSUserId(shop, "eleme"), CUSTOMER);
        // Texts are delivered in order, so the last one becomes the chat's last message.
        for (String text : texts) {
            ImEngine.get().deliverText(CID, CUSTOMER, text);
        }
    }

    /** The only chat of the page's conversation list. */
    ReadableMap onlyConversation() {
        Map<String, Object> page = new HashMap<>();
        page.put("offset", 0);
        page.put("count", 20);
        ReadableArray list = (ReadableArray) call("IMManager", "getEIMConversationList", page);
        // Fails unless exactly one chat is listed. The count of 20 is far above what these tests
        // create.
        assertEquals(1, list.size());
        return list.getMap(0);
    }
}
