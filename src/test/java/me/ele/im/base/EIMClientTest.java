package me.ele.im.base;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import com.alibaba.dingpaas.aim.AIMMsgReadStatus;
import com.alibaba.dingpaas.aim.AIMMsgRecallMsgListener;
import com.alibaba.dingpaas.aim.AIMSearchChatContentListener;
import com.alibaba.dingpaas.aim.AIMSearchChatContentParams;
import com.alibaba.dingpaas.aim.AIMSearchChatResult;
import com.alibaba.dingpaas.base.DPSError;
import com.alibaba.dingpaas.base.DPSUserId;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

import local.im.ImEngine;
import me.ele.im.base.AppName.AppNameType;
import me.ele.im.base.connect.EIM2LoginOption;
import me.ele.im.base.constant.EIMConversationTypeEnum;
import me.ele.im.base.constant.EIMSdkVer;
import me.ele.im.base.conversation.EIMConvManager;
import me.ele.im.base.conversation.EIMConversation;
import me.ele.im.base.entity.EIMGroupMember;
import me.ele.im.base.industry.IndustryType;
import me.ele.im.base.message.EIMMessage;
import me.ele.im.base.message.EIMMessageBuilder;
import me.ele.im.base.user.EIMAuthResultCallback;
import me.ele.im.base.user.EIMAuthToken;
import me.ele.im.base.user.EIMAuthTokenCallback;
import me.ele.im.base.user.EIMUserId;
import me.ele.im.base.utils.AppContext;

