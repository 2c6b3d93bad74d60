/*
 * Runs one chat conversation screen: it checks the conversation and user ids from the launching
 * intent, loads the conversation and then its members, and only after both succeed builds the
 * toolbar, message list, input bar and panels in setupUi. Control passes from onCreate to
 * ConversationCallback, then obtainMemberInfos, then RefreshMemberConsumer, then setupUi; each
 * stage holds the activity weakly and posts UI work to the main thread. Fields such as
 * isLargeGroup, isSlience, shopid and the controllers are shared between these stages and the
 * conversation, group, emoji and template listeners, which enable or disable input, retitle the
 * toolbar and refresh the list. Every send path, whether text, phrase, voice, image, video,
 * location or card, goes through messageController. Teardown runs in onStop when finishing and
 * again in onDestroy, which also resets the global current conversation and user.
 */
package me.ele.im.limoo.activity;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.alibaba.dingpaas.aim.AIMConvStatus;
import com.alibaba.dingpaas.aim.AIMModule;
import com.alibaba.fastjson.JSONObject;
import com.amap.api.maps.model.LatLng;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;

import io.reactivex.Observable;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.lang.ref.WeakReference;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executor;

import me.ele.im.base.EIMClient;
import me.ele.im.base.EIMConversationAdapter;
import me.ele.im.base.EIMGroupAdapter;
import me.ele.im.base.EIMRoleModel;
import me.ele.im.base.EIMState;
import me.ele.im.base.constant.EIMSdkVer;
import me.ele.im.base.conversation.Announcement.AnnouncementJsonData;
import me.ele.im.base.conversation.Announcement.EIMGroupAnnouncement;
import me.ele.im.base.conversation.EIMConvManager;
import me.ele.im.base.conversation.EIMConversation;
import me.ele.im.base.conversation.EIMConversationImpl;
import me.ele.im.base.emoji.ChatEmoji;
import me.ele.im.base.emoji.network.EmojiLoader;
import me.ele.im.base.emoji.network.IMEmojiloadListener;
import me.ele.im.base.entity.EIMGroupMember;
import me.ele.im.base.group.EIMGroup;
import me.ele.im.base.log.EIMLogManager;
import me.ele.im.base.log.EIMLogUtil;
import me.ele.im.base.log.LogMsg;
import me.ele.im.base.material.EIMMaterialCallBack;
import me.ele.im.base.material.MaterialData;
import me.ele.im.base.material.RequestMaterialBody;
import me.ele.im.base.message.EIMMessageBuilder;
import me.ele.im.base.mist.IMistLoadListener;
import me.ele.im.base.mist.MistTemplateMananger;
import me.ele.im.base.recognizer.EIMSpeechRecognizerCallBack;
import me.ele.im.base.user.EIMUserId;
import me.ele.im.base.user.EIMUserManager;
import me.ele.im.base.ut.EIMUTManager;
import me.ele.im.base.utils.Apf2Utils;
import me.ele.im.base.utils.BizUtils;
import me.ele.im.base.utils.CollectionUtils;
import me.ele.im.base.utils.GsonUtils;
import me.ele.im.base.utils.LimooSwitchManager;
import me.ele.im.base.utils.model.Command;
import me.ele.im.limoo.LIMRouter;
import me.ele.im.limoo.activity.emoticon.EmoticonPanel;
import me.ele.im.limoo.activity.emoticon.EmoticonPanelController;
import me.ele.im.limoo.activity.extension.AnnouncementController;
import me.ele.im.limoo.activity.extension.ExtensionPanelController;
import me.ele.im.limoo.activity.extension.ExtensionUtils;
import me.ele.im.limoo.activity.member.AtMemberView;
import me.ele.im.limoo.activity.member.IAddAtTextListener;
import me.ele.im.limoo.activity.member.UTTrackUtils;
import me.ele.im.limoo.activity.message.HandView;
import me.ele.im.limoo.plugin.LIMPluginManager;
import me.ele.im.limoo.plugin.imp.LIMCommandPlugin;
import me.ele.im.limoo.skin.LIMSkinManager;
import me.ele.im.limoo.utils.KeyboardHelper;
import me.ele.im.limoo.utils.PhraseClick;
import me.ele.im.limoo.utils.ThreadUtils;
import me.ele.im.location.LocationPermissionUtils;
import me.ele.im.location.LocationResult;
import me.ele.im.location.LocationUtils;
import me.ele.im.location.ShowLocateActivity;
import me.ele.im.uikit.AppUtils;
import me.ele.im.uikit.BaseIMActivity;
import me.ele.im.uikit.EIMBannerListener;
import me.ele.im.uikit.EIMBannerView;
import me.ele.im.uikit.EIMCallback;
import me.ele.im.uikit.EIMImageLoaderAdapter;
import me.ele.im.uikit.EIMManager;
import me.ele.im.uikit.EIMPopUpCallBack;
import me.ele.im.uikit.EIMRailListener;
import me.ele.im.uikit.EIMRailView;
import me.ele.im.uikit.ImagePreviewActivity;
import me.ele.im.uikit.MemberInfo;
import me.ele.im.uikit.MemberManager;
import me.ele.im.uikit.MessageController;
import me.ele.im.uikit.R;
import me.ele.im.uikit.bean.ShortCutBean;
import me.ele.im.uikit.bean.ShortCutBeanType4;
import me.ele.im.uikit.camera.CameraUtils;
import me.ele.im.uikit.camera.PermissionUtils;
import me.ele.im.uikit.conversation.ConversationHelper;
import me.ele.im.uikit.conversation.ConversationInfo;
import me.ele.im.uikit.conversation.ConversationStatusManager;
import me.ele.im.uikit.db.UISP;
import me.ele.im.uikit.internal.ActivityResultDelegate;
import me.ele.im.uikit.internal.DialogDelegate;
import me.ele.im.uikit.internal.ExecutorManager;
import me.ele.im.uikit.internal.IMServiceDelegate;
import me.ele.im.uikit.internal.Lazy;
import me.ele.im.uikit.internal.SystemUIUtils;
import me.ele.im.uikit.internal.UI;
import me.ele.im.uikit.menu.MenuController;
import me.ele.im.uikit.message.SpeechRecognizeStatus;
import me.ele.im.uikit.message.Utils;
import me.ele.im.uikit.message.model.IMCardOderInfo;
import me.ele.im.uikit.message.model.ShopInfoBean;
import me.ele.im.uikit.message.model.VoiceMessage;
import me.ele.im.uikit.message.rank.UserRankCallBack;
import me.ele.im.uikit.message.rank.UserRankController;
import me.ele.im.uikit.negativerating.NegativeRatingManager;
import me.ele.im.uikit.phrase.EditPhraseActivity;
import me.ele.im.uikit.phrase.EditPhraseActivityEx;
import me.ele.im.uikit.phrase.IPhrasePanelController;
import me.ele.im.uikit.phrase.OnEditPhraseListener;
import me.ele.im.uikit.phrase.OnSendPhraseListener;
import me.ele.im.uikit.phrase.PhraseDataMananger;
import me.ele.im.uikit.phrase.PhrasePanelController;
import me.ele.im.uikit.phrase.PhrasePanelControllerEx;
import me.ele.im.uikit.service.config.EIMAPI;
import me.ele.im.uikit.shortcut.MeterialShortCutBean;
import me.ele.im.uikit.shortcut.OnSendAtTextListener;
import me.ele.im.uikit.shortcut.ShortCutPanel;
import me.ele.im.uikit.text.TextAtModel;
import me.ele.im.uikit.text.TextPanelController;
import me.ele.im.uikit.ui_upgrade.FontThemeManager;
import me.ele.im.uikit.voice.SpeechRecognizerController;
import me.ele.im.uikit.voice.VoiceController;
import me.ele.im.uikit.voice.VoicePlayerManager;
import me.ele.im.uikit.widget.RichEditText;
import me.ele.im.uikit.widget.RichInputBar;
import me.ele.privacy.error.InvokeOriginalMethodException;

import p.r.o.x.y.PrivacyApi;

/**
 * The activity implements the panel, voice, phrase, at-member and SDK status callbacks itself, so
 * those components call straight back into it. Many callbacks null-check the controller they need
 * because they can arrive before setupUi creates it.
 */
