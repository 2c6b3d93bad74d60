/*
 * Drives one chat screen's message list. setup reads the conversation from the launching Intent,
 * builds a MessageHelper and a MessageAdapter, starts the first history query and registers a
 * message-status listener. Older pages load through the swipe-refresh gesture, anchored on
 * tmpFirstMessage. Newer pages load when the list is scrolled to its last item, anchored on
 * tmpLastMessage, and hasMore records whether newer messages remain unloaded. Query callbacks and
 * listener events filter and convert EIMMessage objects, merge them into MessageHelper, and end in
 * notifyUIUpdate, which hands the helper's list to the adapter and sets the scroll position. setup
 * must run before any other call, and cancel undoes its registrations.
 */
package me.ele.im.uikit;

import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SimpleItemAnimator;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import java.io.File;
import java.io.Serializable;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.TreeSet;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicBoolean;

import me.ele.im.base.AppName.AppNameType;
import me.ele.im.base.AppName.AppNameTypeManager;
import me.ele.im.base.EIMBizGroupType;
import me.ele.im.base.EIMClient;
import me.ele.im.base.EIMMessageListener;
import me.ele.im.base.EIMRequestCallback;
import me.ele.im.base.constant.EIMConversationTypeEnum;
import me.ele.im.base.conversation.EIMConvManager;
import me.ele.im.base.industry.IndustryTypeManager;
import me.ele.im.base.log.EIMLogManager;
import me.ele.im.base.log.EIMLogUtil;
import me.ele.im.base.log.LogMsg;
import me.ele.im.base.message.EIMMessage;
import me.ele.im.base.message.EIMMessageQueryArgs;
import me.ele.im.base.message.MsgListWrapper;
import me.ele.im.base.message.atmsg.AtMsgLocal;
import me.ele.im.base.user.EIMUserId;
import me.ele.im.base.ut.EIMUTManager;
import me.ele.im.base.utils.Apf2Utils;
import me.ele.im.base.utils.ApfUtils;
import me.ele.im.base.utils.BizUtils;
import me.ele.im.base.utils.CollectionUtils;
import me.ele.im.base.utils.GsonUtils;
import me.ele.im.limoo.activity.message.HandView;
import me.ele.im.location.LocationResult;
import me.ele.im.location.LocationUtils;
import me.ele.im.uikit.bean.ShortCutBean;
import me.ele.im.uikit.bean.ShortCutBeanType4;
import me.ele.im.uikit.constants.UIConstants;
import me.ele.im.uikit.db.UISP;
import me.ele.im.uikit.internal.UI;
import me.ele.im.uikit.internal.Utils;
import me.ele.im.uikit.io.FileUploadManager;
import me.ele.im.uikit.message.MessageAdapter;
import me.ele.im.uikit.message.MessageChangeState;
import me.ele.im.uikit.message.handler.UnreplyMessageInfo;
import me.ele.im.uikit.message.model.AutoConsultBean;
import me.ele.im.uikit.message.model.IMCardOderInfo;
import me.ele.im.uikit.message.model.Message;
import me.ele.im.uikit.message.model.NoticeMessage;
import me.ele.im.uikit.message.model.ReminderMessageBean;
import me.ele.im.uikit.message.model.ShopInfoBean;
import me.ele.im.uikit.message.model.SystemMultiTextMessage;
import me.ele.im.uikit.message.model.TemplateTextBean;
import me.ele.im.uikit.message.model.TimeMessage;
import me.ele.im.uikit.message.model.ViewMessage;
import me.ele.im.uikit.service.config.EIMAPI;
import me.ele.im.uikit.shortcut.EIMShortCutClickListener;
import me.ele.im.uikit.text.TextAtModel;
import me.ele.im.uikit.text.TextPanelController;
import me.ele.im.uikit.widget.BottomLinearLayoutManager;

import org.json.JSONObject;

/**
 * Implements MessageHelper's update listener so that helper-side additions (onAddNoSendNotice)
 * trigger a redraw. The three query callback classes below hold the controller only through a
 * WeakReference.
 */
public class MessageController implements MessageHelper.OnMessagesUpdateListener {
    private static final String TAG = "MessageController";
    /**
     * Tag key under which getAllTagMap stores the current app name on every outgoing message.
     */
    public static final String CUR_MSG_TAG = "current_msg_source";
    /**
     * Tag key for the value MessageHelper.getLastMessageTag returns; getAllTagMap adds it only for
     * the NAPOS app when a current user id exists.
     */
    public static final String NOTI_MSG_TAG = "notify_msg_source";

    /**
     * Views and the activity are held weakly, so the controller alone does not keep a closed
     * screen reachable.
     */
    private final WeakReference<RecyclerView> recycleViewRef;
    private final WeakReference<SwipeRefreshLayout> swipeRefreshLayoutRef;
    private final WeakReference<BaseIMActivity> activityRef;
    private final WeakReference<HandView> upTipView;
    private final WeakReference<HandView> downTipView;
    /**
     * Single worker thread. Listener work for sending, receiving and state changes is queued here,
     * so conversion and helper merges run one at a time, in arrival order.
     */
    private final Executor messageHandler;
    private final EIMTrackerCallback tracker;
    /**
     * Pending @ mentions picked in the input; getAtMemberIds() turns them into the mention map of
     * the next text send and then empties the list.
     */
    private final List<TextAtModel> tmpAtList;

    /**
     * Only a weak reference is kept here; once setup calls setLayoutManager, the RecyclerView
     * holds the strong one.
     */
    private WeakReference<BottomLinearLayoutManager> layoutManagerRef;
    private MessageAdapter messageAdapter;
    private EIMShortCutClickListener shortCutClickListener;
    private EIMConversationTypeEnum conversationType;
    private MessageHelper messageHelper;
    private FileUploadManager uploadManager;
    private String conversationId;
    private String eimUserId;
    private String shardingKey;
    private String industryType;
    /**
     * Filled by initExtMap in setup with the show-name and role keys, then copied into every
     * outgoing tag map.
     */
    private Map<String, String> extMap = null;
    /**
     * Oldest loaded message; pull-to-refresh asks the service for history anchored on it.
     */
    private EIMMessage tmpFirstMessage = null;// 第一条消息
    /**
     * Newest loaded message; scrolling to the bottom asks for the page after it, and sent or
     * received messages move it forward.
     */
    private EIMMessage tmpLastMessage = null;// 最后一条消息
    /**
     * Retry counter shared by all query callbacks. A failure at 0 retries once and sets it to 1,
     * and any success resets it to 0.
     */
    private int tryCount = 0;
    /**
     * True while newer messages may exist beyond the loaded page, for example after opening at a
     * located message. While true, received messages only show the down tip, and a successful send
     * reloads the newest page instead of appending.
     */
    private boolean hasMore = true;
    /**
     * Static, so it is shared by every controller. fetchMessageList stamps it, and
     * QueryMsgCallback subtracts it for the epv_cost metric.
     */
    private static long startTime;
    /**
     * Page size for history queries, taken from the REFRESH_COUNT extra; 10 when the extra is
     * absent.
     */
    private int currentRefreshCount = 10;
    /**
     * @ record found by fetchAtMessageInfo. fetchToAtMessage anchors on its createAt, and
     * checkAtMessage looks for its mid.
     */
    private AtMsgLocal mAtMsglocal;
    /**
     * Click guards for the two tip views. compareAndSet lets one click through until the tip is
     * shown again and its flag is reset.
     */
    private AtomicBoolean isUpClick = new AtomicBoolean(false);
    private AtomicBoolean isDownClick = new AtomicBoolean(false);
    private MemberManager memberManager;