/**
 * The IM SDK as the app drives it (EIMClient and its services), over the engine stand-in: the
 * customer on the other side is a second IM user of the same engine.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class EIMClientTest {
    private static final String SHOP = "34shop1";
    private static final String CUSTOMER = "10cust1";

    @Before
    public void setUp() {
        ImEngine.reset();
        Application app = RuntimeEnvironment.getApplication();
        AppContext.singleton().setContext(app);
        EIMConfig config = new EIMConfig.Builder()
                .setAppKey("retail-saas-im")
                .setIMEnv(EIMClient.EIMEnv.DEBUG)
                .setIndustryType(IndustryType.RETAIL_SAAS)
                .setAppNameType(AppNameType.AELOPHY_APP)
                .setOnlineConfig(new EIMOnlineConfig() {
                    @Override
                    public EIMAvailableState useIMVersion() {
                        return EIMAvailableState.IM2;
                    }
                })
                .build();
        assertTrue(EIMClient.init(app, config, null));
        // The IM server issued these tokens; the engine accepts no other for these users.
        ImEngine.get().acceptToken(SHOP, "token-shop");
        ImEngine.get().acceptToken(CUSTOMER, "token-cust");
    }

    private static AtomicReference<String> login(String role, String id, final String token) {
        final AtomicReference<String> result = new AtomicReference<>();
        EIM2LoginOption option = new EIM2LoginOption(id, role, new EIMAuthTokenCallback() {
            @Override
            public void obtainAuthToken(EIMUserId userId, EIMAuthResultCallback callback) {
                callback.onSuccess(new EIMAuthToken(token, "r"));
            }
        });
        EIMClient.setIM2AuthTokenCallback(option.getCallback());
        try {
            EIMClient.getIM2ConnectService().login(option, new EIMRequestCallback<String>() {
                @Override
                public void onSuccess(String uid) {
                    result.set("ok:" + uid);
                }

                @Override
                public void onFailed(String code, String msg) {
                    result.set("failed:" + code);
                }
            });
        } catch (Exception e) {
            throw new AssertionError(e);
        }
        shadowOf(Looper.getMainLooper()).idle();
        return result;
    }

    private static <T> T await(InvocationFuture<T> future) {
        final AtomicReference<T> out = new AtomicReference<>();
        final AtomicReference<String> error = new AtomicReference<>();
        future.setCallback(new EIMRequestCallback<T>() {
            @Override
            public void onSuccess(T result) {
                out.set(result);
            }

            @Override
            public void onFailed(String code, String msg) {
                error.set(code + " " + msg);
            }
        });
        long end = System.currentTimeMillis() + 5000;
        while (out.get() == null && error.get() == null && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertNull(error.get());
        return out.get();
    }

    /** Hears nothing unless a test overrides what it listens for. */
    abstract static class MessageListener implements EIMMessageListener {
        private final String uid;

        MessageListener(String uid) {
            this.uid = uid;
        }

        public String getEimUserId() {
            return uid;
        }

        public void onMessageSending(List<EIMMessage> messageList) {
        }

        public void onMessageSendSuccess(List<EIMMessage> messageList) {
        }

        public void onMessageSendFailed(List<EIMMessage> messageList) {
        }

        public void onMessageRemoteExtChanged(List<EIMMessage> messageList) {
        }

        public void onMessageLocalExtChanged(List<EIMMessage> messageList) {
        }

        public void onMessageRemotePrivateExtChanged(List<EIMMessage> messageList) {
        }

        public void onMessageDelete(List<EIMMessage> messageList) {
        }

        public void onMessageBeRead(List<EIMMessage> messageList) {
        }

        public void onMessageReceive(List<EIMMessage> messageList) {
        }

        public void onContentChanged(List<EIMMessage> messageList) {
        }

        public void onMessageBeRecalled(List<EIMMessage> messageList) {
        }
    }

    private static List<EIMConversation> conversations(String uid) throws Exception {
        return await(EIMClient.getConversationService().getConversationList(uid, 20));
    }

    @Test
    public void loginWithTheServersTokenThenLogout() throws Exception {
        assertEquals("ok:" + SHOP, login("34", "shop1", "token-shop").get());
        assertTrue(EIMClient.isLogin(SHOP));
        assertEquals(SHOP, EIMClient.getEIMUserIdFromRole("34"));

        final AtomicReference<Boolean> out = new AtomicReference<>();
        EIMClient.getIM2ConnectService().logout(new EIMUserId(SHOP), new EIMRequestCallback<Void>() {
            @Override
            public void onSuccess(Void result) {
                out.set(true);
            }

            @Override
            public void onFailed(String code, String msg) {
                out.set(false);
            }
        });
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(EIMClient.isLogin(SHOP));
    }

    @Test
    public void aTokenTheServerDidNotIssueIsRefused() {
        assertTrue(login("34", "shop1", "forged").get().startsWith("failed:"));
        assertFalse(EIMClient.isLogin(SHOP));
    }

    @Test
    public void conversationListShowsLastMessageUnreadTopAndRemoval() throws Exception {
        login("34", "shop1", "token-shop");
        ImEngine.get().openSingleConversation("c1", new DPSUserId(SHOP, "eleme"), new DPSUserId(CUSTOMER, "eleme"));
        ImEngine.get().openSingleConversation("c2", new DPSUserId(SHOP, "eleme"), new DPSUserId("10cust2", "eleme"));
        ImEngine.get().deliverText("c1", new DPSUserId(CUSTOMER, "eleme"), "在吗");
        ImEngine.get().deliverText("c2", new DPSUserId("10cust2", "eleme"), "你好");

        List<EIMConversation> list = conversations(SHOP);
        assertEquals(2, list.size());
        assertEquals("c2", list.get(0).getId());
        // a chat is launched with its conversation's type as a number, which reads back as that type
        assertEquals(EIMConversationTypeEnum.SINGLE, EIMConversationTypeEnum.valueOf(list.get(0).getType().getValue()));
        assertEquals(1, list.get(1).getUnReadCount());
        assertEquals("在吗", list.get(1).getLastMessage().getContent() instanceof me.ele.im.base.message.EIMMessageContent.EIMTextContent
                ? ((me.ele.im.base.message.EIMMessageContent.EIMTextContent) list.get(1).getLastMessage().getContent()).getContent() : null);

        final AtomicReference<Long> top = new AtomicReference<>();
        EIMClient.getConversationService().setTop(SHOP, "c1", true, new EIMRequestCallback<Long>() {
            @Override
            public void onSuccess(Long result) {
                top.set(result);
            }

            @Override
            public void onFailed(String code, String msg) {
            }
        });
        shadowOf(Looper.getMainLooper()).idle();
        assertNotNull(top.get());
        list = conversations(SHOP);
        assertEquals("c1", list.get(0).getId());
        assertTrue(list.get(0).getTopRank() > 0);

        EIMClient.getConversationService().clearUnreadCount(SHOP, "c1", EIMConversationTypeEnum.SINGLE);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, conversations(SHOP).get(0).getUnReadCount());

        assertTrue(await(EIMClient.getConversationService().removeLocalConversation(SHOP, "c2")));
        list = conversations(SHOP);
        assertEquals(1, list.size());
        assertEquals("c1", list.get(0).getId());
    }

    @Test
    public void sentTextReachesTheCustomerWhoReadsItAndTheShopRecallsIt() throws Exception {
        login("34", "shop1", "token-shop");
        login("10", "cust1", "token-cust");
        ImEngine.get().openSingleConversation("c1", new DPSUserId(SHOP, "eleme"), new DPSUserId(CUSTOMER, "eleme"));
        final List<EIMMessage> received = new ArrayList<>();
        final List<EIMMessage> recalled = new ArrayList<>();
        EIMClient.getMessageService().addMessageListener(CUSTOMER, new MessageListener(CUSTOMER) {
            @Override
            public void onMessageReceive(List<EIMMessage> messageList) {
                received.addAll(messageList);
            }

            @Override
            public void onMessageBeRecalled(List<EIMMessage> messageList) {
                recalled.addAll(messageList);
            }
        });

        EIMMessage text = EIMMessageBuilder.createTextMessage("c1", EIMConversationTypeEnum.SINGLE, "今天营业到几点？", null, null, null);
        EIMClient.getMessageService().sendMessage(SHOP, "c1", EIMConversationTypeEnum.SINGLE, EIMSdkVer.SDK_2_0, text, new HashMap<String, String>());
        long end = System.currentTimeMillis() + 5000;
        while (received.isEmpty() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertEquals(1, received.size());
        EIMMessage got = received.get(0);
        assertEquals(SHOP, got.getSenderId());

        EIMClient.getMessageService().readMessage(CUSTOMER, got);
        shadowOf(Looper.getMainLooper()).idle();
        EIMMessage sent = conversations(SHOP).get(0).getLastMessage();
        AIMMsgReadStatus status = await(EIMClient.getMessageService().queryReadStatus(SHOP, sent));
        assertEquals(CUSTOMER, status.readUids.get(0).uid);

        final AtomicReference<String> recall = new AtomicReference<>();
        EIMClient.getMessageService().recallMessage(SHOP, sent, new AIMMsgRecallMsgListener() {
            @Override
            public void onSuccess() {
                recall.set("ok");
            }

            @Override
            public void onFailure(DPSError error) {
                recall.set(error.reason);
            }
        });
        end = System.currentTimeMillis() + 5000;
        while (recalled.isEmpty() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertEquals("ok", recall.get());
        assertEquals(1, recalled.size());
        assertTrue(conversations(SHOP).get(0).getLastMessage().isRecall());
    }

    @Test
    public void groupMembersAnnouncementAndLeaving() throws Exception {
        login("34", "shop1", "token-shop");
        ImEngine.get().openGroup("g1", "本店粉丝群", new DPSUserId("34owner", "eleme"),
                new DPSUserId(SHOP, "eleme"), new DPSUserId(CUSTOMER, "eleme"));

        List<EIMGroupMember> members = await(EIMClient.getConversationService().listAllMembers(SHOP, "g1", true));
        assertEquals(3, members.size());
        assertNotNull(await(EIMClient.getConversationService().queryAnnouncement(SHOP, "g1")));

        assertEquals(1, conversations(SHOP).size());
        assertTrue(await(EIMClient.getConversationService().leaveGroup(SHOP, "g1")));
        assertEquals(0, conversations(SHOP).size());
    }

    @Test
    public void searchFindsTheKeywordFromTheOffset() throws Exception {
        login("34", "shop1", "token-shop");
        ImEngine.get().openSingleConversation("c1", new DPSUserId(SHOP, "eleme"), new DPSUserId(CUSTOMER, "eleme"));
        for (String text : new String[]{"苹果多少钱", "香蕉", "苹果还有吗", "要两个苹果"}) {
            ImEngine.get().deliverText("c1", new DPSUserId(CUSTOMER, "eleme"), text);
        }
        AIMSearchChatContentParams params = new AIMSearchChatContentParams();
        params.keyword = "苹果";
        params.offset = 1;
        params.maxNum = 10;
        final List<AIMSearchChatResult> results = new ArrayList<>();
        final int[] total = {-1};
        EIMClient.getSearchService().SearchChatContent(SHOP, params, new AIMSearchChatContentListener() {
            @Override
            public void onSuccess(ArrayList<AIMSearchChatResult> list, int totalCount) {
                results.addAll(list);
                total[0] = totalCount;
            }

            @Override
            public void onFailure(DPSError error) {
            }
        });
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(3, total[0]);
        assertEquals(2, results.size());
        assertEquals("苹果还有吗", results.get(0).getMessage().content.textContent.text);
    }

    @Test
    public void everyMessageKindReachesTheCustomerAndThePreSendHookCanStopOne() throws Exception {
        login("34", "shop1", "token-shop");
        login("10", "cust1", "token-cust");
        ImEngine.get().openSingleConversation("c1", new DPSUserId(SHOP, "eleme"), new DPSUserId(CUSTOMER, "eleme"));
        // The chat screen makes its conversation the current one; media messages are sent to it.
        EIMConvManager.getInstance().setConversation(conversations(SHOP).get(0));
        final List<EIMMessage> received = new ArrayList<>();
        EIMClient.getMessageService().addMessageListener(CUSTOMER, new MessageListener(CUSTOMER) {
            @Override
            public void onMessageReceive(List<EIMMessage> messageList) {
                received.addAll(messageList);
            }
        });
        List<EIMMessage> kinds = Arrays.asList(
                EIMMessageBuilder.createImgMessage("/sdcard/a.jpg", "a.jpg", 100, 80, 1024, null, null),
                EIMMessageBuilder.createAudioMessage("/sdcard/a.amr", 3000, null, null),
                EIMMessageBuilder.createVideoMessage("/sdcard/a.mp4", "a.mp4", 320, 240, "/sdcard/c.jpg", 5000, null),
                EIMMessageBuilder.getLocationMessage("/sdcard/m.png", 100, 100, 31.2, 121.4, "门店", null),
                EIMMessageBuilder.createCustomMessage("c1", EIMMessage.CustomType.ELE_TEMPLATE_TEXT.getValue(), "{\"title\":\"新品\"}", null, null));
        for (EIMMessage message : kinds) {
            EIMClient.getMessageService().sendMessage(SHOP, "c1", EIMConversationTypeEnum.SINGLE, EIMSdkVer.SDK_2_0, message, new HashMap<String, String>());
        }
        long end = System.currentTimeMillis() + 5000;
        while (received.size() < kinds.size() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        List<EIMMessage.ContentType> types = new ArrayList<>();
        for (EIMMessage message : received) types.add(message.getContentType());
        assertEquals(Arrays.asList(EIMMessage.ContentType.IMAGE, EIMMessage.ContentType.AUDIO, EIMMessage.ContentType.VIDEO,
                EIMMessage.ContentType.GEO, EIMMessage.ContentType.ELE_CUSTOM), types);

        // A pre-send hook that refuses the message keeps it from the customer.
        EIMClient.getAIMModule(SHOP).setMsgServiceHook((message, listener) -> {
            DPSError refused = new DPSError();
            refused.code = 500001;
            refused.reason = "refused";
            listener.onFailure(refused);
        });
        EIMClient.getMessageService().sendMessage(SHOP, "c1", EIMConversationTypeEnum.SINGLE, EIMSdkVer.SDK_2_0,
                EIMMessageBuilder.createTextMessage("c1", EIMConversationTypeEnum.SINGLE, "hi", null, null, null), new HashMap<String, String>());
        shadowOf(Looper.getMainLooper()).idle();
        Thread.sleep(100);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(kinds.size(), received.size());
    }
}