public class LIMActivity extends BaseIMActivity implements EmoticonPanel.OnEmoticonListener,
    IAddAtTextListener, ConversationStatusManager.Listener, ActivityResultDelegate, DialogDelegate,
    IMServiceDelegate, OnEditPhraseListener, OnSendPhraseListener, OnSendAtTextListener, VoiceController.OnSendVoiceListener, RichInputBar.OnSendTextListener, RichInputBar.OnTextChangeListener {

  /**
   * Broadcast contract read by mBroadcastReceiver: a broadcast with this action and non-empty
   * content appends the text to the input bar, and the boolean extra opens the keyboard (default
   * false).
   */
  public static final String LIMACTIVITY_INPUT_ACTION = "limoo_input_action";
  public static final String LIMACTIVITY_INPUT_CONTENT = "limoo_input_content";
  public static final String LIMACTIVITY_INPUT_BE_SHOW_KEYBOARD = "limoo_input_be_show_keyboard";

  /**
   * This is a Handler message code, not an activity request code: setupMessageList posts it to
   * mHandler to flush media results cached before messageController existed.
   */
  public static final int LIM_CODE_MESSAGE_MEDIA_RESULT = 1736;
  /**
   * Request codes are matched in onActivityResult and the REQUEST_PERMISSIONS_* values in
   * onRequestPermissionsResult; any other permission code, including REQUEST_CODE_AUDIO, falls
   * through to super.
   */
  public static final int REQUEST_CODE_CAMERA = 102;
  public static final int REQUEST_CODE_GALLERY = 103;
  public static final int REQUEST_CODE_LOCATION = 104;
  public static final int REQUEST_PERMISSIONS_CAMERA = 10701;
  public static final int REQUEST_PERMISSIONS_LOCATION = 10801;
  public static final int REQUEST_PERMISSIONS_SHOW_LOCATION = 10901;
  public static final int REQUEST_PERMISSIONS_GALLERY = 105;
  public static final int REQUEST_CODE_GALLERY_DIY = 1031;

  /**
   * These are the phrase editor results. Each one only refreshes phrasePanelController, and there
   * is one code for each editor variant chosen by the Phrase_switch flag.
   */
  public static final int REQUEST_CODE_PHRESE = 106;
  public static final int REQUEST_CODE_PHRESE_EX = 107;

  private static final String TAG = LIMActivity.class.getSimpleName();
  /**
   * Page name and SPM segment used for page appear/disappear tracking and as the first part of the
   * "%s.%s.%s" spm strings built for clicks and exposures.
   */
  public static final String PAGE_NAME = "Page_elemeIM";
  public static final String SPM_B = "bx24059";

  private static final int REQUEST_CODE_AUDIO = 101;

  /**
   * Holds custom-picker results that arrive while messageController is still null, keyed by
   * arrival time in milliseconds. Two results in the same millisecond share a key, so only the
   * later one is kept. handleCachedMediaResult flushes the cache.
   */
  private ConcurrentHashMap<Long, Intent> cachedResult = new ConcurrentHashMap<>();
  private Disposable memberDisposable;
  private Disposable convDisposable;
  private boolean isLargeGroup = false;
  /**
   * Stays "0" unless setShopId finds a matching member id; it is passed to the shortcut panel and
   * sent with page-disappear tracking.
   */
  private String shopid = "0";

  /**
   * Counts member-load retries: RefreshMemberErrorConsumer retries while this is below 2, so there
   * are three attempts in all, and a successful load resets it to 0.
   */
  private int tryCount = 0;

  private String conversationId;
  private String eimUserId;
  private String scene;
  private String chatType;
  private String industryType;

  /**
   * True while the input bar is disabled. disableInputBar sets it and enableInputBar clears it,
   * and it is read when the shortcut panel is set up and before input-bar exposure tracking.
   */
  private boolean isSlience = false;
  /**
   * Holds speech-to-text state per message id. speechRecognize only acts on messages already
   * present here, and getVoiceTransferMap hands out the live map.
   */
  private ConcurrentHashMap<String, SpeechRecognizeStatus> recognizeMap = new ConcurrentHashMap<>();
  private CountDownTimer replyCount;
  private VoiceController voiceController;
  private SpeechRecognizerController recognizeController;

  /**
   * Conversation-level SDK listener, registered in judgeSlience and removed in onDestroy. On each
   * update it reapplies input-bar state, remote commands, exposure tracking and the keyboard menu.
   */
  private EIMConversationAdapter conversationAdapter = new EIMConversationAdapter() {
    @Override
    public String getEimUserId() {
      return LIMActivity.this.eimUserId;
    }

    @Override
    public void onUpdate(List<EIMConversation> list) {
      super.onUpdate(list);
      negativeRatingInputProcess();
      // negativeRatingInputProcess returns false only for groups that are not large, after
      // enabling their input bar; only then are the conversation's remote commands run.
      if (!negativeRatingInputProcess()) {
        executeSlienceCommand();
      }
      UTExposureInputBarEntrance();
      refreshKeyBoardMenu();
    }

    @Override
    public void onSilenceChange(List<EIMConversation> list) {
      super.onSilenceChange(list);
      // Silence changes can arrive for several conversations at once, so only the one whose id
      // equals this screen's conversationId is applied.
      EIMConversation curConversation = getCurConversation(LIMActivity.this.conversationId, list);
      if (curConversation == null) {
        return;
      }
      checkGroupSilence(curConversation);
    }

    // Searches the list in order by id. Null entries and entries with an empty id are skipped, and
    // a null or empty list gives null.
    private EIMConversation getCurConversation(String cid, List<EIMConversation> list) {
      if (list == null || list.size() == 0) {
        return null;
      }
      for (EIMConversation conversation : list) {
        if (conversation != null && !TextUtils.isEmpty(conversation.getId())
            && conversation.getId().equals(cid)) {
          return conversation;
        }
      }
      return null;
    }

    @Override
    public void onRemoteExtChanged(List<EIMConversation> list) {
      super.onRemoteExtChanged(list);
      // Robots are taken from the globally current conversation, not from the changed list.
      EIMConversation conversation = EIMConvManager.getInstance().getConversation();
      if (conversation != null) {
        MemberManager.INT().setRobots(conversation.getRobotInfo());
      }
      // The title comes from the first changed conversation's "conversation_title" business value.
      // It is written back into the intent's TITLE extra, so a repeat of the same title is
      // ignored, and an empty title never replaces the current one.
      if (getIntent() != null && menuController != null && list != null && list.size() > 0) {
        String title = ExtensionUtils.getRemoteValueFromExtBusiness(list.get(0), "conversation_title");
        if (!TextUtils.isEmpty(title) && !title.equals(getIntent().getStringExtra("me.ele.im.extra.TITLE"))) {
          getIntent().putExtra("me.ele.im.extra.TITLE", title);
          menuController.setTitle(title, "");
        }
      }
    }

    @Override
    public void onMemberChanged(List<EIMConversation> list) {
      super.onMemberChanged(list);
      // The adapter is only registered from judgeSlience, after initInputView has created
      // mShorCutPanel, so the panel is non-null here.
      mShorCutPanel.onMemberChanged();
    }
  };

  private AtMemberView mAtMemberView;

  /**
   * Target of the last checkLocationPermission call, kept so showLocateActivity can still open it
   * after the permission round trip.
   */
  private LatLng mLatLng;
  private String mLocationTitle;
  private String mLocationAddress;
  //是否第一次显示at消息
  private boolean mFirstShowAtRole = false;

  /**
   * Play and listener paths use get(), while the release paths in onPause, onStop and
   * onBeginRecord use opt() and null-check its result.
   */
  private Lazy<VoicePlayerManager> voicePlayerManagerLazy = new Lazy<VoicePlayerManager>() {
    @Override
    protected VoicePlayerManager newInstance() {
      // Built with the application context rather than the activity.
      return new VoicePlayerManager(LIMActivity.this.getApplicationContext());
    }
  };

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    // The theme is applied before setContentView so the inflated layout uses the font theme from
    // getThemeId, which subclasses may override.
    setTheme(getThemeId());

    LIMPluginManager.register("command", LIMCommandPlugin.class);
    EIMUTManager.getInstance().skipPage(this);
    EIMUTManager.getInstance().startExpoTrack(this);
    Window mWindow = getWindow();
    // 浅色状态栏，背景透明
    if (SystemUIUtils.setLightStatusBar(mWindow, true)) {
      SystemUIUtils.setStatusBarColor(mWindow, Color.TRANSPARENT);
    }
    // The keyboard starts hidden and the window resizes for it. onDialogShow switches to
    // ADJUST_NOTHING and onDialogDismiss restores exactly these flags.
    mWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
    setContentView(R.layout.lim_activity_im);
    Intent intent = getIntent();
    Object extras = intent != null ? intent.getExtras() : null;
    LogMsg.buildMsg("onCreate").addDetail(4, extras == null ? "extra is null" : extras).tag(TAG).submit();

    // scene, chatType and industryType come straight from extras and may be null. chatType
    // "promise" enables the merchant shortcut reload in InternalGroupAdapter, and scene and
    // industryType go into the toolbar material request.
    scene = intent.getStringExtra("me.ele.im.extra.SCENE");
    chatType = intent.getStringExtra("me.ele.im.extra.CHAT_TYPE");
    //透传的limoo_ext信息
    Utils.Limoo_ext = intent.getStringExtra("me.ele.im.extra.LIMOO_EXT");
    //行业类型
    industryType = intent.getStringExtra("me.ele.im.extra.INDUSTRY_TYPE");

    // The SDK version is set before any conversation or user lookups below.
    EIMClient.setImVersion(EIMSdkVer.SDK_2_0);

    conversationId = intent.getStringExtra("me.ele.im.extra.CONVERSATION_ID");
    eimUserId = intent.getStringExtra("me.ele.im.extra.EIM_USER_ID");
    // Both ids are required. Without them the error is reported and the activity finishes before
    // any manager, listener or subscription is set up, and the pop-up at the end is skipped.
    if (TextUtils.isEmpty(conversationId) || TextUtils.isEmpty(eimUserId)) {
      LogMsg.buildMsg("conversationId or eimUserId is null").e().submit();
      EIMLogManager.getInstance().reportIMError("LoadConvFail", null);
      finish();
      return;
    }

    {
      // These globals identify the current user and conversation for the SDK managers; onDestroy
      // resets them to an empty id and null.
      EIMUserManager.INT().setCurrentEimUserId(new EIMUserId(eimUserId));
      EIMConvManager.getInstance().setCurCid(conversationId);
      // Defaults to true when the extra is absent.
      EIMMessageBuilder.isNeedSetReceiver = intent.getBooleanExtra("me.ele.im.extra.MESSAGING_RECEIVER_ENABLE", true);


      // The role type is null when the extra is absent, since casting null succeeds.
      EIMUserManager.INT().setRoleType((EIMRoleModel.EIMRoleType) intent.getSerializableExtra("me.ele.im.extra.EXTRA_MESSAGE_ROLE_TYPE"));
      // statusManager reports conversation add, delete, remote-ext and status changes back through
      // this activity's Listener methods; onStop clears the listener when finishing.
      statusManager = new ConversationStatusManager(eimUserId, conversationId);
      statusManager.setListener(this);
      userRankController = new UserRankController(this, mUserRankLoader);
      MemberManager.INT().setData(eimUserId, conversationId);
      // The banner, rail and input views are bound now, before the conversation loads, so early
      // banner title updates and shortcut-panel calls find their targets.
      setupCustomView((FrameLayout) findViewById(R.id.custom_view_holder), intent);
      setUpRailView((FrameLayout) findViewById(R.id.rail_view_holder), intent);
      initInputView();
      // First async stage. ConversationCallback stores the conversation and starts the member
      // load; a load error reports LoadConvFail and finishes the screen. onDestroy disposes the
      // subscription.
      convDisposable = ConversationHelper.getConversationInfo(eimUserId, conversationId)
          .subscribe(
              new ConversationCallback(intent, this, eimUserId, conversationId),
          new Consumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) throws Exception {
              EIMLogManager.getInstance().reportIMError("LoadConvFail", null);
              finish();
            }
          });
    }

    // The pop-up runs whether or not the conversation load later succeeds.
    setUpShowPopUp(this, intent);
  }

  /**
   * The default follows the global font theme; subclasses may override it to use a different
   * theme.
   */
  protected int getThemeId(){
    return FontThemeManager.getInstance().getFontTheme();
  }


  /**
   * Optional pop-up hook: the class named by SHOW_POP is loaded with CUSTOM_DATA and created
   * through its no-arg constructor. A load failure, an instantiation failure or a wrong type
   * silently skips the pop-up, unlike the banner view, which rethrows.
   */
  private void setUpShowPopUp(Context context, Intent intent) {
    String popClsName = intent.getStringExtra("me.ele.im.extra.SHOW_POP");
    if (TextUtils.isEmpty(popClsName)) {
      return;
    }
    final Bundle customData = intent.getBundleExtra("me.ele.im.extra.CUSTOM_DATA");
    EIMPopUpCallBack callBack;
    try {
      callBack = (EIMPopUpCallBack) classLoader.loadClass(customData, popClsName).newInstance();
      if (callBack == null) {
        return;
      }
    } catch (Exception e) {
      return;
    }
    callBack.onShowPop(context, customData);
  }

  private ConversationStatusManager statusManager;

  /**
   * Returns false for a null intent or an absent extra. When it returns true, judgeSlience skips
   * the conversation's remote commands.
   */
  private boolean isForbiddenInvalid(Intent intent) {
    if (intent == null) {
      return false;
    }
    return intent.getBooleanExtra("me.ele.im.extra.be.Forbidden.Invalid", false);
  }

  /**
   * The emoticon panel's send button sends whatever is typed, through the same checks as a
   * keyboard send.
   */
  @Override
  public void onSendEmoticon() {
    onSendText(richInputBar.getText());
  }

  /**
   * Delete in the emoticon panel undoes the input bar's last input step.
   */
  @Override
  public void onDeleteEmoticon() {
    richInputBar.inputUndo();
  }

  /**
   * The emoji is inserted into the text by name and also recorded as recently used.
   */
  @Override
  public void onSelectEmoticon(ChatEmoji emoji) {
    richInputBar.addText(emoji.emojiName);
    emoticonPanelController.updateRecentlyEmoji(emoji);
  }

  /**
   * Receives LIMACTIVITY_INPUT_ACTION broadcasts. It is registered in setupUi, so broadcasts sent
   * before the member list loads are not received.
   */
  private BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {
    @Override
    public void onReceive(Context context, Intent data) {
      if (!LIMACTIVITY_INPUT_ACTION.equals(data.getAction())) {
        return;
      }
      String content = data.getStringExtra(LIMACTIVITY_INPUT_CONTENT);
      if (TextUtils.isEmpty(content)) {
        return;
      }
      boolean beShowKeyBoard = data.getBooleanExtra(LIMACTIVITY_INPUT_BE_SHOW_KEYBOARD, false);
      addTextTpInput(content, beShowKeyBoard);
    }

  };

  /**
   * Does nothing when the input bar is missing or the content is empty.
   */
  private void addTextTpInput(final String content, final boolean show) {
    if (richInputBar == null) {
      return;
    }
    if (TextUtils.isEmpty(content)) {
      return;
    }
    richInputBar.addText(content);
    if (show) {
      richInputBar.showKeyboard();
    }
  }

  /**
   * On API 26 and above the flags overload is used with RECEIVER_NOT_EXPORTED; older versions use
   * the plain registration.
   */
  private void registerBroad() {
    IntentFilter intentFilter = new IntentFilter();
    intentFilter.addAction(LIMACTIVITY_INPUT_ACTION);
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
      registerReceiver(mBroadcastReceiver, intentFilter, Context.RECEIVER_NOT_EXPORTED);
    } else {
      registerReceiver(mBroadcastReceiver, intentFilter);
    }
  }

  /**
   * Called from both onStop (when finishing) and onDestroy. Unregistering a receiver that is not
   * registered throws IllegalArgumentException, so a second call, or a call when setupUi never
   * ran, is caught here.
   */
  private void unRegisterBroad() {
    try {
      unregisterReceiver(mBroadcastReceiver);
    } catch (Throwable e) {
      e.printStackTrace();
    }
  }


  /**
   * Switches the emoticon panel's send button background depending on whether the bar holds text.
   */
  @Override
  public void onChangeText(boolean hasInput) {
    emoticonPanelController.updateButtonBg(hasInput);
  }

  /**
   * Opens the member picker with showAtAll set to true; onShowAtOther opens it with false.
   */
  @Override
  public void onAddAtText() {
    showAtMemberView(true);
  }

  @Override
  public void onShowAtOther() {
    showAtMemberView(false);
  }

  /**
   * Acts only when the new_at_member_switch flag is on and the conversation is a large group. The
   * picker view is created once and reused, and closing it refocuses the input through
   * onDismissListener.
   */
  private void showAtMemberView(boolean showAtAll) {
    if (!LimooSwitchManager.getInstance().getSwitchValue("new_at_member_switch")) {
      return;
    }
    if (!isLargeGroup) {
      return;
    }
    me.ele.im.uikit.internal.Utils.hideKeyboard(richInputBar);
    if (mAtMemberView == null) {
      mAtMemberView = new AtMemberView(this, getImageLoader());
      mAtMemberView.setOnAddAtTextListener(this);
    }
    {
      // Exposure tracking is only sent for the @all variant; a new unattached View is used when
      // the picker has no parent view yet.
      if (showAtAll) {
        View view = mAtMemberView.getParentView();
        if (view == null) {
          view = new View(this);
        }
        UTTrackUtils.showUT(view, "大群");
      }
    }
    mAtMemberView.show(eimUserId,conversationId, onDismissListener, showAtAll);
  }

  private AtMemberView.onDismissListener onDismissListener = new AtMemberView.onDismissListener() {
    @Override
    public void dismiss() {
      // After the picker closes, the input bar regains focus and the keyboard opens.
      richInputBar.focusAndShowInput();
    }
  };

  /**
   * Shows a non-cancelable notice. Confirming calls groupKickoutCallback when it is set and then
   * finishes. The announcement hash for this conversation is cleared as soon as the dialog shows,
   * and any failure while showing it is only printed.
   */
  public void showKickOutDialog(String content) {
    try {
      AlertDialog.Builder builder = new AlertDialog.Builder(LIMActivity.this);
      builder.setMessage(content).setPositiveButton("确认", new DialogInterface.OnClickListener() {
        public void onClick(DialogInterface dialog, int which) {
          if (groupKickoutCallback != null) {
            groupKickoutCallback.onCallBack(getApplicationContext(), eimUserId, conversationId);
          }
          finish();
        }
      });
      builder.setCancelable(false);
      builder.show();

      //清除公告内容hash缓存
      UISP.removeAnnouncementContentHash(conversationId);
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  /**
   * Scans the raw conversation's members for the first id that starts with "3" and is longer than
   * two characters, and keeps the text after its first two characters; for example "3x9876" gives
   * "9876". Null inputs or no match leave shopid unchanged. This must run before initShortCutPanel
   * reads shopid.
   */
  public void setShopId(ConversationInfo conversationInfo) {
    try {
      if (conversationInfo == null) {
        return;
      }
      if (conversationInfo.getRawConversation() == null) {
        return;
      }
      List<EIMGroupMember> groupMembers = conversationInfo.getRawConversation().getEimGroupMembers();
      if (groupMembers == null || groupMembers.size() == 0) {
        return;
      }
      for (EIMGroupMember member : groupMembers) {
        if (member == null) {
          continue;
        }
        if (TextUtils.isEmpty(member.getId())) {
          continue;
        }
        String id = member.getId();
        if (id.startsWith("3")) {
          int length = id.length();
          if (length > 2) {
            shopid = id.substring(2);
            break;
          }
        }
      }
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  /**
   * Second async stage, subscribed on the io scheduler. Success goes to RefreshMemberConsumer,
   * which builds the UI; failure goes to RefreshMemberErrorConsumer, which calls this method again
   * to retry.
   */
  private void obtainMemberInfos(Intent intent) {

    memberDisposable = MemberManager.INT().refreshMemberInfos()
        .subscribeOn(Schedulers.io())
        .subscribe(
            new RefreshMemberConsumer(this,intent),
            new RefreshMemberErrorConsumer(this));
  }

  private UserRankController userRankController;

  /**
   * Rank data is requested only when the group is not large, there is no negative rating, the
   * conversation id and member list are non-empty, and the user-rank switch is on. On success the
   * whole message list is redrawn through refreshMistItem.
   */
  private void requestRankData(List<MemberInfo> list) {
    if (isLargeGroup) {
      return;
    }
    if (isNegative()) {
      return;
    }
    if (TextUtils.isEmpty(conversationId)) {
      return;
    }
    if (list == null || list.isEmpty()) {
      return;
    }
    if (!LimooSwitchManager.beUseUserRank()) {
      return;
    }
    userRankController.requestData(conversationId, list, new UserRankCallBack() {
      @Override
      public void onSuccess() {
        refreshMistItem("");
      }
    });
  }

  /**
   * The emoji loader calls this from its listener, so the panel update is posted to the UI thread.
   * The controller stays null until initInputBar runs.
   */
  private void refreshEmojiPanel(final boolean isSuc) {
    runOnUiThread(new Runnable() {
      @Override
      public void run() {
        if (emoticonPanelController == null) {
          return;
        }
        emoticonPanelController.refreshEmojiPanel(isSuc);
      }
    });
  }

  /**
   * Text for the disabled bar when the conversation is deleted: "禁言中" for large groups, "会话已结束"
   * otherwise.
   */
  private String disableContent() {
    if (isLargeGroup) {
      return "禁言中";
    }
    return "会话已结束";
  }

  /**
   * Fetches the group announcement. A null result or null announcement data is ignored, and
   * display is posted to the UI thread so the callback may arrive on any thread. It runs again on
   * announcement-change events from InternalGroupAdapter.
   */
  private void setupAnnouncement() {
    ConversationHelper.getConversationAnnouncement(eimUserId, conversationId,
            new EIMCallback<EIMGroupAnnouncement>() {
              @Override
              public void onResult(EIMGroupAnnouncement result) {
                if (result == null) {
                  return;
                }
                if (result.getAnnouncementData() == null) {
                  return;
                }
                final AnnouncementJsonData announcement = result.getAnnouncementData();
                runOnUiThread(new Runnable() {
                  @Override
                  public void run() {
                    if (mAnnController == null) {
                      return;
                    }
                    mAnnController.showAnnouncement(announcement);
                  }
                });
              }
            });
  }

  /**
   * Runs after member info has loaded. Group, emoji and Mist listeners registered here are removed
   * in onStop when finishing and again in onDestroy, and the broadcast receiver is registered here too.
   */
  private synchronized void setupUi(final Intent intent) {
    Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);

    // setupToolbar runs first so menuController exists before the group adapter below captures it.
    setupToolbar(toolbar, intent);
    final String showRole = intent.getStringExtra("me.ele.im.extra.SHOW_AT_ROLE");
    // The at-role prefill waits 300 ms and is dropped if the input bar has been disabled by then.
    // mFirstShowAtRole makes onSendAtText skip opening the keyboard this one time.
    if (!TextUtils.isEmpty(showRole)) {
      toolbar.postDelayed(new Runnable() {
        @Override
        public void run() {
          if (isDisableInputBar()){
            return;
          }
          mFirstShowAtRole = true;
          onShowAtRole(showRole);
        }
      }, 300);
    }
    // Registered here rather than in onCreate, so the receiver only exists once the UI is built;
    // see unRegisterBroad.
    registerBroad();
    // After one second the shortcut panel hides itself if nothing has been loaded into it.
    toolbar.postDelayed(new Runnable() {
      @Override
      public void run() {
        hideShorCutPanelIfEmpty();
      }
    }, 1000L);

    RecyclerView messageList = (RecyclerView) findViewById(R.id.message_list);
    // A skin colour of 0 keeps the layout's own background.
    if (LIMSkinManager.getInstance().getMessageListBgColor() != 0) {
      messageList.setBackgroundColor(LIMSkinManager.getInstance().getMessageListBgColor());
    }
    SwipeRefreshLayout refreshLayout = (SwipeRefreshLayout) findViewById(R.id.refresh_layout);
    HandView up = (HandView) findViewById(R.id.message_up);
    up.setUpHandAtYou();
    HandView next = (HandView) findViewById(R.id.message_next);
    next.setDownHand();
    // messageController is created only on the first setupUi call. unReadCount must already have
    // been set by ConversationCallback by then.
    setupMessageList(messageList, refreshLayout, up, next, intent);
    shopInfoHolder = (FrameLayout) findViewById(R.id.shop_info_holder);
    // The shop or order card holder is filled from intent extras; see setUpShopInfoHolder.
    setUpShopInfoHolder(shopInfoHolder, intent);

    // Enables or disables input according to the current conversation's status; when input is
    // allowed, every input panel is built.
    setupInputBar(intent);

    // The group, emoji and template listeners are registered here with the current menuController
    // and intent. They are removed in onStop when finishing and again in onDestroy.
    internalGroupAdapter = new InternalGroupAdapter(this, MemberManager.INT(), menuController, intent, conversationId, eimUserId);
    EIMState.getInstance().addGroupListener(internalGroupAdapter);


    internalEmojiLoad = new InternalEmojiLoad(this);
    EmojiLoader.INT().addLoadListener(internalEmojiLoad);

    internalMistLoad = new InternalMistLoad(this);
    MistTemplateMananger.INT().addLoadListener(internalMistLoad);
    // Announcements need content_container. Without it mAnnController stays null and announcement
    // results are ignored.
    ViewGroup container = (ViewGroup) findViewById(R.id.content_container);
    if (container != null) {
      mAnnController = new AnnouncementController(this,conversationId,container,getImageLoader(), announcementCallback);
    }
    setupAnnouncement();
    // Applies the large-group silence rules once now; later changes arrive through
    // conversationAdapter.onSilenceChange.
    checkGroupSilence(EIMConvManager.getInstance().getConversation());
  }

  /**
   * Delegates to the shortcut panel, if it exists.
   */
  private void onShowAtRole(String role) {
    if (mShorCutPanel != null) {
      mShorCutPanel.showAtRole(role);
    }
  }

  private InternalGroupAdapter internalGroupAdapter;

  /**
   * Group-level SDK listener. It keeps copies of the conversation id, user id, member manager and
   * menu controller taken in setupUi, and reacts only to events for this conversation. On
   * dismissal or kick-out it disables input and shows the exit dialog.
   */
  private class InternalGroupAdapter extends EIMGroupAdapter {
    private WeakReference<LIMActivity> activityRef;
    private Intent data;
    private String conversationId;
    private String userId;
    private MemberManager memberManager;
    private MenuController menuController;

    InternalGroupAdapter(LIMActivity activity, MemberManager manager, MenuController menu, Intent intent, String cid, String curentId) {
      this.activityRef = new WeakReference<LIMActivity>(activity);
      this.data = intent;
      this.conversationId = cid;
      this.userId = curentId;
      memberManager = manager;
      menuController = menu;
    }

    @Override
    public String getEimUserId() {
      return userId;
    }

    @Override
    public void onDismiss(List<EIMGroup> data) {
      // When Utils.antiShakeCheck() returns true, the event is dropped before any other check.
      if (me.ele.im.uikit.internal.Utils.antiShakeCheck()) {
        return;
      }
      // The activity must still exist and be neither destroyed nor finishing before any UI is
      // touched.
      if (activityRef.get() == null) {
        return;
      }
      if (activityRef.get().isDestroyed()) {
        return;
      }
      if (activityRef.get().isFinishing()) {
        return;
      }
      super.onDismiss(data);
      if (data != null) {
        for (EIMGroup group : data) {
          if (group.getId().equals(conversationId)) {
            if (activityRef.get() == null) {
              return;
            }
            // Large groups show the reason on the disabled bar. Other groups pass an empty reason,
            // which makes disableInputBar fall back to the default disabling text because
            // disableKeyboardOperation supplies an empty Intent.
            if (activityRef.get().isLargeGroup) {
              activityRef.get().disableKeyboardOperation("当前群聊已经被解散");
            } else {
              activityRef.get().disableKeyboardOperation("");
            }
            // The dialog is shown after input is disabled, so the bar is already hidden behind it.
            activityRef.get().showKickOutDialog("当前群聊已经被解散");
          }
        }
      }
    }

    @Override
    public void onKickOut(List<EIMGroup> data) {
      if (me.ele.im.uikit.internal.Utils.antiShakeCheck()) {
        return;
      }
      super.onKickOut(data);
      if (data != null) {
        for (EIMGroup group : data) {
          // Unlike onDismiss, groups with a null id are skipped here, and the activity's destroyed
          // or finishing state is not checked.
          if (group.getId() != null) {
            if (group.getId().equals(conversationId)) {
              if (activityRef.get() == null) {
                return;
              }
              if (activityRef.get().isLargeGroup) {
                activityRef.get().disableKeyboardOperation("你已被移出此群");
              } else {
                activityRef.get().disableKeyboardOperation("");
              }
              activityRef.get().showKickOutDialog("你已被移出此群");
            }
          }

        }
      }
    }

    /**
     * Mirrors additions into MemberManager. Empty lists and a single added member whose id starts
     * with "9" (isAddRobot) are ignored. The full member list is then sent for ranking again, and
     * the toolbar icons are redrawn without the current user.
     */
    @Override
    public void onMemberAdd(List<EIMGroupMember> datas) {
      super.onMemberAdd(datas);
      if (CollectionUtils.isEmpty(datas)) {
        return;
      }
      if (isAddRobot(datas)) {
        return;
      }
      List<MemberInfo> nodes = MemberManager.INT().getMemberInfoList(datas, conversationId);
      if (CollectionUtils.isEmpty(nodes)) {
        return;
      }
      memberManager.addMemberList(nodes);
      requestRankData(MemberManager.INT().getMemberList());
      if (menuController != null) {
        menuController.updateMemberIcons(memberManager.getMemberListWithoutMine());
      }
      // In "promise" chats, when a merchant joins and the shortcut bar is enabled, the toolbar
      // shortcuts are loaded again.
      if ("promise".equals(chatType) && memberManager.isMerchantAdded(datas) && isEnableRvFunction(getIntent())) {
        loadNewShortCutData();
      }

    }

    /**
     * True only for a one-element list whose member id starts with "9". Any other size, a null
     * member or an empty id gives false, and any exception is swallowed as false.
     */
    private boolean isAddRobot(List<EIMGroupMember> datas) {
      try {
        if (datas != null && datas.size() == 1) {
          if (datas.get(0) == null) {
            return false;
          }
          EIMGroupMember member = datas.get(0);
          if (TextUtils.isEmpty(member.getId())) {
            return false;
          }
          return member.getId().startsWith("9");
        }
      } catch (Exception e) {
      }
      return false;
    }

    @Override
    public void onMemberDel(List<EIMGroupMember> datas) {
      super.onMemberDel(datas);
      // SDK members are first mapped to MemberInfo for this conversation; an empty mapping means
      // there is nothing to remove.
      List<MemberInfo> nodes = MemberManager.INT().getMemberInfoList(datas, conversationId);
      if (CollectionUtils.isEmpty(nodes)) {
        return;
      }
      memberManager.removeMemberList(nodes);
      if (menuController != null) {
        menuController.updateMemberIcons(memberManager.getMemberListWithoutMine());
      }
    }

    @Override
    public void onMemberUpdate(List<EIMGroupMember> datas) {
      // Updates change MemberManager only; unlike add and remove, the toolbar icons are not
      // redrawn.
      super.onMemberUpdate(datas);
      List<MemberInfo> nodes = MemberManager.INT().getMemberInfoList(datas, conversationId);
      if (CollectionUtils.isEmpty(nodes)) {
        return;
      }
      memberManager.UpdateMemberList(nodes);
    }

    @Override
    public void onAnnountChanged(String cid) {
      super.onAnnountChanged(cid);
      // Only announcement changes for this conversation reload the announcement.
      if (!(!TextUtils.isEmpty(cid) && cid.equals(conversationId))) {
        return;
      }
      if (activityRef.get() == null) {
        return;
      }
      activityRef.get().setupAnnouncement();
    }
  }

  private InternalEmojiLoad internalEmojiLoad;

  /**
   * Static and holding the activity weakly, so the listener registered on the EmojiLoader
   * singleton keeps no strong reference to the activity. Events for a destroyed or finishing
   * activity are dropped.
   */
  private static class InternalEmojiLoad implements IMEmojiloadListener {
    private WeakReference<LIMActivity> activityRef;

    public InternalEmojiLoad(LIMActivity activity) {
      activityRef = new WeakReference<LIMActivity>(activity);
    }

    @Override
    public void loadEnd(boolean isSuc) {
      if (activityRef.get() == null) {
        return;
      }
      if (activityRef.get().isDestroyed()) {
        return;
      }
      if (activityRef.get().isFinishing()) {
        return;
      }
      activityRef.get().refreshEmojiPanel(isSuc);
    }
  }

  /**
   * Same pattern as InternalEmojiLoad, for Mist template loads: any finished template triggers a
   * full list refresh.
   */
  private static class InternalMistLoad implements IMistLoadListener {
    private WeakReference<LIMActivity> activityRef;

    public InternalMistLoad(LIMActivity activity) {
      activityRef = new WeakReference<LIMActivity>(activity);
    }

    @Override
    public void loadEnd(String templateId, String data) {
      if (activityRef.get() == null) {
        return;
      }
      if (activityRef.get().isDestroyed()) {
        return;
      }
      if (activityRef.get().isFinishing()) {
        return;
      }
      activityRef.get().refreshMistItem(templateId);
    }
  }

  private InternalMistLoad internalMistLoad;

  /**
   * templateId is not used; every call redraws the whole list through messageController.refresh().
   * The work is posted to the UI thread so callers on any thread can use this method.
   */
  private void refreshMistItem(final String templateId) {

    runOnUiThread(new Runnable() {
      @Override
      public void run() {
        if (messageController == null) {
          return;
        }
        messageController.refresh();
      }
    });

  }

  /**
   * Configures the shortcut panel with the message controller, members, silence state, chat type
   * and shopid. The at-function flag is on only when the @ panel is enabled and there is no
   * negative rating. Because that flag already implies isEnableShowAtPanel, the panel stays
   * visible exactly when isEnableShowAtPanel is true; otherwise it is set to silence mode and
   * hidden.
   */
  private void initShortCutPanel() {
    if (mShorCutPanel == null) {
      return;
    }
    boolean negative = isEnableShowAtPanel(getIntent()) && !NegativeRatingManager.getInstance().isNegativeRating();
    mShorCutPanel.setupInputFunction(messageController, MemberManager.INT(), isSlience, negative, this, chatType, shopid);
    mShorCutPanel.updateMemberNames();
    if (negative || isEnableShowAtPanel(getIntent())) {
      return;
    }
    mShorCutPanel.setSilence(true);
    mShorCutPanel.hide();
  }

  private void setShortCutData(List<ShortCutBean> datas){
    if(mShorCutPanel == null)
      return;
    mShorCutPanel.setShortCutData(datas);
  }

  /**
   * Defaults to true for a null intent or an absent SHOW_SHORT_CUT_BAR extra; isEnableRvFunction
   * is the same check.
   */
  private boolean isShowShortCut(Intent intent){
    if(intent == null)
      return true;
    return intent.getBooleanExtra("me.ele.im.extra.SHOW_SHORT_CUT_BAR", true);
  }

  private boolean isEnableRvFunction(Intent intent){
    return isShowShortCut(intent);
  }

  private  void hideShorCutPanelIfEmpty(){
    if(mShorCutPanel != null)
      mShorCutPanel.hideIfEmpty();
  }
  /**
   * Requests TOOLBAR materials for this industry type, scene and conversation. A non-empty parsed
   * list replaces the panel's data, and an empty one hides the panel. A failure leaves the panel
   * as it is.
   */
  private  void loadNewShortCutData() {
    if(mToolBarLoader == null){
      return;
    }
    RequestMaterialBody body =
        RequestMaterialBody.createBody(this, "TOOLBAR", industryType, scene,
            conversationId);
    mToolBarLoader.load("mtop.alsc.impaas.queryMaterialListWithRule", body, new EIMMaterialCallBack() {
      @Override
      public void onSuccess(List<JSONObject> result) {
        List<ShortCutBean> shortCutBeans = parseJson(result);
        if(shortCutBeans != null && shortCutBeans.size() > 0){
          setShortCutData(shortCutBeans);
        }else{
          hideShorCutPanelIfEmpty();
        }
      }

      @Override
      public void onFail(int errorCode, String args) {
      }

      // Keeps only toolbar materials that have data and a title, and maps them by action type.
      // Type 1 becomes a message shortcut with content and extension, type 2 an action-url
      // shortcut, and type 4 a ShortCutBeanType4 with request and confirm-dialog fields; any other
      // type is dropped. Icon and colour fields are copied for all three. Null or empty input
      // gives an empty list.
      private List<ShortCutBean> parseJson(List<JSONObject> result){
        List<ShortCutBean> shortCutBeans = new ArrayList<>();
        if(result == null || result.size() == 0){
          return shortCutBeans;
        }

        for (JSONObject each : result) {
          if(each == null)
            continue;
          MaterialData data = MaterialData.parse(each.toJSONString());
          if (data == null)
            continue;
          if(TextUtils.isEmpty(data.data)){
            continue;
          }
          if(!data.isToolBar()){
            continue;
          }
          MeterialShortCutBean meterialShortCutBean = MeterialShortCutBean.parse(data.data);
          if(meterialShortCutBean == null)
            continue;
          if(TextUtils.isEmpty(meterialShortCutBean.getTitle())){
            continue;
          }
          if(meterialShortCutBean.getActionType() == 1){
            ShortCutBean shortCutBean = new ShortCutBean();
            shortCutBean.desc = meterialShortCutBean.getTitle();
            shortCutBean.msgType = 1;
            shortCutBean.msgContent = meterialShortCutBean.getContent();
            shortCutBean.extension = meterialShortCutBean.getExtension();
            shortCutBean.iconUrl = meterialShortCutBean.getIcon();
            shortCutBean.titleColor = meterialShortCutBean.getTitleColor();
            shortCutBean.bgColor = meterialShortCutBean.getBgColor();
            shortCutBean.bgFrameColor = meterialShortCutBean.getBgFrameColor();
            shortCutBeans.add(shortCutBean);
          }else if(meterialShortCutBean.getActionType() == 2 ){
            ShortCutBean shortCutBean = new ShortCutBean();
            shortCutBean.desc = meterialShortCutBean.getTitle();
            shortCutBean.msgType = 2;
            shortCutBean.actionUrl = meterialShortCutBean.getActionUrl();
            shortCutBean.iconUrl = meterialShortCutBean.getIcon();
            shortCutBean.titleColor = meterialShortCutBean.getTitleColor();
            shortCutBean.bgColor = meterialShortCutBean.getBgColor();
            shortCutBean.bgFrameColor = meterialShortCutBean.getBgFrameColor();
            shortCutBeans.add(shortCutBean);
          }else if(meterialShortCutBean.getActionType() == 4 ){
            ShortCutBeanType4 shortCutBeanType4 = new ShortCutBeanType4();
            shortCutBeanType4.desc = meterialShortCutBean.getTitle();
            shortCutBeanType4.msgType = 4;
            shortCutBeanType4.requestUri = meterialShortCutBean.getActionRequestUri();
            shortCutBeanType4.paramExtension = meterialShortCutBean.getActionParamExtension();
            shortCutBeanType4.requestType = meterialShortCutBean.getActionRequestType();
            shortCutBeanType4.dialogTitle = meterialShortCutBean.getActionDialogTitle();
            shortCutBeanType4.dialogContent = meterialShortCutBean.getActionDialogContent();
            shortCutBeanType4.dialogCancel = meterialShortCutBean.getActionDialogCancel();
            shortCutBeanType4.dialogConfirm = meterialShortCutBean.getActionDialogConfirm();

            shortCutBeanType4.iconUrl = meterialShortCutBean.getIcon();
            shortCutBeanType4.titleColor = meterialShortCutBean.getTitleColor();
            shortCutBeanType4.bgColor = meterialShortCutBean.getBgColor();
            shortCutBeanType4.bgFrameColor = meterialShortCutBean.getBgFrameColor();

            shortCutBeans.add(shortCutBeanType4);
          }
        }

        return shortCutBeans;
      }
    });
  }

  /**
   * Returns true for large groups without touching the bar. For any other conversation it enables
   * the input bar and returns false, and callers use false as the signal to run the remote
   * commands.
   */
  private boolean negativeRatingInputProcess() {
    if (isLargeGroup) {
      return true;
    }
    enableInputBar();
    return false;
  }


  /**
   * Reuses a menuController already created by a banner slide update. isLargeGroup is passed in
   * with the value it has when setupUi runs.
   */
  private void setupToolbar(Toolbar toolbar, Intent intent) {
    if (menuController == null) {
      menuController = new MenuController(toolbar);
    }
    menuController.setup(this, intent, MemberManager.INT(), isLargeGroup);
    refreshKeyBoardMenu();
  }
  private int unReadCount = 0;

  /**
   * Set by ConversationCallback before the member load starts, and read once when setupMessageList
   * creates the controller.
   */
  public void setUnReadCount(int count) {
    unReadCount = count;
  }

  /**
   * Creates and sets up the message list once; later calls do nothing. 100 ms after creation,
   * mHandler flushes gallery results that arrived while the controller was null.
   */
  private void setupMessageList(
      RecyclerView messageList,
      SwipeRefreshLayout refreshLayout,
      HandView upHandView,
      HandView nextHandView,
      Intent intent) {
    if (messageController == null) {
      messageController = new MessageController(this, messageList, refreshLayout, upHandView, nextHandView);
      messageController.setup(this, intent, MemberManager.INT(), unReadCount,mShortCutClickListener);
      // The message is obtained from mHandler itself, so MediaResultHandler receives
      // LIM_CODE_MESSAGE_MEDIA_RESULT.
      android.os.Message message = mHandler.obtainMessage(LIM_CODE_MESSAGE_MEDIA_RESULT);
      mHandler.sendMessageDelayed(message, 100);
    }
  }

  /**
   * Returns null until setupUi has run.
   */
  public MessageController getMessageController() {
    return messageController;
  }

  /**
   * The panel controllers are created in initInputBar. setupInputBar skips that method when input
   * is disabled, so they can stay null.
   */
  private MenuController menuController;
  private MessageController messageController;
  private IPhrasePanelController phrasePanelController;
  private ExtensionPanelController extensionPanelController;
  private EmoticonPanelController emoticonPanelController;
  private TextPanelController textPanelController;

  private RichInputBar richInputBar;
  private TextView disableView;
  private AnnouncementController mAnnController;

  /**
   * initInputView looks up the panel holders during onCreate. Each panel show method leaves only
   * its own holder visible among phrase, extension and emoticon, and dismissPanels hides all
   * three.
   */
  private FrameLayout panelHolder;
  private FrameLayout extensionPanelHolder;
  private FrameLayout phrasePanelHolder;
  private FrameLayout emoticonPanelHolder;
  private FrameLayout textHolder;
  private FrameLayout mLayoutInputHint;
  private FrameLayout shopInfoHolder;

  private KeyboardHelper keyboardHelper;

  /**
   * Optional banner from BANNER_VIEW_IMPL, loaded with CUSTOM_DATA. Unlike the pop-up hook, a load
   * or instantiation failure is rethrown and so makes onCreate fail. The banner attaches when its
   * holder attaches to the window and detaches with it.
   */
  private void setupCustomView(ViewGroup container, Intent intent) {
    String clsName = intent.getStringExtra("me.ele.im.extra.BANNER_VIEW_IMPL");
    if (clsName == null) {
      return;
    }

    final Bundle args = intent.getBundleExtra("me.ele.im.extra.CUSTOM_DATA");
    final EIMBannerView view;
    try {
      view = (EIMBannerView) classLoader.loadClass(args, clsName).newInstance();
    } catch (Exception e) {
      throw new RuntimeException(e);
    }
    container.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
      @Override
      public void onViewAttachedToWindow(View v) {
        view.onAttach(container, args, new EIMBannerListener() {
          @Override
          public void onSlideUpdate(Bundle data) {
            // A slide update can come before setupUi, so the menu controller is created here when
            // needed and setupToolbar later reuses it. The title and subtitle go to the toolbar
            // and to onTitleUpdated, and the bundle drives the phone menu.
            if (menuController == null) {
              Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
              menuController = new MenuController(toolbar);
            }
            String title = data.getString("title");
            String subTitle = data.getString("subTitle");
            menuController.setTitle(title, subTitle);
            onTitleUpdated(title, subTitle);
            menuController.setBannerBundle(data);
            menuController.showPhoneMenu(data);
          }
        });
      }

      @Override
      public void onViewDetachedFromWindow(View v) {
        view.onDetach(container);
      }
    });
  }

  /**
   * Hook for subclasses, called after each banner title update; it does nothing here.
   */
  protected void onTitleUpdated(String title, String subTitle) {

  }

  /**
   * Optional rail view from RAIL_VIEW_IMPL, with the same load and attach pattern as the banner;
   * its show callback does nothing here.
   */
  private void setUpRailView(ViewGroup container, Intent intent) {
    String railViewClsName = intent.getStringExtra("me.ele.im.extra.RAIL_VIEW_IMPL");
    if (TextUtils.isEmpty(railViewClsName)) {
      return;
    }
    final Bundle args = intent.getBundleExtra("me.ele,im.extra.RAIL_DATA");
    final EIMRailView view;
    try {
      view = (EIMRailView) classLoader.loadClass(args, railViewClsName).newInstance();
    } catch (Exception e) {
      throw new RuntimeException(e);
    }
    container.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
      @Override
      public void onViewAttachedToWindow(View v) {
        view.onAttach(container, args, new EIMRailListener() {
          @Override
          public void show() {

          }
        });
      }

      @Override
      public void onViewDetachedFromWindow(View v) {
        view.onDetach(container);
      }
    });
  }

  /**
   * Returns an empty string for a null intent; otherwise it returns the extra, which is null when
   * absent.
   */
  private String getInputHintText(Intent intent) {
    if (intent == null) {
      return "";
    }
    return intent.getStringExtra("me.ele.im.extra.INPUT_HINT_TEXT");
  }

  /**
   * 是否显示@面板
   * 默认都显示@面板
   */
  private boolean isEnableShowAtPanel(Intent intent) {
    // A null intent or an absent SHOW_AT_PANEL counts as true. Large groups follow only that flag.
    // Other conversations also need more than two members excluding robots: three members give
    // true, two give false.
    final boolean intentShowAt = intent == null || intent.getBooleanExtra("me.ele.im.extra.SHOW_AT_PANEL", true);
    if (isLargeGroup) {
      return intentShowAt;
    }
    final boolean isShowByGroupSize = MemberManager.INT().getMemberCountExcludeRobot() > 2;
    if (intentShowAt && isShowByGroupSize) {
      return true;
    }
    return false;
  }

  /**
   * Input is disabled with "会话已结束" when MESSAGING_ENABLE is false, when there is no current
   * conversation or no underlying conversation, or when its status is neither NORMAL nor HIDE.
   * Otherwise the full input bar is built.
   */
  private void setupInputBar(Intent intent) {
    boolean messagingEnable = intent.getBooleanExtra("me.ele.im.extra.MESSAGING_ENABLE", true);
    EIMConversationImpl curConversation = (EIMConversationImpl) EIMConvManager.getInstance().getConversation();
    //注意：如果没有conversation就认为是发送禁止，因此EIMConvManager.getInstance().getConversation()判空操作不能移除。
    if (!messagingEnable || curConversation == null || curConversation.getAimConversation() == null ||
    ((AIMConvStatus.CONV_STATUS_NORMAL != curConversation.getAimConversation().getStatus())
            && AIMConvStatus.CONV_STATUS_HIDE != curConversation.getAimConversation().getStatus())) {
      disableInputBar(intent, "会话已结束");
      return;
    }
    initInputBar(intent);
  }

  /**
   * Runs in onCreate, so these views and the shortcut panel exist before any SDK callback; the
   * conversation id is already known at this point.
   */
  private void initInputView() {
    disableView = (TextView) findViewById(R.id.tv_disable);
    richInputBar = (RichInputBar) findViewById(R.id.input_bar);
    panelHolder = (FrameLayout) findViewById(R.id.panel_holder);
    extensionPanelHolder = (FrameLayout) findViewById(R.id.extension_panel_holder);
    phrasePanelHolder = (FrameLayout) findViewById(R.id.phrase_panel_holder);
    emoticonPanelHolder = (FrameLayout) findViewById(R.id.emoticon_panel_holder);
    textHolder = (FrameLayout) findViewById(R.id.text_holder);
    RecyclerView mRecyclerView = (RecyclerView) findViewById(R.id.rv_function);
    mShorCutPanel = new ShortCutPanel(this, mRecyclerView,conversationId);
  }

  private boolean isUseNewShortCut(){
    return LimooSwitchManager.getInstance().getSwitchValue("short_cup_switch");
  }
  /**
   * Builds the input side: first the shortcut panel and its data, then the listeners, voice,
   * keyboard helper and the phrase, extension and emoticon panels. Without an input bar view only
   * the silence handling runs. judgeSlience at the end registers conversationAdapter, so
   * conversation updates reach this screen only after that point.
   */
  private void initInputBar(Intent intent) {
    initShortCutPanel();
    if(isEnableRvFunction(intent) && mToolBarLoader != null){
      loadNewShortCutData();
    }
    if (richInputBar == null) {
      judgeSlience();
      return;
    }
    richInputBar.setOnSendTextListener(this);
    richInputBar.setOnTextChangeListener(this);

    richInputBar.setOnDisplayModeChangedListener(new RichInputBar.OnDisplayModeChangedListener() {
      @Override
      public void onDisplayModeChanged(RichInputBar.Mode mode) {
        // Every mode change first hides all panels and detaches the @ panel, then shows the panel
        // for the new mode.
        dismissPanels();
        EIMLogUtil.d(TAG, "mode :" + mode.name());
        switch (mode) {
          case KEYBOARD:
            showKeyboard();
            // In keyboard mode the text @ panel is shown only when the @ panel is enabled; under
            // IM 2 it is also limited to multi-member conversations.
            if (isEnableShowAtPanel(intent)) {
              if (EIMClient.useIm2() && !EIMConvManager.getInstance().isTypeMulti()) {
                return;
              }
            } else {
              return;
            }
            showTextAtPanel();
            break;
          case VOICE:
            // Non-keyboard modes also hide the @ text holder.
            textHolder.setVisibility(View.GONE);
            requestAudioPermissionIfNeed();
            break;
          case EXTENSION:
            textHolder.setVisibility(View.GONE);
            showExtensionPanel();
            break;
          case PHRASES:
            textHolder.setVisibility(View.GONE);
            showPhrasesPanel();
            break;
          case EMOTICON:
            textHolder.setVisibility(View.GONE);
            showEmoticonPanel();
            break;
          default:
            break;
        }
      }
    });

    // voice
    if (voiceController == null) {
      // Created once; a later setupInputBar, for example from onConversationAdded, reuses it.
      voiceController = new VoiceController(richInputBar.getVoiceBoard(), this);
      voiceController.setup();
    }

    // Binds a keyboard helper to the input bar and the root container; onDestroy closes it.
    keyboardHelper = new KeyboardHelper(this);
    ViewGroup root = (ViewGroup) findViewById(R.id.container);
    keyboardHelper.bindRichInputBar(richInputBar);
    keyboardHelper.bindRootLayout(root);

    // Shared phrase data is cleared before the phrase controller loads it again. The controller
    // variant is chosen by the Phrase_switch flag, and the new variant also gets
    // loadPhraseCallback.
    PhraseDataMananger.INT().clear();
    if(isNewPhrase()){
      phrasePanelController = new PhrasePanelControllerEx(this, this,loadPhraseCallback);
    }else{
      phrasePanelController = new PhrasePanelController(this, this);
    }
    // Phrase data comes from the launching intent and mFixedPhraseLoader.
    phrasePanelController.setup(this, getIntent(), mFixedPhraseLoader);
    phrasePanelController.attach(phrasePanelHolder);
    extensionPanelController = new ExtensionPanelController();
    extensionPanelController.setup(this, this, getIntent());
    extensionPanelController.setSessionid(conversationId);
    extensionPanelController.attach(extensionPanelHolder);
    emoticonPanelController = new EmoticonPanelController(this);
    emoticonPanelController.setup(this);
    emoticonPanelController.attach(emoticonPanelHolder);
    recognizeController = new SpeechRecognizerController(this);
    // The phrase panel opens by default unless SHOW_PHRASE_PANEL is false or a negative rating is
    // present.
    if (isShowPhrase(intent)) {
      richInputBar.showPhrasesPanel();
    }

    String inputHint = getInputHintText(intent);
    richInputBar.setHint(inputHint);
    judgeSlience();
  }

  private boolean isNewPhrase(){
    return LimooSwitchManager.getInstance().getSwitchValue("Phrase_switch");
  }

  /**
   * A null intent gives false. The extra defaults to true, and any negative rating found by
   * isNegative overrides it to false.
   */
  private boolean isShowPhrase(Intent intent) {
    if (intent == null) {
      return false;
    }
    boolean showPhrasePanel = intent.getBooleanExtra("me.ele.im.extra.SHOW_PHRASE_PANEL", true);
    if (showPhrasePanel) {
      if (isNegative()) {
        return false;
      }
      return true;
    }
    return false;
  }

  /**
   * Runs the remote commands only when negativeRatingInputProcess returned false (a group that is
   * not large, whose bar it has just enabled) and the forbidden-invalid flag is off. It then
   * tracks input-bar exposure and registers conversationAdapter.
   */
  private void judgeSlience() {
    boolean negativeRating = negativeRatingInputProcess();
    if (negativeRating || isForbiddenInvalid(getIntent())) {
    } else {
      executeSlienceCommand();
    }
    UTExposureInputBarEntrance();
    EIMManager.addConversationListener(eimUserId, conversationAdapter);
  }

  /**
   * Opens the soft keyboard on the input area and keeps the list pinned to the bottom.
   */
  public void showKeyboard() {
    RichEditText editText = richInputBar.findViewById(R.id.input_area);
    if (editText != null) {
      me.ele.im.uikit.internal.Utils.showKeyboard(editText);
      if (messageController != null) {
        messageController.setKeepBottom(true);
      }
    }

  }

  /**
   * Skipped while input is disabled or the bar is missing. Four entrance exposures are always
   * sent; the fifth tracks the keyboard entrance when the phrase panel opens by default, and the
   * shortcut entrance otherwise.
   */
  private void UTExposureInputBarEntrance() {
    if (isSlience) {
      return;
    }
    if (richInputBar == null) {
      return;

    }
    RichInputBar.UTExposureInputBarEntrance(richInputBar, "Expo_IM_inputbox", "cx81723", "dx76003", null);
    RichInputBar.UTExposureInputBarEntrance(richInputBar, "Expo_IM_inputbox_audio", "cx89883", "dx88515", null);
    RichInputBar.UTExposureInputBarEntrance(richInputBar, "Expo_IM_inputbox_emoji", "cx89891", "dx88523", null);
    RichInputBar.UTExposureInputBarEntrance(richInputBar, "Expo_IM_inputbox_toolbox", "cx89907", "dx88539", null);
    if (isShowPhrase(getIntent())) {
      RichInputBar.UTExposureInputBarEntrance(richInputBar, "Expo_IM_inputbox_keyboard", "cx89915", "dx88547", "shortcut");
    } else {
      RichInputBar.UTExposureInputBarEntrance(richInputBar, "Expo_IM_inputbox_shortcut", "cx89899", "dx88531", null);
    }

  }

  /**
   * Skipped for large groups and until both a current conversation and menuController exist. An
   * empty keyboard operation is sent as "0".
   */
  private void refreshKeyBoardMenu() {
    if (isLargeGroup) {
      return;
    }
    EIMConversation conversation = EIMConvManager.getInstance().getConversation();
    if (conversation == null) {
      return;
    }
    if (menuController == null) {
      return;
    }
    String keyboardOperation = conversation.getKeyboardOperation();
    if (TextUtils.isEmpty(keyboardOperation)) {
      keyboardOperation = "0";
    }
    menuController.refreshKeyBoardMenu(keyboardOperation);

  }

  /**
   * True only when menuController exists and the current conversation's keyboard operation is
   * exactly "1"; setUpShopInfoHolder uses it to suppress the cards.
   */
  private boolean isForbidKeyBoard() {
    EIMConversation conversation = EIMConvManager.getInstance().getConversation();
    if (conversation == null) {
      return false;
    }
    if (menuController == null) {
      return false;
    }
    String keyboardOperation = conversation.getKeyboardOperation();
    return "1".equals(keyboardOperation);
  }

  /**
   * Reads the remote ext "commands" as a JSON list of Command and runs each non-empty schema
   * through LIMRouter in list order. Large groups, a missing conversation or an empty value skip
   * this. Malformed JSON is logged, and no command runs.
   */
  private void executeSlienceCommand() {
    if (isLargeGroup) {
      return;
    }
    if (EIMConvManager.getInstance() == null) {
      return;
    }
    EIMConversation conversation = EIMConvManager.getInstance().getConversation();
    if (conversation == null) {
      return;
    }
    String commonds = conversation.getRemoteExt("commands", null);
    if (TextUtils.isEmpty(commonds)) {
      return;
    }
    try {
      Type type = new TypeToken<List<Command>>() {
      }.getType();
      List<Command> itemList = GsonUtils.singleton().fromJson(commonds, type);
      if (CollectionUtils.isEmpty(itemList)) {
        return;
      }
      for (Command item : itemList) {
        if (item == null) {
          continue;
        }
        String schema = item.getSchema();
        if (TextUtils.isEmpty(schema)) {
          continue;
        }
        LIMRouter.excuteScheme(this, schema, null);
      }
    } catch (JsonSyntaxException e) {
      EIMLogUtil.e(TAG, e.getMessage());
    }
  }

  /**
   * Does nothing; onRemoteExtChanged calls it for the first changed EIMConversationImpl.
   */
  private void showReplyHint(EIMConversationImpl conversation) {
  }

  private TextView getReplyHintView(long remainingReplyTime) {
        return new TextView(this);
    }

    /**
     * Fills in the reply-countdown text; a null view is ignored.
     */
    public static void updateReplyHint(TextView textView, long millisUntilFinished) {
        if (textView != null) {
            String timer = getReplyTime(millisUntilFinished);

            textView.setText(String.format("为提升顾客满意度，请在 %s 内回复顾客消息", timer));
        }
    }

    /**
     * Gives whole minutes and remaining seconds without zero padding. For example 125000 ms is 125
     * s, which gives "2:5"; anything under one second gives "0:0".
     */
    public static String getReplyTime(long millisUntilFinished) {
        long diff = millisUntilFinished / 1000L;
        long diffMinutes = diff / 60;
        long diffSeconds = diff % 60;
        return diffMinutes + ":" + diffSeconds;
    }

  private ShortCutPanel mShorCutPanel;

  /**
   * Disables input with an empty Intent, so an empty reason falls back to the default disabling
   * text rather than the launching intent's MESSAGING_DISABLE_INFO.
   */
  public void disableKeyboardOperation(String reason) {
    disableInputBar(new Intent(), reason);
  }

  /**
   * The disabled state is read from the disable view's visibility, not from isSlience.
   */
  private boolean isDisableInputBar() {
    if (disableView != null) {
      int visibility = disableView.getVisibility();
      if (visibility == View.VISIBLE) {
        return true;
      }
      return false;
    } else {
      return false;
    }
  }

  /**
   * The disable text is chosen in this order: non-empty content, then the intent's
   * MESSAGING_DISABLE_INFO, then the default string; a null intent goes straight to the default.
   * The input bar, panels, shortcut panel and @ holder are hidden only when those views exist and
   * the shortcut panel is not empty. Otherwise only the disable view and isSlience change.
   */
  private void disableInputBar(Intent intent, String content) {
    isSlience = true;
    if (disableView != null) {
      disableView.setVisibility(View.VISIBLE);
      if (TextUtils.isEmpty(content)) {
        boolean empty = intent == null;
        if (empty) {
          disableView.setText(R.string.im_default_messaging_disable_info);
        } else {
          String message = intent.getStringExtra("me.ele.im.extra.MESSAGING_DISABLE_INFO");
          if (TextUtils.isEmpty(message)) {
            disableView.setText(R.string.im_default_messaging_disable_info);
          } else {
            disableView.setText(message);
          }
        }
      } else {
        disableView.setText(content);
      }
    }
    if (richInputBar != null && panelHolder != null && !mShorCutPanel.isEmpty() && textHolder != null) {
      me.ele.im.uikit.internal.Utils.hideKeyboard(richInputBar);
      richInputBar.setVisibility(View.GONE);
      panelHolder.setVisibility(View.GONE);
      mShorCutPanel.hide();
      textHolder.setVisibility(View.GONE);
    }
  }

  public void enableKeyboardOperation() {
    enableInputBar();
  }

  /**
   * Mirrors disableInputBar: it clears isSlience, hides the disable view, and restores the bar,
   * panel holder and shortcut panel under the same non-empty-panel condition. The @ text holder is
   * not restored here.
   */
  private void enableInputBar() {
    isSlience = false;
    if (disableView != null) {
      disableView.setVisibility(View.GONE);
    }
    if (richInputBar != null && panelHolder != null && !mShorCutPanel.isEmpty()) {
      richInputBar.setVisibility(View.VISIBLE);
      panelHolder.setVisibility(View.VISIBLE);
      mShorCutPanel.onEnableInputBar();
    }
  }

  @Override
  public void onConversationAdded() {
    // A conversation that appears after launch re-evaluates the input bar and may build it.
    setupInputBar(getIntent());
  }

  @Override
  public void onConversationDeleted() {
    // Ignored while finishing; otherwise input is disabled with the large-group or ended text from
    // disableContent.
    if (isFinishing()) {
      return;
    }
    disableInputBar(getIntent(), disableContent());
  }

  @Override
  public void onRemoteExtChanged(List<EIMConversation> conversations) {
    // Only the first changed conversation is looked at.
    if (conversations != null && conversations.size() > 0) {
      EIMConversation conv = conversations.get(0);
      if (conv instanceof EIMConversationImpl) {
        showReplyHint((EIMConversationImpl) conv);
      }
    }
  }

  /**
   * isLargeGroup stays false until this status arrives, and MemberManager receives the same value
   * along with the robot list. Any code that reads isLargeGroup earlier takes the path for groups
   * that are not large.
   */
  @Override
  public void onQueryStatus(EIMConversation conv) {
    if (conv == null) {
      return;
    }
    isLargeGroup = conv.isExtraLargeGroup();
    MemberManager.INT().setLargeGroup(isLargeGroup);
    MemberManager.INT().setRobots(conv.getRobotInfo());
    return;
  }

  /**
   * Success consumer for the member load. It resets the retry counter, then on the UI thread
   * requests rank data and builds the UI. Both steps are skipped if the activity is gone or
   * finishing.
   */
  private static class RefreshMemberConsumer implements Consumer<ArrayList<MemberInfo>>{
    private WeakReference<LIMActivity> imActivityWeakReference;
    private Intent data;

    public RefreshMemberConsumer(LIMActivity activity,Intent intent) {
      imActivityWeakReference = new WeakReference<LIMActivity>(activity);
      this.data = intent;
    }

    @Override
    public void accept(final ArrayList<MemberInfo> memberInfos) throws Exception {
      if (imActivityWeakReference.get() == null) {
        return;
      }

      // accept runs on the io scheduler because no observeOn is applied, so the UI work below is
      // posted with UI.runOnUi.
      imActivityWeakReference.get().tryCount = 0;

      UI.runOnUi(new Runnable() {
        @Override
        public void run() {
          LIMActivity activity = imActivityWeakReference.get();
          if (activity == null) {
            return;
          }
          if (activity.isFinishing()) {
            return;
          }
          activity.requestRankData(memberInfos);
          // requestRankData runs before setupUi. Its success path only refreshes
          // messageController, which is null-checked, so an early result does nothing harmful.
          activity.setupUi(data);

        }
      });
    }
  }

  /**
   * Handles only extra-large groups. When everyone is silenced, white-listed users keep input and
   * all others get "禁言中". Without a global silence, black-listed users are silenced and everyone
   * else keeps input. Each change is posted to the UI thread so SDK callbacks can call this
   * method.
   */
  private void checkGroupSilence(final EIMConversation eimConversation) {
    if (eimConversation == null) {
      return;
    }
    if (eimConversation.isExtraLargeGroup() == false) {
      return;
    }

    if (eimConversation.getSilenceAll()) {
      if (eimConversation.isSilenceInWhite()) {
        runOnUiThread(new Runnable() {
          @Override
          public void run() {
            enableInputBar();
          }
        });
      } else {
        runOnUiThread(new Runnable() {
          @Override
          public void run() {
            disableKeyboardOperation("禁言中");
          }
        });
      }
    } else {
      if (eimConversation.isSilenceInBalck()) {
        runOnUiThread(new Runnable() {
          @Override
          public void run() {
            disableKeyboardOperation("禁言中");
          }
        });
      } else {
        runOnUiThread(new Runnable() {
          @Override
          public void run() {
            enableInputBar();
          }
        });
      }
    }
  }

  /**
   * Error consumer. While tryCount is below 2 it increments the count and reloads, so a load is
   * tried three times. After that it reports LoadConvMemberFail on the UI thread and finishes the
   * screen only in the ONLINE environment; in other environments the screen stays open without its
   * UI.
   */
  private static class RefreshMemberErrorConsumer implements Consumer<Throwable> {
    private WeakReference<LIMActivity> activityRef;

    public RefreshMemberErrorConsumer(LIMActivity activity) {
      activityRef = new WeakReference<LIMActivity>(activity);
    }

    @Override
    public void accept(final Throwable throwable) throws Exception {

      if (activityRef.get() == null) {
        return;
      }
      if (activityRef.get().tryCount < 2) {
        //>= 2 不再尝试
        activityRef.get().tryCount += 1;
        activityRef.get().obtainMemberInfos(activityRef.get().getIntent());
        return;
      }

      UI.runOnUi(new Runnable() {
        @Override
        public void run() {
          throwable.printStackTrace();
          EIMLogManager.getInstance().reportIMError("LoadConvMemberFail", null);
          if (EIMClient.getIMEnv() != EIMClient.EIMEnv.ONLINE) {
            return;
          }
          if (activityRef.get() == null) {
            return;
          }
          activityRef.get().finish();
        }
      });
    }
  }

  /**
   * Conversation-load consumer. A null result reports LoadConvFail and finishes the screen.
   * Otherwise it stores the raw conversation globally, copies its unread count, marks this id
   * active in the AIM conversation service, derives shopid and starts the member load. Each step
   * that needs the activity is skipped if the activity has been collected.
   */
  private static class ConversationCallback implements Consumer<ConversationInfo>{
    private Intent intent;
    private WeakReference<LIMActivity> activityWeakReference;
    private String conversationId;
    private String mCurUseId;

    ConversationCallback(Intent intent, LIMActivity activity, String curUseId, String conversationId){
      this.intent = intent;
      this.activityWeakReference = new WeakReference<LIMActivity>(activity);
      this.conversationId = conversationId;
      this.mCurUseId = curUseId;
    }

    @Override
    public void accept(ConversationInfo conversationInfo) throws Exception {
      if (conversationInfo == null) {
        EIMLogManager.getInstance().reportIMError("LoadConvFail", null);
        if(activityWeakReference.get() != null)
          activityWeakReference.get().finish();
        return;
      }
      // This must happen before the member load, because setupUi reads the conversation from
      // EIMConvManager for input-bar and silence state.
      EIMConvManager.getInstance().setConversation(conversationInfo.getRawConversation());
      if (activityWeakReference.get() != null && conversationInfo.getRawConversation() != null) {
        activityWeakReference.get().setUnReadCount(conversationInfo.getRawConversation().getUnReadCount());
      }
      // A missing AIM module only skips marking the conversation active.
      final AIMModule aimModule = EIMClient.getAIMModule(mCurUseId);
      if (aimModule != null) {
        aimModule.getConvService().setActiveCid(conversationId);
      }
      if(activityWeakReference.get() != null)
        activityWeakReference.get().setShopId(conversationInfo);
      if(activityWeakReference.get() != null)
        activityWeakReference.get().obtainMemberInfos(intent);
    }
  }

  @Override
  public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions,
                                         @NonNull int[] grantResults) {
    // The rationale view shown with each request is hidden first, whatever the outcome.
    hidePermissionView();
    if (requestCode == REQUEST_PERMISSIONS_GALLERY) {
      // A granted gallery permission opens the gallery at once; a denial only shows a toast.
      if (grantResults != null && grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
        extensionPanelController.galley(this);
      } else {
        /*用户拒绝权限*/
        Toast.makeText(this, "您拒绝了读取相册的权限", Toast.LENGTH_SHORT).show();
      }
      return;
    }
    if (requestCode == REQUEST_PERMISSIONS_CAMERA) {
      if (grantResults != null && grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
        // On grant the camera request path runs again; it now sees the permission and opens the
        // camera.
        setRequestCameraPermissions();
      } else {
        /*用户拒绝权限*/
        Toast.makeText(this, "您拒绝了拍照功能相关的权限", Toast.LENGTH_SHORT).show();
      }
      return;
    }

    // For location, both outcomes continue: a denial shows a toast and still calls loction. The
    // show-location case does the same with showLocateActivity.
    if (requestCode == REQUEST_PERMISSIONS_LOCATION) {
      if (grantResults != null && grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
        extensionPanelController.loction(this);
      } else {
        LocationPermissionUtils.ToastLocation(this);
        extensionPanelController.loction(this);
      }
      return;
    }
    if (requestCode == REQUEST_PERMISSIONS_SHOW_LOCATION) {
      if (grantResults != null && grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
        showLocateActivity();
      } else {
        LocationPermissionUtils.ToastLocation(this);
        showLocateActivity();
      }
      return;
    }
    super.onRequestPermissionsResult(requestCode, permissions, grantResults);
  }

  /**
   * On API 23 and above, requests microphone access only when it is denied and shows the rationale
   * view. The list is pinned to the bottom either way. The result code falls through to super in
   * onRequestPermissionsResult.
   */
  private void requestAudioPermissionIfNeed() {
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M
        && checkSelfPermission(Manifest.permission.RECORD_AUDIO) == PackageManager.PERMISSION_DENIED) {
      requestPermissionsCompat(this, new String[]{Manifest.permission.RECORD_AUDIO}, REQUEST_CODE_AUDIO);
      showPermissionView(Manifest.permission.RECORD_AUDIO);
    }
    if (messageController != null) {
      messageController.setKeepBottom(true);
    }
  }

  /**
   * 表情面板
   */
  private void showEmoticonPanel() {
    // The panel opens after the keyboard is gone. It also refreshes the recently used emoji and
    // sends the emoji board exposure.
    runAfterKeyBoardHide(new Runnable() {
      @Override
      public void run() {
        phrasePanelHolder.setVisibility(View.GONE);
        extensionPanelHolder.setVisibility(View.GONE);
        emoticonPanelHolder.setVisibility(View.VISIBLE);
        emoticonPanelController.refreshRecently();
        if (messageController != null) {
          messageController.setKeepBottom(true);
        }
        UTExposureEmoticon();
      }
    });
  }

  /*
   UT 表情面板曝光
  */
  private void UTExposureEmoticon() {
    // The exposure is tied to the emoticon holder view and is skipped if the holder was never
    // looked up.
    if (emoticonPanelHolder == null) {
      return;
    }
    Map<String, String> uTparam = EIMUTManager.getDefaultMap(conversationId);

    EIMUTManager.getInstance().trackExposureView(emoticonPanelHolder, "IM", "Expo_IM_emojiboard", String.format("%s.%s.%s", SPM_B, "cx89267", "dx88483"), uTparam);

  }

  /**
   * 拓展面板
   */
  private void showExtensionPanel() {
    // The exposure is sent at once, before the delayed panel switch.
    if (extensionPanelController != null) {
      extensionPanelController.UTExposureExtension();
    }
    runAfterKeyBoardHide(new Runnable() {
      @Override
      public void run() {
        phrasePanelHolder.setVisibility(View.GONE);
        emoticonPanelHolder.setVisibility(View.GONE);
        extensionPanelHolder.setVisibility(View.VISIBLE);
        if (messageController != null) {
          messageController.setKeepBottom(true);
        }
      }
    });
  }

  /**
   * @面板
   */
  private void showTextAtPanel() {
    // Does nothing when the new @ panel switch is on. Otherwise the controller is created once and
    // attached to the text holder after the keyboard hides.
    if (LimooSwitchManager.beUseNewAtPanel()){
      return;
    }
    if (textPanelController == null) {
      textPanelController = new TextPanelController();
      textPanelController.setup(this, getIntent(), MemberManager.INT(), this);
    }
    runAfterKeyBoardHide(new Runnable() {
      @Override
      public void run() {
        textHolder.setVisibility(View.VISIBLE);
        if (textPanelController != null)
          textPanelController.attach(textHolder);
        if (messageController != null) {
          messageController.setKeepBottom(true);
        }
      }
    });
  }

  /**
   * True when any of the three role types has a negative rating.
   */
  private boolean isNegative() {
    if (NegativeRatingManager.getInstance().isNegativeRating(EIMRoleModel.EIMRoleType.NAPOS)
          || NegativeRatingManager.getInstance().isNegativeRating(EIMRoleModel.EIMRoleType.ELEME)
          || NegativeRatingManager.getInstance().isNegativeRating(EIMRoleModel.EIMRoleType.CHAT_BUY_C)) {
            return true;
    }
    return false;
  }
  /**
   * 常用短语面板
   */
  private void showPhrasesPanel() {
    // Same sequence as the other panels; the phrase exposure is sent before the switch.
    if (phrasePanelController != null) {
      phrasePanelController.UTExposurePhrases();
    }
    runAfterKeyBoardHide(new Runnable() {
      @Override
      public void run() {
        extensionPanelHolder.setVisibility(View.GONE);
        phrasePanelHolder.setVisibility(View.VISIBLE);
        emoticonPanelHolder.setVisibility(View.GONE);
        if (messageController != null) {
          messageController.setKeepBottom(true);
        }
      }
    });
  }

  /**
   * When the input has focus the keyboard is still up, so the panel change is posted with
   * UI.postDelayFixed to let the keyboard close first; otherwise it runs at once. richInputBar
   * must be non-null.
   */
  private void runAfterKeyBoardHide(Runnable runnable) {
    if (richInputBar.hasInputFocus()) {
      UI.postDelayFixed(runnable);
    } else {
      runnable.run();
    }
  }

  /**
   * Runs on every display-mode change, before the new panel is shown.
   */
  private void dismissPanels() {
    phrasePanelHolder.setVisibility(View.GONE);
    extensionPanelHolder.setVisibility(View.GONE);
    emoticonPanelHolder.setVisibility(View.GONE);
    if (textPanelController != null) {
      textPanelController.detach();
    }
  }

  @Override
  protected void onPause() {
    // Audio playback is released on every pause. The page-disappear event carries the industry
    // type and shopid along with the default conversation properties.
    VoicePlayerManager voicePlayerManager = voicePlayerManagerLazy.opt();
    if (voicePlayerManager != null) {
      voicePlayerManager.release();
    }

    Map<String, String> pageProperties = EIMUTManager.getDefaultMap(conversationId);
    pageProperties.put("lbehavor_biztype", industryType);
    pageProperties.put("shopid", shopid);
    EIMUTManager.getInstance().trackPageDisappear(this, PAGE_NAME, SPM_B, pageProperties);
    super.onPause();
  }

  @Override
  protected void onResume() {
    // The page-appear event and a custom page-view log (count 1, cost 0) are sent before
    // super.onResume.
    EIMUTManager.getInstance().trackPageAppearDonnotSkip(this, PAGE_NAME, SPM_B, EIMUTManager.getDefaultMap(conversationId));

    //记录limoo_render_pv日志
    Apf2Utils.logCustom("limoo_render_pv", new HashMap<String, Number>() {{
      put("pv", 1);
      put("pv_cost", 0);
    }}, new HashMap<String, Object>() {{
      put("detail", "Page View");
    }});

    super.onResume();
  }

  @Override
  protected void onDestroy() {
    // Global state is cleared first: reminder callbacks, members and the shared executor. Then
    // both Rx loads are disposed so late results no longer reach this activity.
    if (EIMManager.reminderCallbackMap != null) {
      EIMManager.reminderCallbackMap.clear();
    }
    MemberManager.INT().clear();
    ExecutorManager.getInstance().shutdown();
    if (memberDisposable != null && memberDisposable.isDisposed() == false) {
      memberDisposable.dispose();
    }
    if (convDisposable != null && convDisposable.isDisposed() == false) {
      convDisposable.dispose();
    }

    UI.clear();
    if (replyCount != null) {
      replyCount.cancel();
    }
    // Listener removal repeats what onStop does when finishing, because onDestroy can also follow
    // an onStop that was not finishing, as on a configuration change.
    EIMManager.removeConversationListener(conversationAdapter);
    if (keyboardHelper != null) {
      keyboardHelper.close();
    }
    unRegisterBroad();
    EIMState.getInstance().removeGroupListener(internalGroupAdapter);
    EmojiLoader.INT().removeLoadListener(internalEmojiLoad);
    MistTemplateMananger.INT().removeLoadListener(internalMistLoad);

    // Resets the global current conversation and user set in onCreate.
    EIMConvManager.getInstance().setCurCid("");
    EIMUserManager.INT().setCurrentEimUserId(null);
    super.onDestroy();
  }

  @Override
  protected void onStop() {
    // When finishing, controllers, timers, listeners and the receiver are released here already,
    // instead of waiting for onDestroy.
    if (isFinishing()) {
      if (messageController != null) {
        messageController.cancel();
      }

      VoicePlayerManager voicePlayerManager = voicePlayerManagerLazy.opt();
      if (voicePlayerManager != null) {
        voicePlayerManager.release();
      }
      if (statusManager != null) {
        statusManager.setListener(null);
      }
      if (menuController != null) {
        menuController.destory();
      }

      if (textPanelController != null) {
        textPanelController.destory();
      }
      if (mShorCutPanel != null) {
        mShorCutPanel.destory();
      }
      if (replyCount != null) {
        replyCount.cancel();
      }
      unRegisterBroad();
      EIMState.getInstance().removeGroupListener(internalGroupAdapter);
      EmojiLoader.INT().removeLoadListener(internalEmojiLoad);
      MistTemplateMananger.INT().removeLoadListener(internalMistLoad);
    }
    super.onStop();
  }

  @Override
  protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    // Any result other than RESULT_OK is ignored.
    if (resultCode != Activity.RESULT_OK) {
      return;
    }
    if (requestCode == REQUEST_CODE_CAMERA) {
      // The camera result carries a file path, and the image is sent as a file Uri.
      String path = data.getStringExtra("me.ele.im.camera.EXTRA.FILE_PATH");
      File file = new File(path);
      if (messageController != null) {
        messageController.sendImageMessage(Uri.fromFile(file));
      }
      return;
    }

    if (requestCode == REQUEST_CODE_GALLERY) {
      if (messageController == null) {
        return;
      }
      if (data == null || data.getData() == null) {
        return;
      }
      // Gallery images with no rotation are sent by their Uri. Rotated ones are resolved to a file
      // path, then decoded, rotated and re-encoded off the main thread by rotaingImageAndSend. An
      // unresolvable path drops the image.
      int degree = CameraUtils.readPictureDegree(this, data.getData());
      if (degree == 0) {
        messageController.sendImageMessage(data.getData());
      } else {
        String path = CameraUtils.getPath(this, data.getData());
        if (!TextUtils.isEmpty(path)) {
          rotaingImageAndSend(degree, path);
        }
      }
      return;
    }

    if (requestCode == REQUEST_CODE_GALLERY_DIY) {
      // Custom picker results go straight to handleMediaResult when the list exists. Otherwise
      // they are cached for the delayed flush scheduled in setupMessageList.
      if (messageController != null && data != null && data.getExtras() != null) {
        handleMediaResult(data);
      } else if (messageController == null && data != null && data.getExtras() != null) {
        EIMLogUtil.w(TAG, String.format("[onActivityResult] invalid messageController: %s", System.currentTimeMillis()));
        cachedResult.put(System.currentTimeMillis(), data);
      }
      return;
    }

    if (requestCode == REQUEST_CODE_LOCATION) {
      // A missing location result shows an error dialog instead of sending.
      LocationResult locationResult =
          data.getParcelableExtra("location");
      if (null != locationResult) {
        if (messageController != null) {
          messageController.sendLocationMessage(locationResult);
        }
      } else {
        alertMessage("定位信息出错，请稍后重试");
      }
      return;
    }

    if (requestCode == REQUEST_CODE_PHRESE) {
      if (phrasePanelController != null) {
        phrasePanelController.refreshPhrase();
      }
      return;
    }

    if (requestCode == REQUEST_CODE_PHRESE_EX) {
      if (phrasePanelController != null) {
        phrasePanelController.refreshPhrase();
      }
      return;
    }
  }

  /**
   * Sends each cached result, then empties the cache. ConcurrentHashMap iteration order does not
   * follow the time keys, so cached items may be sent in any order.
   */
  private void handleCachedMediaResult() {
    if (cachedResult.isEmpty()) {
      return;
    }
    Set<Map.Entry<Long, Intent>> entries = cachedResult.entrySet();
    for (Map.Entry<Long, Intent> entry : entries) {
      Intent data = entry.getValue();
      handleMediaResult(data);
    }
    cachedResult.clear();
  }

  /**
   * Expects the extras "type" and "result". For "image" each entry is a file path; for "video"
   * each entry is a JSON object with path, coverPath and duration. A null JSON entry or a null
   * path stops the loop and leaves later items unsent, and a missing duration makes Long.valueOf
   * throw. Other types are ignored.
   */
  private void handleMediaResult(Intent data) {
    if (messageController == null) {
      return;
    }
    if (data == null) {
      return;
    }
    if (data.getExtras() == null) {
      return;
    }
    String type = data.getExtras().getString("type");
    ArrayList<String> result = data.getExtras().getStringArrayList("result");
    if (result == null || result.isEmpty()) {
      return;
    }
    if ("image".equals(type)) {
      for (String path : result) {
        sendImageFromSelectDiy(path);
      }
      return;
    }
    if ("video".equals(type)) {
      for (String item : result) {
        JSONObject jsonObject = JSONObject.parseObject(item);
        if (jsonObject == null) {
          return;
        }
        String path = (String) jsonObject.get("path");
        String coverPath = (String) jsonObject.get("coverPath");
        long duration = Long.valueOf(jsonObject.get("duration") + "");
        if (path == null) {
          return;
        }
        messageController.sendVideoMessage(Uri.fromFile(new File(path)), coverPath, duration);
      }

    }
  }

  private void sendImageFromSelectDiy(String path) {
    if (TextUtils.isEmpty(path)) {
      return;
    }
    int degree = CameraUtils.readPictureDegree(path);
    if (degree == 0) {
      if (!path.startsWith("file://")) {
        path = "file://" + path;
      }
      Uri uri = Uri.parse(path);
      messageController.sendImageMessage(uri);
    } else {
      rotaingImageAndSend(degree, path);
    }
  }

  /**
   * Only in the PRERELEASE environment, and only for the exact text "#517517#", is the message
   * replaced by "cid:<conversationId>\r\nuid:<uid>@<domain>" for the current user; everything else
   * is returned unchanged.
   */
  private String parseKouling(String content){
    if (EIMClient.getIMEnv() != EIMClient.EIMEnv.PRERELEASE) {
      return content;
    }
    if ("#517517#".equals(content) ) {
      StringBuffer sb = new StringBuffer();
      sb.append("cid:").append(conversationId).append("\r\n").append("uid:");
      EIMUserId eimUserId = EIMUserManager.INT().getCurrentEIMUserId();
      sb.append(eimUserId.getUid()).append("@").append(eimUserId.getDomain());
      return sb.toString();
    }
    return content;
  }

  /**
   * Requests storage read access on API 23 and above; below that nothing happens here. The gallery
   * opens only from the grant callback.
   */
  public void requestGalleryPermissions() {
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
        requestPermissionsCompat(this, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, REQUEST_PERMISSIONS_GALLERY );
        showPermissionView(Manifest.permission.READ_EXTERNAL_STORAGE);
    }
  }

  /**
   * On API 23 and above without camera permission, it requests the permission, and the grant
   * callback calls this method again. Otherwise the camera opens directly.
   */
  public void setRequestCameraPermissions() {
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
      if (!PermissionUtils.isPermissionCamera(this)) {
        requestPermissionsCompat(this, new String[]{Manifest.permission.CAMERA}, REQUEST_PERMISSIONS_CAMERA);
        showPermissionView(Manifest.permission.CAMERA);
      } else {
        extensionPanelController.camera(this);
      }
    } else {
      extensionPanelController.camera(this);
    }
  }

  /**
   * Same flow as the camera, for location before sending a location, using
   * REQUEST_PERMISSIONS_LOCATION.
   */
  public void setRequestLocationPermissions() {
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
      if (!LocationPermissionUtils.isPermissionLocation(this)) {
        requestPermissionsCompat(this, new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, REQUEST_PERMISSIONS_LOCATION);
        showPermissionView(Manifest.permission.ACCESS_FINE_LOCATION);
      } else {
        extensionPanelController.loction(this);
      }
    } else {
      extensionPanelController.loction(this);
    }
  }

  /**
   * Opens the map with the target stored by checkLocationPermission; the fields are null if that
   * method was never called.
   */
  private void showLocateActivity() {
    Intent intent = new Intent(this, ShowLocateActivity.class);
    intent.putExtra("location", mLatLng);
    intent.putExtra("suggest_title", mLocationTitle);
    intent.putExtra("suggest_address", mLocationAddress);
    startActivity(intent);


  }

  /**
   * Stores the target and then opens the map. When UISP.isInLocationTime() is true, no permission
   * is requested; a toast appears if some permission is missing. Otherwise the map opens directly
   * with full permission, or location permission is requested and the current time is stored with
   * UISP.setLocationTime.
   */
  @Override
  public void checkLocationPermission(LatLng latLng, String title, String subTitle) {
    mLatLng = latLng;
    mLocationTitle = title;
    mLocationAddress = subTitle;
    boolean isInLocationTime = UISP.isInLocationTime();
    if (isInLocationTime) {
      if (!LocationPermissionUtils.isPermissionAll(this)) {
        LocationPermissionUtils.ToastLocation(this);
      }
      showLocateActivity();
      return;
    }
    if (LocationPermissionUtils.isPermissionAll(this)) {
      //有权限
      showLocateActivity();
      return;
    }
    //无权限
    setRequestShowLocationPermissions();
    UISP.setLocationTime(System.currentTimeMillis());
  }

  /**
   * Needs a raw message, the controller and an existing status entry for the message id. Success
   * sets status 1 and the transcribed text, and failure sets status 2. Each result refreshes that
   * item on the UI thread unless the activity is finishing.
   */
  @Override
  public void speechRecognize(final VoiceMessage voiceMessage) {
    if(voiceMessage == null)
      return;
    if(voiceMessage.getRawMessage() == null)
      return;
    if(recognizeController == null)
      return;
    String messageId = voiceMessage.getId();
    final SpeechRecognizeStatus status = recognizeMap.get(messageId);
    if(status == null)
      return;
    // The loader is initialised again on every request, before recognition starts.
    recognizeController.init(mSpeechRecognizeLoader);
    recognizeController.start(voiceMessage, new EIMSpeechRecognizerCallBack() {
      @Override
      public void onSuccess(final String result) {
        runOnUiThread(new Runnable() {
          @Override
          public void run() {
            if(!isFinishing()){
              status.status = 1;
              status.transferText = result;
              messageController.refreshItem(voiceMessage);
            }
          }
        });
      }

      @Override
      public void onFail(int errorType, String errorMsg) {
        runOnUiThread(new Runnable() {
          @Override
          public void run() {
            if(!isFinishing()) {
              status.status = 2;
              messageController.refreshItem(voiceMessage);
            }
          }
        });
      }
    });

  }

  /**
   * Returns the live map, so entries that callers add are the ones speechRecognize later finds.
   */
  @Override
  public Map<String, SpeechRecognizeStatus> getVoiceTransferMap() {
    return recognizeMap;
  }

  /**
   * Like setRequestLocationPermissions, but the grant path opens the map view through
   * REQUEST_PERMISSIONS_SHOW_LOCATION.
   */
  public void setRequestShowLocationPermissions() {
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
      if (!LocationPermissionUtils.isPermissionLocation(this)) {
        requestPermissionsCompat(this, new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, REQUEST_PERMISSIONS_SHOW_LOCATION);
        showPermissionView(Manifest.permission.ACCESS_FINE_LOCATION);
      } else {
        showLocateActivity();
      }
    } else {
      showLocateActivity();
    }
  }

  /**
   * The activity itself serves as the IM service delegate for the base class.
   */
  @Override
  protected IMServiceDelegate getIMServiceDelegate() {
    return LIMActivity.this;
  }

  public void sendImage(File file) {
    if (messageController != null) {
      messageController.sendImageMessage(Uri.fromFile(file));
    }
  }

  /**
   * Static Handler holding the activity weakly. It only reacts to LIM_CODE_MESSAGE_MEDIA_RESULT,
   * by flushing the cached media results.
   */
  private static class MediaResultHandler extends Handler{

    WeakReference<LIMActivity> weakReference;

    public MediaResultHandler(LIMActivity limActivity) {
      weakReference = new WeakReference<LIMActivity>(limActivity);
    }

    @Override
    public void handleMessage(android.os.Message msg) {
      if (msg.what == LIM_CODE_MESSAGE_MEDIA_RESULT) {
        LIMActivity limActivity = weakReference.get();
        if(limActivity == null){
          return;
        }
        limActivity.handleCachedMediaResult();
        return;
      }
    }
  }
  /**
   * Created during field initialisation, on the main thread where activities are constructed, so
   * its messages run on the main looper.
   */
  private MediaResultHandler mHandler = new MediaResultHandler(this);

  private Executor threadExecutor;

  /**
   * One executor per activity, created lazily and reused for every image rotation.
   */
  private Executor singleThreadExecutor() {
    if (threadExecutor == null) {
      threadExecutor = ThreadUtils.SingleThreadExecutor(
          ThreadUtils.newThreadFactory(" rotate image Thread"));
    }
    return threadExecutor;
  }


  /**
   * Decodes, rotates and saves on the worker thread, then sends on the main thread if the activity
   * still exists and is not finishing. A failed decode or save ends on the worker thread without
   * sending anything.
   */
  private void rotaingImageAndSend(final int degree, final String filePath) {
    final WeakReference<LIMActivity> activityRef = new WeakReference<LIMActivity>(this);
    final Handler uiHandler = new Handler(Looper.getMainLooper());
    singleThreadExecutor().execute(new Runnable() {
      @Override
      public void run() {
        final File file = saveCompressBitmap(degree, filePath, activityRef);
        if (file == null) {
          return;
        }
        uiHandler.post(new Runnable() {
          @Override
          public void run() {
            LIMActivity activity = activityRef.get();
            if (activity == null) {
              return;
            }
            if (activity.isFinishing()) {
              return;
            }
            if (file != null) {
              activity.sendImage(file);
            } else {
              Toast.makeText(activity, "发送图片失败", Toast.LENGTH_SHORT).show();
            }
          }
        });
      }
    });
  }


  /**
   * Encodes the sampled, rotated bitmap as JPEG at quality 80 in memory and passes the bytes to
   * CameraUtils.save. Returns null when decoding fails.
   */
  private File saveCompressBitmap(final int degree, final String filePath,
                                  final WeakReference<? extends Activity> imActivity) {

    final Bitmap bitmap = decodeSampledBitmap(degree, filePath);
    if (bitmap == null) {
      return null;
    }
    ByteArrayOutputStream baos = new ByteArrayOutputStream();
    bitmap.compress(Bitmap.CompressFormat.JPEG, 80, baos);
    return CameraUtils.save(baos.toByteArray(), imActivity);
  }

  /**
   * Decodes in two passes: bounds only, then the real decode with the computed sample size. Any
   * exception gives null.
   */
  private Bitmap decodeSampledBitmap(final int degree, final String filePath) {
    try{
      //第一次解析将inJustDecodeBounds设置为true，来获取图片大小
      final BitmapFactory.Options options = new BitmapFactory.Options();
      options.inJustDecodeBounds = true;
      BitmapFactory.decodeFile(filePath, options);
      options.inSampleSize = calculateInSampleSize(options);
      options.inJustDecodeBounds = false;

      Bitmap bm = BitmapFactory.decodeFile(filePath, options);
      return CameraUtils.rotaingImageView(degree, bm);
    }catch (Exception e){
      e.printStackTrace();
    }
    return null;
  }

  /**
   * Each side's ratio to 1024, plus 0.5, is rounded, and the larger result is used. For example
   * 3000x4000 gives round(3.43)=3 and round(4.41)=4, so 4. 1024x768 gives round(1.5)=2, so an
   * image exactly 1024 px wide is already halved. 500x500 gives 1.
   */
  private int calculateInSampleSize(BitmapFactory.Options options) {
    final int preferMaxImageSize = 1024;
    final int width = options.outWidth;
    final int height = options.outHeight;

    final float widthRatio = width / (float) preferMaxImageSize;
    final float heightRatio = height / (float) preferMaxImageSize;

    final int widthSampleSize = Math.round(widthRatio + 0.5f);
    final int heightSampleSize = Math.round(heightRatio + 0.5f);
    return Math.max(widthSampleSize, heightSampleSize);
  }

  @Override
  public void onBackPressed() {
    // With input disabled, back goes straight to the default handling; otherwise the input bar
    // gets the first chance to consume it.
    if (isDisableInputBar()) {
      super.onBackPressed();
      return;
    }
    if (richInputBar != null && richInputBar.onBackPressed()) {
      return;
    }
    super.onBackPressed();
  }

  @Override
  public void onDialogShow() {
    // While a dialog is up, the window no longer resizes for the keyboard.
    getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_NOTHING);
  }

  @Override
  public void onDialogDismiss() {
    getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN|WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
  }

  @Override
  public void onSendText(String text) {
    // Blank text shows a dialog and keeps the input. Text over 1000 characters after filtering
    // also keeps it. A successful send clears the input bar.
    if (text == null || text.trim().length() == 0) {
      alertMessage("不能发送空白消息");
      return;
    }
    //过滤隐藏字符
    if (text.contains("\\u0737")){
      text = text.replace("\\u0737","");
    }
    if (text.contains("\\u0736")){
      text = text.replace("\\u0736","");
    }


    // The length limit is checked after the filtering above.
    if (text.length() > 1000) {
      alertMessage("消息长度超限");
      return;
    }
    text = parseKouling(text);
    if (messageController != null) {
      // Stale @ entries are pruned before sending, so only mentions still in the text are
      // attached.
      checkAtModel(text);
      messageController.sendTextMessage(text);
    }
    if (richInputBar != null) {
      richInputBar.clearText();
    }
  }

  private void checkAtModel(String text) {
    ArrayList<TextAtModel> list = new ArrayList<>(messageController.getAtList());
    for (TextAtModel textAtModel : list) {
      if (!text.contains(textAtModel.getAtNameString())) {
        messageController.removeAtModel(textAtModel);
      }
    }
  }

  /**
   * Shows a dialog with one confirm button that does nothing else.
   */
  private void alertMessage(String message) {
    new androidx.appcompat.app.AlertDialog
        .Builder(this)
        .setMessage(message)
        .setPositiveButton("确定", null)
        .show();
  }


  @Override
  public void onSendPhrase(String text, int position) {
    // When Prevent_Violent_Click is on, taps that PhraseClick.isFastClick rejects are ignored.
    // Each send records tracker event 11 with the zero-based position, while the click tracking
    // uses the one-based position.
    if (LimooSwitchManager.getInstance().getSwitchValue("Prevent_Violent_Click")) {
      if (PhraseClick.isFastClick(this)) {
        return;
      }
    }
    if (messageController != null) {
      messageController.sendTextMessage(text);
    }
    tracker.onTracker(this, 11, new Pair<>(position, text));
    UTClickPhrases(text, position + 1);
  }


  private void UTClickPhrases(String text, int postion) {
    // For example position 3 gives the code "dx76435_3"; the phrase text goes into realtitle.
    String dxCode = "dx76435_" + postion;
    Map<String, String> uTparam = EIMUTManager.getDefaultMap(conversationId);
    uTparam.put("realtitle", text);
    EIMUTManager.getInstance().trackClickEvent(phrasePanelHolder, "IM", "Click_IM_Phrase", String.format("%s.%s.%s", SPM_B, "cx81731", dxCode), uTparam);

  }

  @Override
  public void onEditPhrase() {
    // The editor matches the phrase panel variant. The new editor gets the fixed phrases, class
    // loader and load callback from the launching intent; the old one gets the current fixed
    // phrases and the custom phrase limit (default 0). Results come back as 107 or 106.
    if(isNewPhrase()){
      Intent intent = new Intent();
      intent.setClass(this, EditPhraseActivityEx.class);
      intent.putStringArrayListExtra("me.ele.im.extra.FIXED_PHRASES",getIntent().getStringArrayListExtra("me.ele.im.extra.FIXED_PHRASES"));
      intent.putExtra("me.ele.im.extra.CLASS_LOADER",getIntent().getStringExtra("me.ele.im.extra.CLASS_LOADER"));
      intent.putExtra("me.ele.im.extra.LOAD_PHRASE_CALLBACK",getIntent().getStringExtra("me.ele.im.extra.LOAD_PHRASE_CALLBACK"));
      startActivityForResult(intent, REQUEST_CODE_PHRESE_EX);
    }else{
      Intent intent = new Intent();
      intent.setClass(this, EditPhraseActivity.class);
      intent.putStringArrayListExtra("default_fixed_phrase", getFixPhrase());
      intent.putExtra("me.ele.im.extra.CUSTOM_PHRASES_COUNT", getIntent().getIntExtra("me.ele.im.extra.CUSTOM_PHRASES_COUNT", 0));
      startActivityForResult(intent, REQUEST_CODE_PHRESE);
    }
    if(phrasePanelController != null){
      phrasePanelController.UTClickEditPhrases();
      phrasePanelController.UTExposureEditPhrases();
    }

  }

  /**
   * Uses the controller's fixed phrases when the controller exists, and falls back to the
   * launching intent's list.
   */
  private ArrayList<String> getFixPhrase(){
    if(phrasePanelController != null)
      return phrasePanelController.getFixPhrase();
    return getIntent().getStringArrayListExtra("me.ele.im.extra.FIXED_PHRASES");
  }

  @Override
  public void onSendVoice(File file, long seconds) {
    EIMLogUtil.d("elang", "file size:" + file.length());
    // Recordings under 100 bytes are dropped.
    if (file == null || file.length() < 100) {
      return;
    }
    if (messageController != null) {
      messageController.sendAudioMessage(file, seconds);
    }
  }

  @Override
  public void onBeginRecord() {
    // Any audio player is released before recording starts.
    VoicePlayerManager voicePlayerManager = voicePlayerManagerLazy.opt();
    if (voicePlayerManager != null) {
      voicePlayerManager.release();
    }
  }

  @Override
  public void resendMessage(final me.ele.im.uikit.message.model.Message message) {
    // A message is resent only after confirmation, and only if the list still exists.
    new androidx.appcompat.app.AlertDialog
        .Builder(this)
        .setTitle("重发该消息？")
        .setPositiveButton("重发", new DialogInterface.OnClickListener() {
          @Override
          public void onClick(DialogInterface dialog, int which) {
            if(messageController != null) {
              messageController.resendMessage(message.getRawMessage());
            }
          }
        })
        .setNegativeButton("取消", null)
        .show();
  }

  @Override
  public void markAsRead(me.ele.im.uikit.message.model.Message message) {
    if(messageController != null){
      // Keep-bottom is switched off before the audio is marked as read.
      messageController.setKeepBottom(false);
      messageController.markAudioAsRead(message.getRawMessage());
    }
  }

  @Override
  public void previewImage(String url, int w, int h) {

    // The preview gets the same class loader and adapter names as this screen, plus the image url
    // and size.
    Intent intent = getIntent();

    Intent previewIntent = new Intent(this, ImagePreviewActivity.class);
    previewIntent.putExtra("me.ele.im.extra.CLASS_LOADER", intent.getStringExtra("me.ele.im.extra.CLASS_LOADER"));
    previewIntent.putExtra("me.ele.im.extra.IMAGE_LOADER_ADAPTER", intent.getStringExtra("me.ele.im.extra.IMAGE_LOADER_ADAPTER"));
    previewIntent.putExtra("me.ele.im.extra.BITMAP_LOADER_ADAPTER", intent.getStringExtra("me.ele.im.extra.BITMAP_LOADER_ADAPTER"));
    previewIntent.putExtra("me.ele.im.extra.PERMISSION_VIEW_CALLBACK", intent.getStringExtra("me.ele.im.extra.PERMISSION_VIEW_CALLBACK"));

    previewIntent.putExtra("me.ele.im.PREVIEW.IMAGE_URL", url);
    previewIntent.putExtra("me.ele.im.PREVIEW.IMAGE_WIDTH", w);
    previewIntent.putExtra("me.ele.im.PREVIEW.IMAGE_HEIGHT", h);
    startActivity(previewIntent);
  }

  @Override
  public void playAudio(String url) {
    // Playback paths create the player lazily through get().
    voicePlayerManagerLazy.get().play(url);
  }

  @Override
  public void playAudio(byte[] bytes, String file) {
    voicePlayerManagerLazy.get().play(bytes, file);
  }

  @Override
  public void registerAudioListener(String url, VoicePlayerManager.OnStateChangedListener listener) {
    voicePlayerManagerLazy.get().registerListener(url, listener);
  }

  @Override
  public void unregisterAudioListener(String url) {
    voicePlayerManagerLazy.get().unregisterListener(url);
  }

  @Override
  public void hidePanels() {
    // Does nothing before the input bar view is found.
    if (richInputBar == null) {
      return;
    }
    richInputBar.hidePanels();
  }

  /**
   * The shop card takes priority over the order card. Both need EIMAPI.enableSendShopInfo() and a
   * keyboard operation other than "1", and the order card also needs getNeedSendCard() to be
   * non-null.
   */
  public void setUpShopInfoHolder(ViewGroup container, Intent intent) {
    if (EIMAPI.enableSendShopInfo() && !isForbidKeyBoard()) {
      ShopInfoBean shopInfoBean = (ShopInfoBean) intent.getSerializableExtra("me.ele.im.extra.SHOPINFO_MESSAGE_CONTENT");
      IMCardOderInfo imCardOderInfo = (IMCardOderInfo) intent.getSerializableExtra("me.ele.im.extra.IMCARDODERINFO_MESSAGE_CONTENT");
      if (shopInfoBean != null) {
        initShopInfoCardUI(container, shopInfoBean);
      } else {
        if (imCardOderInfo != null) {
          if (imCardOderInfo.getNeedSendCard() != null) {
            initOderInfoCardUI(container, imCardOderInfo);
          }
        }
      }
    }
  }

  /**
   * With attachToRoot set to true, inflate returns the container itself, so rootView is the holder
   * and the lookups search it. The image is requested at 60 dp square. Sending or closing hides
   * the holder; sending uses messageController, which setupMessageList creates just before this is
   * built.
   */
  private void initOderInfoCardUI(final ViewGroup container,final IMCardOderInfo imCardOderInfo) {
    final View rootView = LayoutInflater.from(LIMActivity.this).inflate(R.layout.im_item_order_info, container, true);
    ImageView imgIv = (ImageView) rootView.findViewById(R.id.iv_content);
    TextView titleTv = (TextView) rootView.findViewById(R.id.tv_title);
    TextView desTv = (TextView) rootView.findViewById(R.id.tv_subtitle);
    Button closeBt = (Button) rootView.findViewById(R.id.close);
    int dp60 = me.ele.im.uikit.internal.Utils.dp2px(LIMActivity.this, 60);
    int width = dp60;
    int height = dp60;
    String picUrl = imCardOderInfo.getNeedSendCard().getSkuPicUrl();
    AppUtils.getImageLoader().loadImage(picUrl, imgIv, new EIMImageLoaderAdapter.Quality(width, height), 10002);
    titleTv.setText(imCardOderInfo.getNeedSendCard().getItems());
    // For example 3 items totalling 25 show "共3件商品，合计￥25".
    desTv.setText("共"+imCardOderInfo.getNeedSendCard().getTotalQuantity()+"件商品，合计￥"+imCardOderInfo.getNeedSendCard().getTotalPay());
    rootView.findViewById(R.id.bt_send).setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        messageController.sendIMCardOderInfo(imCardOderInfo);
        container.setVisibility(View.GONE);
      }
    });
    closeBt.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        container.setVisibility(View.GONE);
      }
    });
  }
  /**
   * 初始化店铺商品介绍卡片UI
   *
   * @param shopInfoBean
   */
  private void initShopInfoCardUI(final ViewGroup container, final ShopInfoBean shopInfoBean) {
    final View rootView = LayoutInflater.from(this).inflate(R.layout.im_item_shop_info, container, true);
    ImageView imgIv = (ImageView) rootView.findViewById(R.id.iv_content);
    TextView titleTv = (TextView) rootView.findViewById(R.id.tv_title);
    TextView desTv = (TextView) rootView.findViewById(R.id.tv_subtitle);
    TextView realPriceTv = (TextView) rootView.findViewById(R.id.tv_price_real);
    TextView originPriceTv = (TextView) rootView.findViewById(R.id.tv_price_origin);
    Button closeBt = (Button) rootView.findViewById(R.id.close);

    int dp60 = me.ele.im.uikit.internal.Utils.dp2px(this, 60);
    int width = dp60;
    int height = dp60;

    String picUrl = shopInfoBean.getShopIcon();
    AppUtils.getImageLoader().loadImage(picUrl, imgIv, new EIMImageLoaderAdapter.Quality(width, height), 10002);
    titleTv.setText(shopInfoBean.getShopName());
    desTv.setVisibility(View.VISIBLE);

    // The subtitle shows the sales count and the rating joined by two spaces when both are
    // present, either one alone, or is set to INVISIBLE, still taking its space, when both are
    // blank.
    if (!LocationUtils.isBlank(shopInfoBean.getSaleCount()) && (!LocationUtils.isBlank(shopInfoBean.getGoodEvaluationRate()))) {
      desTv.setText(shopInfoBean.getSaleCount() + "  " + shopInfoBean.getGoodEvaluationRate());
    } else if (!LocationUtils.isBlank(shopInfoBean.getSaleCount())) {
      desTv.setText(shopInfoBean.getSaleCount());
    } else if (!LocationUtils.isBlank(shopInfoBean.getGoodEvaluationRate())) {
      desTv.setText(shopInfoBean.getGoodEvaluationRate());
    } else {
      desTv.setVisibility(View.INVISIBLE);
    }

    realPriceTv.setText(shopInfoBean.getRealPrice());
    originPriceTv.setText(shopInfoBean.getOriginPrice());
    // setFlags replaces all paint flags with strike-through plus anti-aliasing.
    originPriceTv.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);

    rootView.findViewById(R.id.bt_send).setOnClickListener(new View.OnClickListener() {
      // Sending hides the card and records a click with the current user id.
      @Override
      public void onClick(View v) {
        messageController.sendShopInfo(shopInfoBean);
        container.setVisibility(View.GONE);
        EIMUTManager.getInstance().trackClickEvent(v, PAGE_NAME, "ShangPingKaPian-fasong"
            , String.format("%s.%s.%s", "13908179", "c1594123109751", "d1594123109751"), new HashMap<String, String>() {{
              put("id", BizUtils.getImPaaSUserId());
            }}
        );
      }
    });

    closeBt.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        container.setVisibility(View.GONE);
      }
    });


    // The exposure is registered on the card view when the card is built.
    EIMUTManager.getInstance().trackExposureView(rootView, PAGE_NAME,  "FaSongShangPingKaPian-BaoGuang"
        , String.format("%s.%s.%s", "13908179", "c1594111201899", "d1594111201899"), new HashMap<String, String>() {{
          put("id", BizUtils.getImPaaSUserId());
        }}
    );
  }

  /**
   * Called from the member picker: names are inserted at the selection, the keyboard is shown, and
   * the models are registered for sending.
   */
  @Override
  public void onAddAtText(List<TextAtModel> list, boolean showKeyBoard) {
    addAtTextToRichInput(list, showKeyBoard);
    addAtModelToController(list);
  }

  @Override
  public void onSendAtText(List<TextAtModel> list) {
    if (CollectionUtils.isEmpty(list)) {
      return;
    }
    tracker.onTracker(this, 12, list.get(0).getName());

    if (richInputBar != null) {
      if (isLargeGroup) {
        richInputBar.addTextInSelection(list.get(0).getAtNameString(), false);
      }else{
        richInputBar.addText(list.get(0).getAtNameString());
      }
      if (!mFirstShowAtRole){
        richInputBar.showKeyboard();
      }else{
        mFirstShowAtRole = false;
      }
    }
    addAtModelToController(list);
  }

  /**
   * Null models are skipped and the rest are concatenated in order with no separator; the keyboard
   * is always shown afterwards.
   */
  private void addAtTextToRichInput(List<TextAtModel> list, boolean select) {
    if (CollectionUtils.isEmpty(list)) {
      return;
    }
    if (richInputBar == null) {
      return;
    }
    StringBuffer sb = new StringBuffer();
    for (TextAtModel model : list) {
      if (model == null) {
        continue;
      }
      sb.append(model.getAtNameString());
    }
    richInputBar.addTextInSelection(sb.toString(), select);
    richInputBar.showKeyboard();
  }

  /**
   * Without a scheduler the Observable runs synchronously on the calling thread. Each model is
   * added to the controller, or dropped if the list is not built yet.
   */
  private void addAtModelToController(List<TextAtModel> list) {
    Observable.fromIterable(list)
        .subscribe(new Consumer<TextAtModel>() {
          @Override
          public void accept(TextAtModel textAtModel) throws Exception {
            if (messageController == null) {
              return;
            }
            messageController.addAtModel(textAtModel);
          }
        });
  }

  // 经 PrivacyApi 申请权限，不支持时回退到系统方法
  private static void requestPermissionsCompat(LIMActivity activity, String[] permissions, int requestCode) {
    try {
      PrivacyApi.requestPermissions(activity, permissions, requestCode);
    } catch (InvokeOriginalMethodException e) {
      activity.requestPermissions(permissions, requestCode);
    }
  }

}