    /**
     * Only stores references and wires the two tip clicks. messageHelper and the other working
     * members are created later in setup. Both tip views are dereferenced here, so they must be
     * non-null.
     */
    public MessageController(BaseIMActivity activity, RecyclerView recycleView, SwipeRefreshLayout swipeRefreshLayout,HandView upTipView, HandView downTipView) {
        activityRef = new WeakReference<>(activity);
        recycleViewRef = new WeakReference<>(recycleView);
        swipeRefreshLayoutRef = new WeakReference<>(swipeRefreshLayout);
        this.upTipView = new WeakReference<>(upTipView);
        this.downTipView = new WeakReference<>(downTipView);
        // Each controller instance gets its own worker thread.
        messageHandler = Executors.newSingleThreadExecutor(Utils.newThreadFactory("IM Message Handle Thread"));
        this.tracker = activity.tracker;
        tmpAtList = new ArrayList<>();
        this.upTipView.get().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only the first click passes; fetchAtMessageInfo sets the flag back to false when
                // it shows the tip again.
                if (isUpClick.compareAndSet(false, true)) {
                    hideTipView(MessageController.this.upTipView.get(), true);
                    fetchToAtMessage();
                }
            }
        });
        this.downTipView.get().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same guard for the down tip. onMessageReceive re-arms it when new messages
                // arrive while hasMore is true.
                if (isDownClick.compareAndSet(false, true)) {
                    hideTipView(MessageController.this.downTipView.get(), true);
                    fetchTolastMessage();
                }
            }
        });
    }

    /**
     * Drops the loaded list and reloads the newest 20 messages. Passing null to fetchMessageList
     * also sets hasMore to false, so later live messages append again.
     */
    private void fetchTolastMessage() {
        messageHelper.clear();
        fetchMessageList(null, 20);
    }

    private void fetchToAtMessage() {
        try {
            // Queries forward from 10 below the @ record's createAt, so the window opens just
            // before that message. QueryAtMsgCallback then decides whether to merge the page into
            // the list or replace the list.
            EIMClient.getMessageService().queryMessageNextHistoryFromTime(eimUserId, conversationId, conversationType, mAtMsglocal.createAt - 10, 20).setCallback(new QueryAtMsgCallback(this));
        } catch (Exception e) {
            EIMLogUtil.e(TAG, String.format("fetchToAtMessage onException, conversationId: %s", conversationId), e);
            e.printStackTrace();
            // A synchronous failure ends any running pull-to-refresh spinner, so the list does not
            // stay in its loading state.
            if (swipeRefreshLayoutRef != null && swipeRefreshLayoutRef.get().isRefreshing()) {
                swipeRefreshLayoutRef.get().setRefreshing(false);
            }
        }
    }

    /**
     * Full redraw from the adapter's current data, without touching MessageHelper; refreshItem
     * redraws a single row.
     */
    public void refresh() {
        if (messageAdapter != null) {
            messageAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Linear scan by message id. Only the first row with a matching id is redrawn, null rows are
     * skipped, and a message that is not in the adapter is ignored.
     */
    public void refreshItem(Message message) {
        if (messageAdapter == null || messageAdapter.getData() == null || message == null || message.getId() == null) {
            return;
        }
        List<Message> messages = messageAdapter.getData();
        int count = messages.size();
        for (int i = 0 ; i < count ; i++) {
            Message m = messages.get(i);
            if (m == null) {
                continue;
            }
            if (message.getId().equals(m.getId())) {
                messageAdapter.notifyItemChanged(i);
                return;
            }
        }
    }

    /**
     * Builds a fresh map for each send, so callers such as sendTextMessage can add keys without
     * changing extMap.
     */
    private Map<String, String> getAllTagMap() {
        Map<String, String> map = new HashMap<>();
        if (extMap != null && extMap.size() > 0) {
            for (String key : extMap.keySet()) {
                map.put(key, extMap.get(key));
            }
        }
        // The INDUSTRY_TYPE extra takes precedence; without it, the manager's current type name is
        // used.
        if (!TextUtils.isEmpty(industryType)) {
            map.put("industryType",industryType);
        } else {
            map.put("industryType", IndustryTypeManager.getInstance().getCurrentType().name);
        }

        map.put("appName", AppNameTypeManager.getInstance().getCurrentType().name);
        map.put(CUR_MSG_TAG, AppNameTypeManager.getInstance().getCurrentType().name);

        // Adds the group size marker when the current conversation is an extra-large group.
        if (EIMConvManager.getInstance().getConversation().isExtraLargeGroup()){
            map.put("alsc_im_group_type","bigGroup");
        }

        // From here on only the NAPOS app adds NOTI_MSG_TAG, and only when a current user id
        // exists and the helper returns a non-empty tag for that user.
        if (!isNapos()) {
            return map;
        }

        if (TextUtils.isEmpty(EIMClient.getCurrentUserId())) {
            return map;
        }

        String userId = EIMClient.getCurrentUserId();
        String isFreeSameUserId = messageHelper.getLastMessageTag(userId);

        if (!TextUtils.isEmpty(isFreeSameUserId)) {
            map.put(NOTI_MSG_TAG, isFreeSameUserId);
        }
        return map;
    }

    private boolean isNapos() {
        String appName = AppNameTypeManager.getInstance().getCurrentType().name;
        return AppNameType.NAPOS.name.equals(appName);
    }

    /**
     * Must run once before any send or fetch. It reads the conversation id, user, type, sharding
     * key, industry type and page size from the Intent, then creates MessageHelper,
     * FileUploadManager and the layout manager, configures the RecyclerView, starts the first
     * query and registers the status listener. If the RecyclerView is already gone, it stops right
     * after creating the helper and upload manager, with no adapter, no query and no listener.
     */
    public void setup(Context context, Intent intent, MemberManager memberManager, int referUnReadCount, EIMShortCutClickListener shortCutClickListener) {
        this.memberManager = memberManager;
        this.shortCutClickListener = shortCutClickListener;

        // Mentions left over from an earlier use of this controller are dropped.
        tmpAtList.clear();

        conversationId = intent.getStringExtra("me.ele.im.extra.CONVERSATION_ID");
        eimUserId = intent.getStringExtra("me.ele.im.extra.EIM_USER_ID");
        // When the extra is missing, the type comes from valueOf(0).
        conversationType = EIMConversationTypeEnum.valueOf(intent.getIntExtra("me.ele.im.extra.CONVERSATION_TYPE", 0));

        Serializable serializable = intent.getSerializableExtra("me.ele.im.extra.key_locate_msg");

        // A located-message argument makes the first query anchor on that message and leaves
        // hasMore at its initial true. Anything else becomes null, which loads the newest page.
        EIMMessageQueryArgs queryArgs = (serializable != null && serializable instanceof EIMMessageQueryArgs) ? (EIMMessageQueryArgs) serializable : null;

        shardingKey = intent.getStringExtra("me.ele.im.extra.SHARDING_KEY");
        industryType = intent.getStringExtra("me.ele.im.extra.INDUSTRY_TYPE");
        currentRefreshCount = intent.getIntExtra("me.ele.im.extra.REFRESH_COUNT", 10);
        initExtMap(intent);
        setAsCurrentConversation(conversationId, conversationType);

        // Unread counts are cleared only when the caller reports unread messages. The same count
        // decides in fetchAtMessageInfo whether the @ tip may appear.
        if (referUnReadCount > 0) {
            EIMManager.clearConversationUnReadCount(eimUserId, conversationId, conversationType);
        }

        fetchAtMessageInfo(eimUserId, conversationId, referUnReadCount);

        Bundle bundle = intent.getBundleExtra("me.ele.im.extra.CUSTOM_DATA");
        // The class loader comes from the Context under a custom service name; it loads the
        // adapter classes the caller names in extras.
        EIMClassLoader imApp = (EIMClassLoader) context.getSystemService("me.ele.im.service.CLASS_LOADER");
        EIMessageAdapter eimMessageAdapter = setupMessageAdapter(imApp, intent, bundle);

        // The helper gets the wrapped adapter, so its notices reach the optional caller-supplied
        // adapter.
        messageHelper = new MessageHelper(memberManager, eimMessageAdapter, currentRefreshCount, intent, this);
        uploadManager = new FileUploadManager();
        layoutManagerRef = new WeakReference<>(new BottomLinearLayoutManager(context));
        if (recycleViewRef.get() == null) {
            return;
        }
        recycleViewRef.get().setLayoutManager(layoutManagerRef.get());
        recycleViewRef.get().setHasFixedSize(true);
        // Zero durations make change, move and remove updates appear at once instead of animating.
        if (recycleViewRef.get().getItemAnimator() instanceof SimpleItemAnimator) {
            SimpleItemAnimator simpleItemAnimator = (SimpleItemAnimator) recycleViewRef.get().getItemAnimator();
            simpleItemAnimator.setChangeDuration(0);
            simpleItemAnimator.setMoveDuration(0);
            simpleItemAnimator.setRemoveDuration(0);
        }
        EIMMessageListViewAdapter messageListViewAdapter = MessageUtils.provideMessageListViewAdapter(imApp, intent, bundle);
        messageAdapter = new MessageAdapter(messageListViewAdapter);
        messageAdapter.canSelfShowName = intent.getStringExtra("imsdk_can_self_show_name");

        String canShowIndicators = intent.getStringExtra("me.ele.im.extra.EXTRA_CAN_SHOW_INDICATORS");
        // An absent or empty extra becomes the string "true".
        canShowIndicators = TextUtils.isEmpty(canShowIndicators) ? "true" : canShowIndicators;
        messageAdapter.canShowIndicators = canShowIndicators;


        recycleViewRef.get().setAdapter(messageAdapter);

        // The adapter starts with the helper's list before any query has returned, with change
        // state 0.
        messageAdapter.updateMessages(messageHelper.getMessages(), new MessageChangeState(0));

        recycleViewRef.get().setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {

                // A touch-down on the list closes the input panels. Returning false leaves the
                // event to the RecyclerView, so scrolling still works.
                if (motionEvent.getAction() == MotionEvent.ACTION_DOWN) {
                    BaseIMActivity baseIMActivity = activityRef.get();
                    if (baseIMActivity == null || baseIMActivity.isFinishing()) {
                        return false;
                    }
                    baseIMActivity.hidePanels();
                }

                return false;
            }
        });

        swipeRefreshLayoutRef.get().setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Pulling down asks for the page anchored on the oldest loaded message. When
                // tmpFirstMessage is null, fetchMessageList also sets hasMore to false.
                fetchMessageList(tmpFirstMessage, currentRefreshCount);
            }
        });

        recycleViewRef.get().addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
                // Forward paging runs only once scrolling has stopped and only while hasMore says
                // newer messages exist.
                if (newState == RecyclerView.SCROLL_STATE_IDLE && hasMore) {
                    int lastVisibleItem = layoutManager.findLastVisibleItemPosition();
                    int totalItemCount = layoutManager.getItemCount();
                    // 滑到底部时加载更多
                    if ((lastVisibleItem + 1) == totalItemCount) {
                        // Example: with 20 items and position 19 as the last visible one, 19 + 1
                        // == 20, so the page after tmpLastMessage is requested.
                        scrollLoadMore();
                    }
                }
            }
        });

        // Starts the first page: the located message when one was passed, otherwise the newest
        // currentRefreshCount messages.
        fetchMessageList(queryArgs, currentRefreshCount);
        setupMessageListener();

        // A reminder card passed by the caller is sent as a real message right away, with its own
        // map beside the tag map.
        ReminderMessageBean reminderMessageBean = (ReminderMessageBean) intent.getSerializableExtra("me.ele.im.extra.CARD_MESSAGE_CONTENT");
        if (reminderMessageBean != null) {
            sendReminderMessage(reminderMessageBean.getMap());
        }

        TemplateTextBean templateTextMessage = (TemplateTextBean) intent.getSerializableExtra("me.ele.im.extra.TEMPLATE_TEXT_MESSAGE_CONTENT");

        // Without the serialized extra, the template can also arrive as JSON under template_text
        // inside the url-params string extra. Parse errors are printed and the hint card is
        // skipped.
        if (templateTextMessage == null) {
            try {
                String urlParams = intent.getStringExtra("url-params");
                if (!TextUtils.isEmpty(urlParams)) {
                    JSONObject jsonObject = new JSONObject(urlParams);
                    String templateTextJson = jsonObject.optString("template_text", "");
                    if (!TextUtils.isEmpty(templateTextJson)) {
                        templateTextMessage = GsonUtils.singleton().fromJson(templateTextJson, TemplateTextBean.class);
                    }
                }
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }
        // The hint card is shown only when EIMAPI enables that template type.
        if (templateTextMessage != null && EIMAPI.enableTemplateText(templateTextMessage.type)) {
            sendTemplateTextHintMessage(templateTextMessage);
        }
    }

    /**
     * Hides the view only if it is currently visible, playing the exit animation when beAnima is
     * true; a null view is ignored.
     */
    private void hideTipView(final View view, final boolean beAnima) {
        if (view == null) {
            return;
        }
        UI.runOnUi(new Runnable() {
            @Override
            public void run() {
                if (view.getVisibility() == View.VISIBLE) {
                    if (beAnima) {
                        Animation animation = AnimationUtils.loadAnimation(view.getContext(), R.anim.view_right_exit);
                        view.setAnimation(animation);
                    }
                    view.setVisibility(View.GONE);
                }
            }
        });
    }

    private void hideDownTipView() {
        hideTipView(downTipView.get(), true);
    }

    /**
     * Plays the enter animation and shows the view. Unlike hideTipView, it does not check the view
     * for null or for its current visibility.
     */
    private void showTipView(final View view) {
        UI.runOnUi(new Runnable() {
            @Override
            public void run() {
                Animation animation = AnimationUtils.loadAnimation(view.getContext(), R.anim.view_right_enter);
                view.setAnimation(animation);
                view.setVisibility(View.VISIBLE);
            }
        });
    }

    /**
     * Hides the up tip without animation, then asks the message service for the conversation's @
     * record. The tip comes back only when the caller reported unread messages and the service
     * returns a valid record. Failures and exceptions leave the tip hidden.
     */
    private void fetchAtMessageInfo(String eimUserId, String conversationId, final int referUnReadCount) {
        hideTipView(upTipView.get(), false);
        try {
            EIMClient.getMessageService().getAtMessage(eimUserId, conversationId, true, new EIMRequestCallback<AtMsgLocal>() {
                @Override
                public void onSuccess(AtMsgLocal atMsgLocal) {
                    if (referUnReadCount > 0 && atMsgLocal != null && atMsgLocal.isValid()) {
                        mAtMsglocal = atMsgLocal;
                        // @all and personal mentions get different tip texts.
                        if (atMsgLocal.beAtAll) {
                            upTipView.get().setUpHandAtAll();
                        } else {
                            upTipView.get().setUpHandAtYou();
                        }
                        // Re-arms the click guard so the newly shown tip can be clicked once.
                        isUpClick.set(false);
                        showTipView(upTipView.get());
                    }
                }

                @Override
                public void onFailed(String s, String s1) {

                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Called with each page from QueryMsgCallback. When the loaded messages contain the @ record's
     * mid, the up tip hides with its exit animation. An empty mid or an empty list leaves the tip
     * as it is.
     */
    public void checkAtMessage(List<Message> messages) {
        if (TextUtils.isEmpty(mAtMsglocal.mid)) {
            return;
        }
        if (CollectionUtils.isEmpty(messages)) {
            return;
        }
        boolean find = false;
        for (Message message : messages) {
            if (mAtMsglocal.mid.equals(message.getId())) {
                find = true;
                break;
            }
        }
        if (find) {
            hideTipView(upTipView.get(), true);
        }
    }

    /**
     * Returns an empty list before setup has created the adapter.
     */
    public List<String> getImageUrls() {
        if (messageAdapter == null) {
            return new ArrayList<>();
        }
        return messageAdapter.getImageUrls();
    }

    /**
     * Inserts a local card view into the list as a ViewMessage. Nothing goes to the other side
     * until the card's send button is tapped, which removes the card and sends the shop info as a
     * message with the full tag map.
     */
    public void sendShopInfoHintMessage(final ShopInfoBean shopMessage) {
        Context context = activityRef.get();
        final View view = LayoutInflater.from(activityRef.get()).inflate(R.layout.im_item_shop_info, null, false);
        ImageView ivContent = view.findViewById(R.id.iv_content);
        TextView tvTitle = view.findViewById(R.id.tv_title);
        TextView tvSubtitle = view.findViewById(R.id.tv_subtitle);
        TextView tvPriceReal = view.findViewById(R.id.tv_price_real);
        TextView tvPriceOrigin = view.findViewById(R.id.tv_price_origin);

        int width = Utils.dp2px(context, 60);
        int height = Utils.dp2px(context, 60);
        // The icon is requested at 60 by 60 dp, converted to pixels for this context.
        AppUtils.getImageLoader().loadImage(shopMessage.getShopIcon(), ivContent,
            new EIMImageLoaderAdapter.Quality(width, height), 10002);
        tvTitle.setText(shopMessage.getShopName());
        tvSubtitle.setVisibility(View.VISIBLE);
        // Subtitle rules: sale count and rating both present gives them joined by two spaces; one
        // alone gives just that one; neither makes the subtitle INVISIBLE, so it still takes its
        // layout space.
        if (!LocationUtils.isBlank(shopMessage.getSaleCount()) && !LocationUtils.isBlank(shopMessage.getGoodEvaluationRate())) {
            tvSubtitle.setText(shopMessage.getSaleCount() + "  " + shopMessage.getGoodEvaluationRate());
        } else if (!LocationUtils.isBlank(shopMessage.getSaleCount())) {
            tvSubtitle.setText(shopMessage.getSaleCount());
        } else if (!LocationUtils.isBlank(shopMessage.getGoodEvaluationRate())) {
            tvSubtitle.setText(shopMessage.getGoodEvaluationRate());
        } else {
            tvSubtitle.setVisibility(View.INVISIBLE);
        }

        tvPriceReal.setText(shopMessage.getRealPrice());
        tvPriceOrigin.setText(shopMessage.getOriginPrice());
        // Strike-through marks the original price. Setting the flags this way replaces the paint's
        // existing flags with these two.
        tvPriceOrigin.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
        // The current time becomes the card's timestamp in the list.
        final ViewMessage viewMessage = new ViewMessage(System.currentTimeMillis(), view);
        view.findViewById(R.id.bt_send).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The card is removed before the shop info is sent, so the list does not show both
                // the card and the sent message.
                messageHelper.removeMessage(viewMessage);
                MessageUtils.sendShopInfo(eimUserId, conversationId, shopMessage, getAllTagMap());
                EIMUTManager.getInstance().trackClickEvent(v, "Page_elemeIM", "ShangPingKaPian-fasong",
                    String.format("%s.%s.%s", "13908179", "c1594123109751", "d1594123109751"), new HashMap<String, String>() {{
                        put("id", BizUtils.getImPaaSUserId());
                    }});
            }
        });
        // Hands the card to MessageHelper so it appears in the list.
        messageHelper.sendMessage(viewMessage);
        //expo the hint message view
        EIMUTManager.getInstance().trackExposureView(view, "Page_elemeIM", "FaSongShangPingKaPian-BaoGuang",
            String.format("%s.%s.%s", "13908179", "c1594111201899", "d1594111201899"), new HashMap<String, String>() {{
                put("id", BizUtils.getImPaaSUserId());
            }});
    }

    /**
     * These direct senders need no preview card; each one attaches the same tag map as the other
     * sends.
     */
    public void sendShopInfo(ShopInfoBean shopMessage) {
        MessageUtils.sendShopInfo(eimUserId, conversationId, shopMessage, getAllTagMap());
    }

    public void sendAutoConsult(AutoConsultBean autoConsultBean) {
        MessageUtils.sendAutoConsult(eimUserId, conversationId, autoConsultBean, getAllTagMap());
    }

    public void sendIMCardOderInfo(IMCardOderInfo imCardOderInfo) {
        MessageUtils.sendIMCardOderInfo(eimUserId, conversationId, imCardOderInfo, getAllTagMap());
    }

    /**
     * Builds a local card from the template: the title, one row per key with its values joined by
     * newlines, and an action button. Tapping the button removes the card and sends the template
     * as a message. Example: key "Order" with values ["A", "B"] shows A and B on two lines, and a
     * null value list shows an empty value.
     */
    public void sendTemplateTextHintMessage(final TemplateTextBean message) {
        Context context = activityRef.get();
        final View view = LayoutInflater.from(context).inflate(R.layout.im_layout_hint_template_text, null);

        int dp12 = Utils.dp2px(context, 12);
        view.setPadding(dp12, dp12, dp12, dp12);

        LinearLayout linearLayoutContent = view.findViewById(R.id.layout_content);
        TextView tvTitle = view.findViewById(R.id.tv_title);

        if (message != null) {
            tvTitle.setText(message.title);
            if (message.kvs != null) {
                for (TemplateTextBean.TextKV textKV : message.kvs) {
                    View textKVHintView = LayoutInflater.from(context).inflate(R.layout.im_layout_hint_template_text_item, null);
                    TextView textKey = textKVHintView.findViewById(R.id.tv_key);
                    TextView textValue = textKVHintView.findViewById(R.id.tv_value);
                    textKey.setText(textKV.key);
                    StringBuilder stringBuilder = new StringBuilder();
                    if (textKV.value != null) {
                        Iterator<String> iterator = textKV.value.iterator();
                        while (iterator.hasNext()) {
                            String text = iterator.next();
                            stringBuilder.append(text);
                            if (iterator.hasNext()) {
                                stringBuilder.append("\n");
                            }
                        }
                    }
                    textValue.setText(stringBuilder);

                    LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                    // A 12 dp bottom margin separates rows; the same 12 dp pads the whole card.
                    layoutParams.setMargins(0, 0, 0, dp12);
                    textKVHintView.setLayoutParams(layoutParams);
                    linearLayoutContent.addView(textKVHintView);
                }
            }
        }

        final ViewMessage viewMessage = new ViewMessage(System.currentTimeMillis(), view);
        Button buttonAction = view.findViewById(R.id.bt_action);
        // An empty buttonText falls back to the built-in label.
        if (!TextUtils.isEmpty(message.buttonText)) {
            buttonAction.setText(message.buttonText);
        } else {
            buttonAction.setText("发送投诉内容");
        }
        buttonAction.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                messageHelper.removeMessage(viewMessage);
                MessageUtils.sendTemplateText(eimUserId, conversationId, message, getAllTagMap());
                EIMUTManager.getInstance().trackClickEvent(view, "Page_elemeIM", "button-click_TouSuKaPian",
                    String.format("%s.%s.%s", "13908179", "c1594111509546", "c1594111509546"), new HashMap<String, String>() {{
                        put("id", BizUtils.getImPaaSUserId());
                    }});
            }
        });
        messageHelper.sendMessage(viewMessage);
        //expo the hint message view
        EIMUTManager.getInstance().trackExposureView(view, "Page_elemeIM", "FaSongTouSuKaPian-BaoGuang",
            String.format("%s.%s.%s", "13908179", "c1594107213353", "d1594107213353"), new HashMap<String, String>() {{
                put("id", BizUtils.getImPaaSUserId());
            }});
    }

    /**
     * Teardown order: stop listener callbacks first, then release the service's current
     * conversation, then cancel the helper's work.
     */
    public void cancel() {
        removeMessageListener();
        clearCurrentConversation();
        messageHelper.cancel();
    }

    /**
     * Wraps the optional caller adapter named by the MESSAGE_ADAPTER extra. A name that fails to
     * load or instantiate is rethrown as a RuntimeException out of setup. Each wrapped call
     * ignores its customData argument and reads CUSTOM_DATA from the Intent again. With no caller
     * adapter, all three notices are null.
     */
    private EIMessageAdapter setupMessageAdapter(EIMClassLoader imApp, final Intent intent, Bundle bundle) {
        String messageAdapter = intent.getStringExtra("me.ele.im.extra.MESSAGE_ADAPTER");

        final EIMessageAdapter orginMessageAdapter;
        if (!TextUtils.isEmpty(messageAdapter)) {
            try {
                orginMessageAdapter = (EIMessageAdapter) imApp.loadClass(bundle, messageAdapter).newInstance();
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
        } else {
            orginMessageAdapter = null;
        }
        return new EIMessageAdapter() {
            @Override
            public CharSequence defaultNotice(Bundle customData) {
                if (orginMessageAdapter != null) {
                    Bundle bundle = intent.getBundleExtra("me.ele.im.extra.CUSTOM_DATA");
                    return orginMessageAdapter.defaultNotice(bundle);
                }
                return null;
            }

            @Override
            public CharSequence noReplyNotice(Bundle customData, UnreplyMessageInfo unreplyMessageInfo) {
                if (orginMessageAdapter != null) {
                    Bundle bundle = intent.getBundleExtra("me.ele.im.extra.CUSTOM_DATA");
                    return orginMessageAdapter.noReplyNotice(bundle, unreplyMessageInfo);
                }
                return null;
            }

            @Override
            public CharSequence noSendNotice(Bundle customData) {
                if (orginMessageAdapter != null) {
                    Bundle bundle = intent.getBundleExtra("me.ele.im.extra.CUSTOM_DATA");
                    return orginMessageAdapter.noSendNotice(bundle);
                }
                return null;
            }
        };
    }

    /**
     * Queries history anchored on locatedMsg, and QueryMsgCallback handles the result. A null
     * anchor asks for the newest page and also sets hasMore to false, because the newest messages
     * are then the ones loaded.
     */
    private void fetchMessageList(EIMMessageQueryArgs locatedMsg, int amount) {
        if (locatedMsg == null) {
            hasMore = false;
        }
        try {
            // Stamped for every query, but QueryMsgCallback uses it for epv_cost only when
            // locatedMsg was null.
            startTime = System.currentTimeMillis();
            EIMClient.getMessageService().queryMessageHistory(eimUserId, conversationId, conversationType, locatedMsg, amount).setCallback(new QueryMsgCallback(this, locatedMsg));
        } catch (final Exception e) {
            LogMsg.buildMsg(String.format("[updateMessage] fetchMessageList onException, conversationId: %s", conversationId), e).tag(TAG).e().submit();
            e.printStackTrace();
            // Synchronous failures stop the spinner and are counted as UpdateMessageFail; the
            // retry in the callbacks does not apply to them.
            if (swipeRefreshLayoutRef != null && swipeRefreshLayoutRef.get().isRefreshing()) {
                swipeRefreshLayoutRef.get().setRefreshing(false);
            }
            ApfUtils.logCount("UpdateMessageFail", null, new HashMap<String, Object>() {
                {
                    put("msg", String.format("[updateMessage] fetchMessageList onException, conversationId: %s", conversationId));
                    put("exception", e.toString());
                }
            });
        }
    }

    public void sendLocationMessage(LocationResult location) {
        // Name and address travel in one field joined by "&&": for example, "Cafe" and "Main St 1"
        // become "Cafe&&Main St 1".
        MessageUtils.sendLocation(eimUserId, conversationId, location.getFilePath(), location.getLatitude(), location.getLongitude(), location.getLocationName() + "&&" + location.getLocationAddress(), getAllTagMap());
    }

    public void sendMultiText(String type) {
        MessageUtils.sendMultiText(eimUserId, conversationId, type, getAllTagMap());
    }

    /**
     * Tags for the epv metric. opentype is fixed at 1, and role is the first two characters of
     * eimUserId when it is longer than three: "ab1234" gives "ab", while "abc" gives no role.
     */
    public HashMap<String, String> getTags() {
        HashMap<String, String> tags = new HashMap<>();
        tags.put("opentype", "1");
        if (!TextUtils.isEmpty(eimUserId) && eimUserId.length() > 3) {
            tags.put("role", eimUserId.substring(0, 2));
        }

        return tags;
    }

    /**
     * Null once the activity is gone. QueryMsgCallback captures it once at construction and skips
     * its monitor calls when it is null.
     */
    private EIMMessageMonitor getMonitor() {
        BaseIMActivity activity = activityRef.get();
        if (activity != null) {
            return activity.getMonitor();
        }
        return null;
    }

    /**
     * Drops messages older than a cutoff in two cases. For a knight member of a group, the cutoff
     * is join time minus getValidMsgDurationAfterJoin seconds. For a non-group chat, it is the
     * conversation's last message time minus getValidMsgDurationAfterLeave seconds. Other group
     * members, UK group types, empty lists and a zero duration get the list back unchanged.
     */
    private List<EIMMessage> filterMsgList(List<EIMMessage> msgList) {
        boolean isGroup = memberManager.isInGroup();
        if (!CollectionUtils.isEmpty(msgList) && (!isGroup || (memberManager.getCurrentMemberInfo() != null && memberManager.getCurrentMemberInfo().roleType == MemberInfo.RoleType.KNIGHT)) && EIMConvManager.getInstance().getConversation().getGroupType() != EIMBizGroupType.UK) {
            ArrayList<EIMMessage> validMsgList = new ArrayList<>();
            if (isGroup) {
                long tiemInterval = EIMClient.getValidMsgDurationAfterJoin();

                // A zero duration turns the cutoff off.
                if (tiemInterval == 0) {
                    return msgList;
                }

                long maxTime = 0L;
                MemberInfo memberInfo = memberManager.getCurrentMemberInfo();
                if (memberInfo != null) {
                    // Durations are in seconds and create times in milliseconds. Example: joinTime
                    // 1,000,000 with a duration of 60 gives maxTime 940,000, so a message created
                    // at 940,000 or earlier is dropped. Without member info, maxTime stays 0.
                    maxTime = memberInfo.joinTime - tiemInterval * 1000;
                }

                // If the first message is already past the cutoff, the whole list is returned
                // without checking the rest.
                if (msgList.get(0) != null && msgList.get(0).getCreateTime() > maxTime) {
                    return msgList;
                }

                for (EIMMessage tmpMessage : msgList) {
                    if (tmpMessage != null && tmpMessage.getCreateTime() > maxTime) {
                        validMsgList.add(tmpMessage);
                    }
                }
            } else {
                long tiemInterval = EIMClient.getValidMsgDurationAfterLeave();

                EIMMessage lastMessage = EIMConvManager.getInstance().getConversation().getLastMessage();
                if (tiemInterval == 0 || lastMessage == null) {
                    return msgList;
                }

                // Same arithmetic, anchored on the conversation's last message: created at 500,000
                // with a duration of 100 gives a cutoff of 400,000.
                long maxTime = lastMessage.getCreateTime() - tiemInterval * 1000;

                if (msgList.get(0) != null && msgList.get(0).getCreateTime() > maxTime) {
                    return msgList;
                }

                for (EIMMessage tmpMessage : msgList) {
                    if (tmpMessage != null && tmpMessage.getCreateTime() > maxTime) {
                        validMsgList.add(tmpMessage);
                    }
                }
            }

            return validMsgList;
        }
        return msgList;
    }

    /**
     * Drops the loaded list and reloads the newest page; fetchMessageList(null) also sets hasMore
     * back to false.
     */
    private void refreshAllMsg() {
        messageHelper.clear();
        fetchMessageList(null, currentRefreshCount);
    }

    private void setupMessageListener() {
        EIMManager.addMessageStatusListener(eimUserId, messageStatusListener);
    }

    /**
     * Runs on messageHandler and marks the message read only when it belongs to this conversation.
     */
    private void filterAndMarkAsRead(final EIMMessage message) {
        messageHandler.execute(new Runnable() {
            @Override
            public void run() {
                if (isCurrentConversationMessage(message)) {
                    markAsReadExcludeAudio(Collections.singletonList(message));
                }
            }
        });
    }

    private void markAsReadExcludeAudio(final List<EIMMessage> messageList) {
        List<EIMMessage> list = new ArrayList<>();
        for (EIMMessage message : messageList) {
            if (message == null) {
                continue;
            }

            EIMMessage.ContentType contentType = message.getContentType();

            if (!message.isRead() && !message.isDirectionSend() && (contentType == EIMMessage.ContentType.TEXT || contentType == EIMMessage.ContentType.IMAGE)) {
                list.add(message);
            }

            // Each non-null message is passed to readMessage. A failure on one is logged, and the
            // loop goes on with the next.
            try {
                EIMClient.getMessageService().readMessage(eimUserId, message);
            } catch (Exception e) {
                LogMsg.buildMsg("markAsReadExcludeAudio", e).e().submit();
                e.printStackTrace();
            }
        }
    }

    /**
     * Queued on messageHandler. Messages from other conversations are ignored. A converted message
     * is appended with keep-bottom; one the helper cannot convert is dropped.
     */
    private void filterAndNotify(final EIMMessage eimMessage) {
        messageHandler.execute(new Runnable() {
            @Override
            public void run() {
                if (isCurrentConversationMessage(eimMessage)) {
                    //如果convert失败了，消息不推送,不发送通知
                    Message message = messageHelper.convert(eimMessage);
                    if (message != null) {
                        List<Message> listMessage = Collections.singletonList(message);
                        notifyMessageUpdate(listMessage, false, true);
                    }

                }
            }
        });
    }

    /**
     * Used after a resend. It reuses the helper's existing row for the message when there is one,
     * otherwise it converts the message. It then sets status 2 and appends the row with
     * keep-bottom.
     */
    private void notifySendingMessage(final EIMMessage eimMessage) {
        messageHandler.execute(new Runnable() {
            @Override
            public void run() {
                if (isCurrentConversationMessage(eimMessage)) {
                    Message message = messageHelper.getSortedMessage(eimMessage);
                    if (message == null) {
                        message = messageHelper.convert(eimMessage);
                    }
                    if (message != null) {
                        message.setStatus(2);
                        notifyMessageUpdate(Collections.singletonList(message), false, true);
                    }
                }
            }
        });
    }

    /**
     * Not queued itself; it runs inside notifySendStateMessage's task. The helper applies the
     * recall, then the list redraws without keep-bottom.
     */
    private void notifyMessageRecall(final EIMMessage eimMessage) {
        MessageChangeState messageChangeState = new MessageChangeState();
        if (eimMessage != null) {
            messageHelper.recallMsg(eimMessage);
        }
        notifyUIUpdate(false, messageChangeState, false, true, false);
    }

    /**
     * Shared path for sent, failed, read, extension and recall events, queued on messageHandler. A
     * row already in the list whose message is now recalled goes to notifyMessageRecall. Otherwise
     * the existing or newly converted row goes through notifyMessageUpdate's append path with the
     * caller's beKeepBottom.
     */
    private void notifySendStateMessage(final EIMMessage eimMessage, final boolean beKeepBottom) {
        messageHandler.execute(new Runnable() {
            @Override
            public void run() {
                if (isCurrentConversationMessage(eimMessage)) {
                    Message message = messageHelper.getSortedMessage(eimMessage);
                    if (message == null) {
                        message = messageHelper.convert(eimMessage);
                    } else if (eimMessage.isRecall()) {
                        notifyMessageRecall(eimMessage);
                        return;
                    }
                    if (message != null) {
                        notifyMessageUpdate(Collections.singletonList(message), false, beKeepBottom);
                    }
                }
            }
        });
    }

    /**
     * Prepends a time header when the page starts with a NoticeMessage or SystemMultiTextMessage.
     * Example: a first notice with when 1,700,000 gets a TimeMessage for 1,700,000 at index 0. The
     * list is changed in place, so it must be mutable. A null or empty list, a null first item, or
     * when <= 0 leaves it as it is.
     */
    private List<Message> insertTimeAfterSystemMsg(List<Message> messages) {
        EIMLogUtil.d(TAG, "insertTimeAfterSystemMsg:");
        if (messages == null) {
            return messages;
        }
        int size = messages.size();
        if (size == 0) {
            return messages;
        }
        Message temp = messages.get(0);
        if (temp == null) {
            return messages;
        }
        if (temp instanceof NoticeMessage || temp instanceof SystemMultiTextMessage){
            if (temp.getWhen() > 0) {
                TimeMessage timeMsg = messageHelper.createTimeMsg(temp.getWhen());
                if (timeMsg != null) {
                    messages.add(0, timeMsg);
                }
            }
        }
        return messages;
    }

    /**
     * Merges an @ page that overlaps the loaded list, then scrolls to the first row instead of
     * keeping the bottom.
     */
    private void notifyMessageUpdateForAtMsg(List<Message> messages) {
        MessageChangeState messageChangeState = new MessageChangeState();
        messageHelper.refreshMessages(messages, messageChangeState, false);
        notifyUIUpdate(false, messageChangeState, false, false, true);
    }

    /**
     * With isMore true, a fetched page is merged through refreshMessages; with false, live
     * messages are appended. A null list skips merging and only redraws.
     */
    private void notifyMessageUpdate(List<Message> messages, boolean isMore, boolean beKeepBottom) {
        EIMLogUtil.d(TAG, "notifyMessageUpdate replace ->" + isMore);
        MessageChangeState messageChangeState = new MessageChangeState();
        if (messages != null) {
            if (isMore) {
                messageHelper.refreshMessages(messages, messageChangeState, false);
            } else {
                messageHelper.append(messages, messageChangeState);
            }
        }
        notifyUIUpdate(isMore, messageChangeState, beKeepBottom);
    }

    /**
     * Returns at once if the activity is gone; otherwise it posts the redraw. The posted task
     * first records the item count and the y offset of row 2, then updates the adapter. The flags
     * then pick one scroll action, checked in this order: beScrollToFirst scrolls to row 0; a
     * running refresh with isMore stops the spinner and restores the position; beKeepBottom pins
     * the list to the bottom.
     */
    private synchronized void notifyUIUpdate(final boolean isMore, final MessageChangeState messageChangeState, final boolean reScroll,
                                             final boolean beKeepBottom, final boolean beScrollToFirst) {
        BaseIMActivity activity = activityRef.get();
        if (activity == null || activity.isFinishing()) {
            return;
        }

        UI.postDelayFixed(new Runnable() {
            @Override
            public void run() {
                EIMLogUtil.d(TAG, "notifyUIUpdate begin isMore -> " + isMore);
                final BaseIMActivity activity = activityRef.get();
                if (activity != null && !activity.isFinishing()) {
                    int previousCount = 0;
                    if (recycleViewRef.get().getLayoutManager() != null) {
                        previousCount = recycleViewRef.get().getLayoutManager().getItemCount();
                    }
                    int offset = 0;
                    if (previousCount >= 3) {
                        // Row 2 is the anchor. Its y is kept so the same message can be put back
                        // at the same height after older rows are inserted above it.
                        View view = recycleViewRef.get().getLayoutManager().findViewByPosition(2);
                        if (view != null) {
                            offset = (int) view.getY();
                        }
                    }
                    List<Message> messages = messageHelper.getMessages();
                    messageAdapter.updateMessages(messages, messageChangeState);
                    if (beScrollToFirst) {
                        recycleViewRef.get().smoothScrollToPosition(0);
                    } else if (swipeRefreshLayoutRef != null && swipeRefreshLayoutRef.get().isRefreshing() && isMore) {
                        swipeRefreshLayoutRef.get().setRefreshing(false);
                        EIMLogUtil.d(TAG, "notifyUIUpdate currentCount=" + previousCount + ",msg.size =" + messages.size() + ",offset=" + offset);
                        // Number of rows the page added. Example: 12 rows before and 22 after give
                        // 10, so the row that was at 2 is now at 12, and setScrollPosition(12,
                        // offset) keeps it where it was. A negative count skips repositioning.
                        int position = messages.size() - previousCount;
                        if (position >= 0) {
                            // Forward pages (notifyMessageUpdateNext) scroll down 80 dp to bring
                            // the new rows into view and pass -1 as the position.
                            if (reScroll) {
                                recycleViewRef.get().smoothScrollBy(0, Utils.dp2px(recycleViewRef.get().getContext(), 80));
                                setScrollPosition(-1, 0);
                            } else {
                                setScrollPosition(position + 2, offset);
                            }
                        }
                    } else if (beKeepBottom) {
                        setKeepBottom(true);
                    }
                }

                EIMLogUtil.d(TAG, " notifyUIUpdate end isMore -> " + isMore);

            }
        });
    }

    /**
     * The spinner doubles as an in-flight flag: while it spins, no second forward query starts.
     */
    private void scrollLoadMore() {
        if (!swipeRefreshLayoutRef.get().isRefreshing()) {
            swipeRefreshLayoutRef.get().setRefreshing(true);
            fetchNextMessageList(tmpLastMessage, currentRefreshCount);
        }
    }

    /**
     * Queries the page after locatedMsg; QueryNextMsgCallback updates hasMore and tmpLastMessage
     * from the result.
     */
    private void fetchNextMessageList(EIMMessage locatedMsg, int amount) {
        try {
            EIMClient.getMessageService().queryMessageNextHistory(eimUserId, conversationId, conversationType, locatedMsg, amount).setCallback(new QueryNextMsgCallback(this));
        } catch (final Exception e) {
            EIMLogUtil.e(TAG, String.format("[updateMessage] fetchMessageList onException, conversationId: %s", conversationId), e);
            e.printStackTrace();
            if (swipeRefreshLayoutRef != null && swipeRefreshLayoutRef.get().isRefreshing()) {
                swipeRefreshLayoutRef.get().setRefreshing(false);
            }
            ApfUtils.logCount("UpdateMessageFail", null, new HashMap<String, Object>() {
                {
                    put("msg", String.format("[updateMessage] fetchMessageList onException, conversationId: %s", conversationId));
                    put("exception", e.toString());
                }
            });
        }
    }

    /**
     * Forward-page merge: refreshMessages gets true here, and the redraw passes reScroll and
     * keep-bottom.
     */
    private void notifyMessageUpdateNext(List<Message> messages, boolean isMore) {
        EIMLogUtil.d(TAG, "notifyMessageUpdate replace ->" + isMore);
        MessageChangeState messageChangeState = new MessageChangeState();
        if (messages != null) {
            if (isMore) {
                messageHelper.refreshMessages(messages, messageChangeState, true);
            } else {
                messageHelper.append(messages, messageChangeState);
            }
        }
        notifyUIUpdate(isMore, messageChangeState, true, true, false);
    }

    /**
     * Short form with reScroll and beScrollToFirst both false.
     */
    private synchronized void notifyUIUpdate(final boolean isMore, final MessageChangeState messageChangeState, final boolean beKeepBottom) {
        notifyUIUpdate(isMore, messageChangeState, false, beKeepBottom, false);
    }


    /**
     * Compares conversation ids; an empty own id or a message without a conversation id does not
     * match.
     */
    private boolean isCurrentConversationMessage(EIMMessage eimMessage) {
        return !TextUtils.isEmpty(conversationId) && eimMessage.getConvId() != null && conversationId.equals(eimMessage.getConvId());
    }


    /**
     * Tells the conversation service which conversation is open; exceptions are logged and not
     * rethrown.
     */
    private void setAsCurrentConversation(String conversationId, EIMConversationTypeEnum conversationType) {
        try {
            EIMClient.getConversationService().setCurConversation(eimUserId, conversationId);
        } catch (Exception e) {
            LogMsg.buildMsg("MessageControllersetAsCurrentConversation", e).e().submit();
            e.printStackTrace();
        }
    }

    /**
     * Clears the service's current conversation by setting it to null; exceptions are logged.
     */
    void clearCurrentConversation() {
        try {
            EIMClient.getConversationService().setCurConversation(eimUserId, null);
        } catch (Exception e) {
            LogMsg.buildMsg("MessageControllerclearCurrentConversation", e).e().submit();
            e.printStackTrace();
        }
    }

    /**
     * Does nothing when the layout manager has been collected.
     */
    public void setKeepBottom(boolean keepBottom) {
        if (layoutManagerRef.get() != null) {
            layoutManagerRef.get().setKeepBottom(keepBottom);
        }
    }

    /**
     * Passes an anchor row and pixel offset to the layout manager; notifyUIUpdate passes -1 and 0
     * after forward pages.
     */
    public void setScrollPosition(int position, int offset) {
        if (layoutManagerRef.get() != null) {
            layoutManagerRef.get().setScrollPosition(position, offset);
        }
    }

    public void removeMessageListener() {
        EIMManager.removeMessageStatusListener(messageStatusListener);
    }

    public void sendTextMessage(String content) {
        sendTextMessage(content, "");
    }

    /**
     * A non-empty extension is stored under the "extension" tag. Pending @ mentions are consumed
     * by this send.
     */
    public void sendTextMessage(String content, String extension) {
        Map<String, String> tags = getAllTagMap();
        if (!TextUtils.isEmpty(extension) && tags != null) {
            tags.put("extension", extension);
        }
        MessageUtils.sendText(eimUserId, conversationId, conversationType, content, tags, false, getAtMemberIds());
    }

    /**
     * 发送带key的文本
     */
    public void sendTextMessage(String content, String key, String extension) {
        // Same as the two-argument form, except that the extension is stored under the caller's
        // key. getAllTagMap returns a new map, so the put does not carry over to later sends.
        Map<String, String> tags = getAllTagMap();
        if (!TextUtils.isEmpty(extension)) {
            tags.put(key, extension);
        }
        MessageUtils.sendText(eimUserId, conversationId, conversationType, content, tags, false, getAtMemberIds());
    }

    /**
     * Audio goes through the upload manager with the sharding key and its duration.
     */
    public void sendAudioMessage(File file, long duration) {
        MessageUtils.sendAudio(eimUserId, uploadManager, conversationId, conversationType,
            shardingKey, file, duration, getAllTagMap());
    }

    /**
     * Package-private. setup calls it for a reminder card passed in the Intent, sending the card's
     * map beside the tag map.
     */
    void sendReminderMessage(Map<String, String> map) {
        MessageUtils.sendReminder(eimUserId, conversationId, conversationType, getAllTagMap(), map);
    }


    /**
     * Returns without sending once the activity is gone; the application context is passed to the
     * send, and a tracker event follows.
     */
    public void sendImageMessage(Uri uri) {
        BaseIMActivity baseIMActivity = activityRef.get();
        if (baseIMActivity == null) {
            return;
        }
        Context context = baseIMActivity.getApplicationContext();
        MessageUtils.sendImage(eimUserId, uploadManager, conversationId, conversationType, shardingKey, context, uri, getAllTagMap());
        tracker.onTracker(baseIMActivity, 5, null);

    }

    public void sendVideoMessage(Uri uri, String url, long duration) {
        BaseIMActivity baseIMActivity = activityRef.get();
        if (baseIMActivity == null) {
            return;
        }
        Context context = baseIMActivity.getApplicationContext();
        // Passes both the local uri and a url along with the duration. The activity check and
        // tracker event match sendImageMessage.
        MessageUtils.sendVideoRunTask(eimUserId, conversationId, conversationType, context, uri, url, duration, getAllTagMap());
        tracker.onTracker(baseIMActivity, 5, null);
    }

    /**
     * Sends the content as a custom ELE_SYSTEM message with the usual tags.
     */
    void sendNoticeMessage(String content) {
        MessageUtils.sendCustomForIM1ToIM2(eimUserId, conversationId, conversationType, EIMMessage.CustomType.ELE_SYSTEM, content, getAllTagMap());
    }

    /**
     * Dispatches a shortcut by msgType. Type 1 sends msgContent as text with its extension; types
     * 2 and 4 go to the shortcut listener when one is set and the activity is still alive; type
     * 101 sends a custom message. Other types do nothing, and exceptions are printed and dropped.
     */
    public void doShorCutAction(ShortCutBean shortCutBean) {
        if (shortCutBean == null) {
            return;
        }

        try {
            switch (shortCutBean.msgType) {
                case 1://发送文案
                    sendTextMessage(shortCutBean.msgContent, shortCutBean.extension);
                    break;
                case 2:
                    if (shortCutClickListener != null && activityRef.get() != null) {
                        shortCutClickListener.onClickType2(activityRef.get(), shortCutBean.actionUrl);
                    }
                    break;
                case 4:
                    if (shortCutClickListener != null && activityRef.get() != null && shortCutBean instanceof ShortCutBeanType4) {
                        shortCutClickListener.onClickType4(activityRef.get(), (ShortCutBeanType4) shortCutBean);
                    }
                case 101://发送指定类型消息
                    // msgContent must be JSON with a numeric type string and a data string. For
                    // example, {'type':'7','data':'x'} sends type 7 with data x; a missing type
                    // gives "", so parseInt throws and nothing is sent.
                    JSONObject jsonObject = new JSONObject(shortCutBean.msgContent);
                    String data = jsonObject.optString("data");
                    String type = jsonObject.optString("type");
                    MessageUtils.sendCustomMessage(eimUserId, conversationId, conversationType, Integer.parseInt(type), data, getAllTagMap());

                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void resendMessage(EIMMessage eimMessage) {
        // The service resend runs first. notifySendingMessage then redraws the row with status 2
        // on the worker thread.
        MessageUtils.resendMessage(eimUserId, uploadManager, shardingKey, eimMessage, getAllTagMap());
        notifySendingMessage(eimMessage);
    }

    /**
     * Writes the imsdk_attachment_read flag into the message's local extension.
     * onMessageLocalExtChanged skips AUDIO messages, so this change does not cause a redraw
     * through the listener.
     */
    public void markAudioAsRead(EIMMessage eimMessage) {
        if (eimMessage != null) {
            try {
                HashMap<String, String> localEXT = new HashMap<>();
                localEXT.put("imsdk_attachment_read", "1");

                EIMClient.getMessageService().updateLocalExt(eimUserId, eimMessage, localEXT);
            } catch (Exception e) {
                LogMsg.buildMsg("MessageControllermarkAudioAsRead", e).e().submit();
                e.printStackTrace();
            }

        }
    }

    /**
     * Missing show-name and role extras become empty strings, so extMap holds all three keys after
     * each setup.
     */
    private void initExtMap(Intent intent) {
        String selfShowName = intent.getStringExtra("me.ele.im.extra.EXTRA_MESSAGE_SELF_SHOW_NAME");
        String otherShowName = intent.getStringExtra("me.ele.im.extra.EXTRA_MESSAGE_OTHER_SHOW_NAME");
        String role = intent.getStringExtra("me.ele.im.extra.EXTRA_MESSAGE_ROLE_NAME");

        extMap = new HashMap<>();
        extMap.put("imsdk_self_show_name", Utils.checkNull(selfShowName, ""));
        extMap.put("imsdk_other_show_name", Utils.checkNull(otherShowName, ""));
        extMap.put("imsdk_role_name", Utils.checkNull(role, ""));
    }

    private HashMap<Long, String> getAtMemberIds(String content) {
        if (TextUtils.isEmpty(content)) {
            return null;
        }

        List<String> contentNames = TextPanelController.parseAtContent(content);
        // list去重复
        List<String> contentNamesNoDup = new ArrayList<>(new TreeSet(contentNames));

        HashMap<Long, String> atIds = new HashMap<>(contentNamesNoDup.size());

        for (String atName : contentNamesNoDup) {
            MemberInfo memberInfo = MemberManager.INT().getMemberByRoleName(atName);
            if (memberInfo == null) {
                continue;
            }

            atIds.put(Long.valueOf(memberInfo.id), memberInfo.name == null ? "" : memberInfo.name);
        }
        EIMLogUtil.d(TAG, "getAtMemberIds:" + atIds.keySet().size());
        return atIds;
    }

    /**
     * Turns pending mentions into a user-id-to-name map and empties tmpAtList, so each mention
     * goes out with one send only. Returns null when none are pending; duplicate user ids keep the
     * last name.
     */
    private HashMap<EIMUserId, String> getAtMemberIds(){
        if (tmpAtList != null && tmpAtList.size() > 0) {
            HashMap<EIMUserId, String> atIds = new HashMap<>(tmpAtList.size());
            for (TextAtModel atModel : tmpAtList) {
                atIds.put(atModel.getUserId(),atModel.getName());
            }
            tmpAtList.clear();
            return atIds;
        }
        return null;
    }



    /**
     * Null models and models already in the list (by equals) are ignored.
     */
    public void addAtModel(TextAtModel atModel) {
        if (atModel != null && !tmpAtList.contains(atModel)) {
            tmpAtList.add(atModel);
        }
    }

    public void removeAtModel(TextAtModel atModel) {
        if (atModel != null) {
            tmpAtList.remove(atModel);
        }
    }

    /**
     * Returns the live list, not a copy, so changes made by the caller affect the next send.
     */
    public List<TextAtModel> getAtList(){
        return tmpAtList == null ? Collections.<TextAtModel>emptyList():tmpAtList;
    }

    /**
     * Called by MessageHelper. Nothing is merged here; the list is only redrawn and kept at the
     * bottom.
     */
    @Override
    public void onAddNoSendNotice() {
        EIMLogUtil.d(TAG, "onAddNoSendNotice");
        notifyMessageUpdate(null, false, true);
    }

    /**
     * Handles forward pages started by fetchNextMessageList.
     */
    private static class QueryNextMsgCallback implements EIMRequestCallback<MsgListWrapper> {
        private WeakReference<MessageController> messageControllerRef;

        QueryNextMsgCallback(MessageController controller) {
            messageControllerRef = new WeakReference<>(controller);
        }

        @Override
        public void onSuccess(MsgListWrapper msgWrapper) {
            List<EIMMessage> msgList = msgWrapper.getMessageList();
            // The wrapper's hasMore replaces the controller's. When nothing newer remains, the
            // down tip hides and live messages append again.
            messageControllerRef.get().hasMore = msgWrapper.hasMore();
            if (!msgWrapper.hasMore()) {
                messageControllerRef.get().hideDownTipView();
            }
            messageControllerRef.get().tryCount = 0;
            msgList = messageControllerRef.get().filterMsgList(msgList);
            // tmpLastMessage moves to the last message of the filtered page; an empty page leaves
            // it in place.
            if (msgList.size() > 0) {
                messageControllerRef.get().tmpLastMessage = msgList.get(msgList.size() - 1);
            }
            List<Message> messages = messageControllerRef.get().messageHelper.convert(msgList);
            messageControllerRef.get().notifyMessageUpdateNext(messages, true);
            messageControllerRef.get().markAsReadExcludeAudio(msgList);
        }

        @Override
        public void onFailed(final String code, final String reason) {
            // One retry while tryCount is 0. After that, the spinner stops and the failure is
            // reported and counted.
            if (messageControllerRef.get().tryCount < 1) {
                messageControllerRef.get().tryCount++;
                messageControllerRef.get().fetchMessageList(messageControllerRef.get().tmpLastMessage, messageControllerRef.get().currentRefreshCount);
            } else {
                EIMLogUtil.i(TAG, "failed fetchMessageList : " + code);
                if (messageControllerRef.get().swipeRefreshLayoutRef != null && messageControllerRef.get().swipeRefreshLayoutRef.get().isRefreshing()) {
                    messageControllerRef.get().swipeRefreshLayoutRef.get().setRefreshing(false);
                }

                EIMLogManager.getInstance().reportIMError(String.format("[updateMessage] fetchNextMessageList onException, conversationId: %s, code: %s, reason: %s", messageControllerRef.get().conversationId, code, reason), new Throwable(""));
                ApfUtils.logCount("UpdateMessageFail", null, new HashMap<String, Object>() {
                    {
                        put("msg", String.format("[updateMessage] fetchNextMessageList onException, conversationId: %s, code: %s, reason: %s", messageControllerRef.get().conversationId, code, reason));
                    }
                });
            }
        }
    }

    /**
     * Handles results of fetchMessageList: the first load, located loads, pull-to-refresh and
     * retries.
     */
    private static class QueryMsgCallback implements EIMRequestCallback<List<EIMMessage>> {
        private WeakReference<MessageController> messageControllerRef;

        /**
         * The query anchor. Null marks a newest-page load, and only such a load logs the epv
         * metric.
         */
        private final EIMMessageQueryArgs lastMessage;
        private final EIMMessageMonitor monitor;

        QueryMsgCallback(MessageController adapter, EIMMessageQueryArgs lastMessage) {
            messageControllerRef = new WeakReference<>(adapter);

            this.lastMessage = lastMessage;
            // The monitor is captured once here and may be null.
            this.monitor = adapter.getMonitor();
        }

        @Override
        public void onSuccess(List<EIMMessage> models) {
            // Any exception in this body is caught and dropped, and the steps after it are
            // skipped.
            try {
                messageControllerRef.get().tryCount = 0;

                models = messageControllerRef.get().filterMsgList(models);
                if (models.size() > 0) {
                    // Each page moves tmpFirstMessage to its first message. tmpLastMessage is set
                    // only while it is still null, so later pages from this callback do not move
                    // the forward anchor.
                    messageControllerRef.get().tmpFirstMessage = models.get(0);
                    if (messageControllerRef.get().tmpLastMessage == null) {
                        messageControllerRef.get().tmpLastMessage = models.get(models.size() - 1);
                    }
                }

                if (monitor != null) {
                    monitor.onMessageFetchSuccess(messageControllerRef.get().conversationId, lastMessage, models);
                }

                List<Message> messages = messageControllerRef.get().messageHelper.convert(models);
                messages = messageControllerRef.get().insertTimeAfterSystemMsg(messages);
                if (monitor != null) {
                    monitor.onMessageAssembled(messageControllerRef.get().conversationId, lastMessage, messages);
                }

                // Merged as a fetched page with keep-bottom. During pull-to-refresh,
                // notifyUIUpdate restores the anchor row instead.
                messageControllerRef.get().notifyMessageUpdate(messages, true, true);
                messageControllerRef.get().markAsReadExcludeAudio(models);

                if (lastMessage == null) {
                    Apf2Utils.logCustomAddTags("limoo_render_epv", new HashMap<String, Number>() {
                        {
                            put("epv", 1);
                            // Example: a query stamped at 10,000 and answered at 10,350 logs an
                            // epv_cost of 350.
                            put("epv_cost", (System.currentTimeMillis() - startTime));
                        }
                    }, messageControllerRef.get().getTags(), new HashMap<String, Object>() {
                        {
                            put("detail", "Effective Page View");
                        }
                    });
                }

                // The @ tip hides once this page holds the @ message.
                messageControllerRef.get().checkAtMessage(messages);
            } catch (Exception e) {
            }
        }

        @Override
        public void onFailed(String code, String reason) {
            try {
                // One retry with the current tmpFirstMessage. The second failure stops the
                // spinner, tells the monitor and, for a newest-page load, logs epv 0.
                if (messageControllerRef.get().tryCount < 1) {
                    messageControllerRef.get().tryCount++;
                    messageControllerRef.get().fetchMessageList(messageControllerRef.get().tmpFirstMessage, messageControllerRef.get().currentRefreshCount);
                } else {
                    if (messageControllerRef.get().swipeRefreshLayoutRef != null && messageControllerRef.get().swipeRefreshLayoutRef.get().isRefreshing()) {
                        messageControllerRef.get().swipeRefreshLayoutRef.get().setRefreshing(false);
                    }
                    if (monitor != null) {
                        monitor.onMessageFetchFailed(messageControllerRef.get().conversationId, lastMessage, code, reason);
                    }

                    if (lastMessage == null) {
                        Apf2Utils.logCustomAddTags("limoo_render_epv", new HashMap<String, Number>() {
                            {
                                put("epv", 0);
                                put("epv_cost", (System.currentTimeMillis() - startTime));
                            }
                        }, messageControllerRef.get().getTags(), new HashMap<String, Object>() {
                            {
                                put("detail", "Effective Page View");
                            }
                        });
                    }

                }
            } catch (Exception e) {
            }
        }
    }

    /**
     * Handles the forward page that fetchToAtMessage starts at the @ message.
     */
    private static class QueryAtMsgCallback implements EIMRequestCallback<MsgListWrapper> {

        private WeakReference<MessageController> messageControllerRef;

        QueryAtMsgCallback(MessageController adapter) {
            messageControllerRef = new WeakReference<>(adapter);
        }

        @Override
        public void onSuccess(MsgListWrapper models) {
            List<EIMMessage> msgList = models.getMessageList();

            messageControllerRef.get().tryCount = 0;

            msgList = messageControllerRef.get().filterMsgList(msgList);// 过滤无效消息

            List<Message> messages = messageControllerRef.get().messageHelper.convert(msgList);
            // An empty page changes nothing: no cursor moves and no redraw.
            if (messages == null || messages.size() == 0) {
                return;
            }

            // If the page holds the current tmpFirstMessage, it overlaps the loaded list, so it is
            // merged and the list scrolls to the first row. Otherwise the loaded list is replaced
            // by this page, hasMore comes from the wrapper, and both cursors point into the page.
            if (isLastMessasgeInMsgs(messages)) {
                if (msgList.size() > 0) {
                    messageControllerRef.get().tmpFirstMessage = msgList.get(0);
                    if (messageControllerRef.get().tmpLastMessage == null) {
                        messageControllerRef.get().tmpLastMessage = msgList.get(msgList.size() - 1);
                    }
                }

                messages = messageControllerRef.get().insertTimeAfterSystemMsg(messages);
                messageControllerRef.get().notifyMessageUpdateForAtMsg(messages);
                messageControllerRef.get().markAsReadExcludeAudio(msgList);
            } else {
                messageControllerRef.get().messageHelper.clear();
                messageControllerRef.get().hasMore = models.hasMore();
                if (msgList.size() > 0) {
                    messageControllerRef.get().tmpFirstMessage = msgList.get(0);
                    messageControllerRef.get().tmpLastMessage = msgList.get(msgList.size() - 1);
                }

                messages = messageControllerRef.get().insertTimeAfterSystemMsg(messages);
                messageControllerRef.get().notifyMessageUpdate(messages, true, true);
                messageControllerRef.get().markAsReadExcludeAudio(msgList);
            }
        }

        /**
         * True when some message in the page has tmpFirstMessage's id. False for an empty page, a
         * null tmpFirstMessage or an empty id.
         */
        private boolean isLastMessasgeInMsgs(List<Message> messages) {
            if (CollectionUtils.isEmpty(messages)) {
                return false;
            }

            if (messageControllerRef.get().tmpFirstMessage == null) {
                return false;
            }

            String messageId = messageControllerRef.get().tmpFirstMessage.getId();
            if (TextUtils.isEmpty(messageId)) {
                return false;
            }
            boolean find = false;
            for (Message message : messages) {
                if (messageId.equals(message.getId())) {
                    find = true;
                    break;
                }
            }
            return find;
        }

        @Override
        public void onFailed(final String code, final String reason) {
            // One retry while tryCount is 0, through fetchMessageList with tmpFirstMessage. After
            // that, the spinner stops and the failure is reported and counted.
            if (messageControllerRef.get().tryCount < 1) {
                messageControllerRef.get().tryCount++;
                messageControllerRef.get().fetchMessageList(messageControllerRef.get().tmpFirstMessage, messageControllerRef.get().currentRefreshCount);
            } else {
                EIMLogUtil.i(TAG, "failed fetchMessageList : " + code);
                if (messageControllerRef.get().swipeRefreshLayoutRef != null && messageControllerRef.get().swipeRefreshLayoutRef.get().isRefreshing()) {
                    messageControllerRef.get().swipeRefreshLayoutRef.get().setRefreshing(false);
                }

                EIMLogManager.getInstance().reportIMError(String.format("[updateMessage] fetchMessageList onException, conversationId: %s, code: %s, reason: %s", messageControllerRef.get().conversationId, code, reason), new Throwable(""));
                ApfUtils.logCount("UpdateMessageFail", null, new HashMap<String, Object>() {
                    {
                        put("msg", String.format("[updateMessage] fetchMessageList onException, conversationId: %s, code: %s, reason: %s", messageControllerRef.get().conversationId, code, reason));
                    }
                });
            }
        }
    }

    /**
     * Registered in setup and removed in cancel. getEimUserId ties it to this controller's user.
     * Most events reach the list through the notify and filter helpers, which queue their work on
     * messageHandler.
     */
    private EIMMessageListener messageStatusListener = new EIMMessageListener() {
        @Override
        public String getEimUserId() {
            return eimUserId;
        }

        @Override
        public void onMessageSending(List<EIMMessage> eimMessage) {
            for (EIMMessage tmpMessage : eimMessage) {
                EIMLogUtil.d(TAG, "onMessageSending: " + tmpMessage.getLocalId() + "-status:"
                    + tmpMessage.getStatus().getValue());
                // While an older page is shown, the whole batch is skipped at its first message.
                if (hasMore) {
                    return;
                }
                filterAndNotify(tmpMessage);
            }

        }

        @Override
        public void onMessageSendFailed(List<EIMMessage> eimMessage) {
            LogMsg.buildMsg("onMessageSendFailed").addDetail(4, eimMessage).submit();
            for (EIMMessage tmpMessage : eimMessage) {
                EIMLogUtil.d(TAG, "onMessageSendFailed: " + tmpMessage.getLocalId() + "-status:" + tmpMessage.getStatus().getValue());
                notifySendStateMessage(tmpMessage, true);
            }
        }

        @Override
        public void onMessageSendSuccess(List<EIMMessage> eimMessage) {
            // A send that succeeds while older history is shown reloads the newest page instead of
            // appending.
            if (hasMore) {
                refreshAllMsg();
                return;
            }
            LogMsg.buildMsg("onMessageSendSuccess").addDetail(4, eimMessage).submit();
            for (EIMMessage tmpMessage : eimMessage) {
                EIMLogUtil.d(TAG, "onMessageSendSuccess: " + tmpMessage.getLocalId() + "-status:" + tmpMessage.getStatus().getValue());
                Message message = messageHelper.convert(tmpMessage);
                if (message != null) {
                    // The first successful send in this process under IM2 clears FIRST_SEND_MSG,
                    // and raises the read-status hint flag when the stored first-read flag is set.
                    if (EIMClient.useIm2() && UIConstants.FIRST_SEND_MSG) {
                        UIConstants.FIRST_SEND_MSG = false;
                        if (UISP.isFirstReadStatus()){
                            UIConstants.SHOULD_READ_STAUS_HINT = true;
                        }
                    }
                }
                // updateFirstSend runs for every sent message, whether or not it converted.
                UISP.updateFirstSend();
                notifySendStateMessage(tmpMessage, true);
                // The cursors follow the sent message, so paging continues from it.
                if (tmpFirstMessage == null) {
                    tmpFirstMessage = tmpMessage;
                }
                tmpLastMessage = tmpMessage;
            }
        }

        @Override
        public void onMessageReceive(List<EIMMessage> eimMessage) {
            LogMsg.buildMsg("onMessageReceive").addDetail(4, eimMessage).submit();
            // While an older page is shown, new messages are not appended; the down tip appears
            // and its click guard is re-armed.
            if (hasMore) {
                isDownClick.set(false);
                showTipView(downTipView.get());
                return;
            }
            for (EIMMessage tmpMessage : eimMessage) {
                EIMLogUtil.i(TAG, "onMessageReceive: " + tmpMessage + ", type: " + (tmpMessage != null ? tmpMessage.getContentType() : ""));

                // Both tasks go onto the same queue, so the row is shown before the message is
                // marked read.
                filterAndNotify(tmpMessage);
                filterAndMarkAsRead(tmpMessage);
                if (tmpFirstMessage == null) {
                    tmpFirstMessage = tmpMessage;
                }

                // The newest received message becomes the forward paging anchor.
                tmpLastMessage = tmpMessage;
            }
        }

        @Override
        public void onMessageBeRead(List<EIMMessage> eimMessage) {
            LogMsg.buildMsg("onMessageBeRead").addDetail(4, eimMessage).submit();
            for (EIMMessage tmpMessage : eimMessage) {
                EIMLogUtil.d(TAG, "onMessageBeRead: " + tmpMessage);
                // Read receipts redraw the row through the state path with keep-bottom.
                notifySendStateMessage(tmpMessage, true);
            }

        }

        @Override
        public void onContentChanged(List<EIMMessage> eimMessage) {

        }

        @Override
        public void onMessageRemoteExtChanged(List<EIMMessage> messages) {
            LogMsg.buildMsg("onMessageRemoteExtChanged").addDetail(4, messages).submit();
            for (EIMMessage tmpMessage : messages) {
                EIMLogUtil.d(TAG, "onMessageRemoteExtChanged" + tmpMessage.getLocalId());
                // Remote extension changes redraw the row without keep-bottom.
                notifySendStateMessage(tmpMessage, false);
            }

        }

        @Override
        public void onMessageRemotePrivateExtChanged(List<EIMMessage> messages) {
            LogMsg.buildMsg("onMessageRemotePrivateExtChanged").addDetail(4, messages).submit();
            // Private extension changes are only logged; the row is not redrawn.
            for (EIMMessage tmpMessage : messages) {
                EIMLogUtil.d(TAG, "onMessageRemotePrivateExtChanged" + tmpMessage.getLocalId());
            }

        }

        @Override
        public void onMessageLocalExtChanged(List<EIMMessage> messages) {
            LogMsg.buildMsg("onMessageLocalExtChanged").addDetail(4, messages).submit();
            for (EIMMessage tmpMessage : messages) {
                EIMLogUtil.d(TAG, "onMessageLocalExtChanged" + tmpMessage.getLocalId());
                // AUDIO is skipped, so markAudioAsRead's local change does not redraw here.
                if (tmpMessage.getContentType() != EIMMessage.ContentType.AUDIO) {
                    notifySendStateMessage(tmpMessage, false);
                }
            }

        }

        @Override
        public void onMessageBeRecalled(List<EIMMessage> messages) {
            for (EIMMessage tmpMessage : messages) {
                EIMLogUtil.d(TAG, "onMessageBeRecalled" + tmpMessage.getLocalId());
                // Recalls go through notifySendStateMessage, which sends rows already in the list
                // to notifyMessageRecall.
                notifySendStateMessage(tmpMessage, true);
            }
            LogMsg.buildMsg("onMessageBeRecalled").addDetail(4, messages).submit();
        }

        @Override
        public void onMessageDelete(List<EIMMessage> messages) {
            // Deletions are only logged here.
            LogMsg.buildMsg("onMessageDelete").addDetail(4, messages).submit();
        }
    };
}
