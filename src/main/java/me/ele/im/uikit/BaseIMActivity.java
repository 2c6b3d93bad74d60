/*
 * Sets up the shared services for IM screens. In onCreate it reads class names from the launching
 * Intent, creates each named adapter or callback through a pluggable class loader, and keeps the
 * results in fields. A failed creation prints its stack trace and leaves the value null, except
 * where the setup method returns a wrapper (image loader, tracker, avatar click, message forward),
 * which callers can invoke without a null check. Other components reach these objects through
 * getSystemService with the SERVICE_ keys. Each lifecycle step reports a numeric code to the
 * tracker, and a listener registered in onCreate and cleared in onDestroy replaces the custom data
 * bundle on the current Intent.
 */
package me.ele.im.uikit;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;

import me.ele.base.ui.PermissionViewDelegate;
import me.ele.im.base.log.EIMLogUtil;
import me.ele.im.base.material.EIMMaterialLoader;
import me.ele.im.base.mist.EIMMistParseAdapter;
import me.ele.im.base.phrase.EIMOperatePhraseCallback;
import me.ele.im.base.rank.EIMUserRankLoader;
import me.ele.im.base.recognizer.EIMSpeechRecognizerLoader;
import me.ele.im.base.utils.AppContext;
import me.ele.im.base.utils.Utils;
import me.ele.im.limoo.member.EIMAvatorLoaderAdapter;
import me.ele.im.limoo.messagereply.EIMMessageReplyListener;
import me.ele.im.uikit.internal.IMServiceDelegate;
import me.ele.im.uikit.message.callback.EIMMsgCallback;
import me.ele.im.uikit.message.callback.EIMMsgTransmitCallback;
import me.ele.im.uikit.message.model.Message;
import me.ele.im.uikit.service.config.EIMAPI;
import me.ele.im.uikit.shortcut.EIMShortCutClickListener;

/**
 * Subclasses must supply getIMServiceDelegate, which getSystemService returns for SERVICE_IM;
 * every other service is built here from Intent extras.
 */
public abstract class BaseIMActivity extends AppCompatActivity {

    /**
     * Lookup keys accepted by getSystemService below; each maps to one field or to
     * getIMServiceDelegate, and any other name goes to the platform.
     */
    public static final String SERVICE_IMAGE_LOADER = "me.ele.im.service.IMAGE_LOADER";
    public static final String SERVICE_EXTENSION_BOX_LOADER = "me.ele.im.service.EXTENSION_BOX_LOADER";
    public static final String SERVICE_MIST_LOADER = "me.ele.im.service.MIST_LOADER";
    public static final String SERVICE_AVATOR_IMAGE_LOADER = "me.ele.im.service.AVATOR_IMAGE_LOADER";
    public static final String SERVICE_TRACKER = "me.ele.im.service.TRACKER";
    public static final String SERVICE_IM = "me.ele.im.service.IM";
    public static final String SERVICE_CLASS_LOADER = "me.ele.im.service.CLASS_LOADER";
    public static final String SERVICE_AVATAR_CLICK = "me.ele.im.service.AVATAR_CLICK";
    public static final String SERVICE_CARD_MESSAGE_CLICK = "me.ele.im.service.CARD_MESSAGE_CLICK";
    public static final String SERVICE_CUSTOM_MESSAGE_CLICK = "me.ele.im.service.CUSTOM_MESSAGE_CLICK";
    public static final String SERVICE_MESSAGE_REPLY_STATUS_LISTENER = "me.ele.im.service.MSG_REPLY_STATUS_LISTENER";
    public static final String SERVICE_AVATAR_CLICK_EX = "me.ele.im.service.AVATAR_CLICK_EX";
    public static final String SERVICE_MSG_FORWARD = "me.ele.im.service.MSG_FORWARD";
    public static final String SERVICE_LEAVE_INFO_PHONE = "me.ele.im.service.LEAVE_INFO_PHONE";

    /**
     * Static, so it is shared by all instances: the wrapper built by the most recently created
     * activity replaces any earlier one, and getImageLoader returns it even with no activity
     * alive.
     */
    protected static EIMImageLoaderAdapter mImageLoader;
    protected EIMBitmapLoaderAdapter mBitmapLoader;
    protected EIMAvatorLoaderAdapter mAvatorImageLoader;
    protected EIMMaterialLoader mExtensionBoxLoader;
    protected EIMMaterialLoader mToolBarLoader;
    protected EIMMaterialLoader mFixedPhraseLoader;
    protected EIMMistParseAdapter mMistLoader;
    protected EIMShortCutClickListener mShortCutClickListener;
    protected EIMSpeechRecognizerLoader mSpeechRecognizeLoader;
    protected EIMUserRankLoader mUserRankLoader;
    protected EIMTrackerCallback tracker;
    /**
     * Bound to the main looper so the bundle update posted from the launch listener always runs on
     * the UI thread; onDestroy drops its pending posts.
     */
    protected final Handler handler = new Handler(Looper.getMainLooper());
    protected EIMClassLoader classLoader;

    protected EIMAvatarCallback avatarCallback;
    protected EIMAvatarExCallback avatarExCallback;
    private EIMCardMessage cardMessage;
    protected EIMPermissionsCallback permissionsCallback;
    protected EIMOperatePhraseCallback loadPhraseCallback;
    protected EIMGroupKickoutCallback groupKickoutCallback;
    protected EIMAnnouncementCallback announcementCallback;
    protected EIMMessageReplyListener messageReplyListener;
    protected EIMMsgCallback customMsgCallback;
    protected EIMLeaveInfoPhone leaveInfoPhone;
    protected EIMMsgTransmitCallback msgTransmitCallback;

    /**
     * Set only when Utils.isHavePermissionView() is true at creation; in that case
     * permissionsCallback is never set up and stays null.
     */
    protected PermissionViewDelegate delegated = null;

    /**
     * Setup order matters: the class loader must exist before any adapter is created, and the
     * tracker must be assigned before its first call below. setupTrackerCallback never returns
     * null, so these tracker calls and those in the later lifecycle methods cannot fail on a null
     * field.
     */
    @Override protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        // May be null when the launcher sent no custom data; it is passed unchanged to every
        // loadClass call, so class loaders must accept a null bundle.
        Bundle customData = intent.getBundleExtra("me.ele.im.extra.CUSTOM_DATA");
        classLoader = setupClassLoader(intent);
        //load start
        mImageLoader = setupImageLoaderAdapter(intent, customData, classLoader);
        mAvatorImageLoader = setupAvatorImageLoaderAdapter(intent, customData, classLoader);
        mBitmapLoader = setupBitmapLoaderAdapter(intent, customData, classLoader);
        mMistLoader = setupMistLoaderAdapter(intent, customData, classLoader);
        mShortCutClickListener = setupEIMShortCutClickListener(intent, customData, classLoader);
        mFixedPhraseLoader = setupFixedPhraseLoader(intent, customData, classLoader);
        mToolBarLoader = setupToolBarLoader(intent, customData, classLoader);
        mSpeechRecognizeLoader = setupSpeechRecognizerLoader(intent, customData, classLoader);
        mExtensionBoxLoader = setupExtensionBoxLoader(intent, customData, classLoader);
        mUserRankLoader = setupUserRankLoader(intent, customData, classLoader);
        tracker = setupTrackerCallback(intent, customData, classLoader);
        //load end
        tracker.onTracker(this, 20, null);

        //兼容新老鉴权UI
        if (Utils.isHavePermissionView()) {
            delegated = new PermissionViewDelegate(this);
        } else {
            permissionsCallback = setupPermissionsCallback(intent, customData, classLoader);
        }

        avatarCallback = setupAvatarCallback(intent, customData, classLoader);
        loadPhraseCallback = setupLoadPhraseCallback(intent, customData, classLoader);
        groupKickoutCallback = setupGroupKickoutCallback(intent, customData, classLoader);
        avatarExCallback = setupAvatarExCallback(intent, customData, classLoader);
        announcementCallback = setupAnnounCallback(intent, customData, classLoader);
        messageReplyListener = setupMsgReplyStatusListener(intent, customData, classLoader);
        cardMessage = setupCardMessage(intent, customData, classLoader);
        customMsgCallback = setupMsgCallback(intent, customData, classLoader);
        msgTransmitCallback = setupMessageTransmitCallback(intent, customData, classLoader);
        leaveInfoPhone = setupEIMLeaveInfoPhone(intent, customData, classLoader);

        // The update only takes effect if the bundle is non-null; it is written on the main thread
        // onto whatever getIntent() returns at that moment. The avatar and tracker wrappers read
        // this extra at call time from the Intent captured here, so they see the new bundle as
        // long as the activity's Intent object has not been replaced.
        EIMLaunchIntent.setUpdateCustonBundleListener(new IUpdateCustonBundleListener() {
            @Override
            public void onUpdateIntent(final Bundle bundle) {
                if (bundle != null) {
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            Intent currentIntent = getIntent();
                            if (currentIntent != null) {
                                currentIntent.putExtra("me.ele.im.extra.CUSTOM_DATA", bundle);
                            }
                        }
                    });
                }
            }
        });
    }

    /**
     * Uses the delegate when the permission view is available and the delegate exists, otherwise
     * the external callback; if both are absent the call does nothing. The delegate path wraps the
     * single permission in a one-element array.
     */
    protected void showPermissionView(String permission) {
        //兼容新老鉴权UI
        if (Utils.isHavePermissionView() && delegated != null) {
            delegated.showPermissionRationale(new String[] { permission }, 350L);
        } else if (permissionsCallback != null) {
            permissionsCallback.showPermissionsView(this, permission);
        }
    }

    /**
     * Chooses its path by the same test as showPermissionView, so a view shown by one mechanism is
     * hidden by the same one.
     */
    protected void hidePermissionView() {
        //兼容新老鉴权UI
        if (Utils.isHavePermissionView() && delegated != null) {
            delegated.hidePermissionRationale();
        } else if (permissionsCallback != null) {
            permissionsCallback.hidePermissionsView(this);
        }
    }

    /**
     * Follows the common setup pattern: read a class name from the Intent, resolve it through the
     * class loader, and call the no-argument constructor. A missing name, a class that cannot be
     * loaded, or a failing constructor is caught, and null is returned.
     */
    private EIMMessageReplyListener setupMsgReplyStatusListener(Intent intent, Bundle customData,
        EIMClassLoader classLoader) {
        EIMMessageReplyListener listener = null;
        try {
            listener = ((Class<EIMMessageReplyListener>) classLoader.loadClass(customData,
                intent.getStringExtra("me.ele,im.msg.extra.reply.status"))).newInstance();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return listener;
    }

    /**
     * Default returns null; subclasses may override to provide a message monitor.
     */
    protected EIMMessageMonitor getMonitor() {
        return null;
    }

    /**
     * Never returns null: with no loader installed it hands back a fresh adapter whose loadImage
     * does nothing, so callers can load images unconditionally.
     */
    public static EIMImageLoaderAdapter getImageLoader() {
        if (mImageLoader == null) {
            return new EIMImageLoaderAdapter() {
                @Override
                public void loadImage(String url, ImageView imageView, Quality quality, int defaultImg) {
                    // an empty impl;
                }
            };
        }
        return mImageLoader;
    }

    protected abstract IMServiceDelegate getIMServiceDelegate();

    /**
     * Hook for subclasses; the base implementation leaves every panel as it is.
     */
    public void hidePanels() {
        // do nothing
    }

    @Override protected void onStart() {
        super.onStart();
        tracker.onTracker(this, 21, null);
    }

    @Override protected void onResume() {
        super.onResume();
        tracker.onTracker(this, 22, null);
    }

    @Override protected void onPause() {
        super.onPause();
        tracker.onTracker(this, 23, null);
    }

    @Override protected void onStop() {
        super.onStop();
        tracker.onTracker(this, 24, null);
    }

    /**
     * The launch listener is cleared and pending handler posts are dropped before the activity is
     * torn down, so a late bundle update cannot run against a destroyed activity.
     */
    @Override protected void onDestroy() {
        EIMLaunchIntent.setUpdateCustonBundleListener(null);
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
        tracker.onTracker(this, 25, null);
    }

    /**
     * Lets any code holding this activity as its Context fetch the IM services by key. A matched
     * key returns the field as it is, which may be null if its setup failed; getIMServiceDelegate
     * is called anew on each SERVICE_IM lookup.
     */
    @SuppressWarnings("unchecked")
    @Override public Object getSystemService(String name) {
        if (SERVICE_IMAGE_LOADER.equals(name)) {
            return mImageLoader;
        }
        if (SERVICE_EXTENSION_BOX_LOADER.equals(name)) {
            return mExtensionBoxLoader;
        }
        if (SERVICE_MIST_LOADER.equals(name)) {
            return mMistLoader;
        }
        if (SERVICE_AVATOR_IMAGE_LOADER.equals(name)) {
            return mAvatorImageLoader;
        }
        if (SERVICE_TRACKER.equals(name)) {
            return tracker;
        }
        if (SERVICE_CLASS_LOADER.equals(name)) {
            return classLoader;
        }
        if (SERVICE_IM.equals(name)) {
            return getIMServiceDelegate();
        }
        if (SERVICE_AVATAR_CLICK.equals(name)) {
            return avatarCallback;
        }
        if (SERVICE_AVATAR_CLICK_EX.equals(name)) {
            return avatarExCallback;
        }
        if (SERVICE_CARD_MESSAGE_CLICK.equals(name)) {
            return cardMessage;
        }
        if (SERVICE_CUSTOM_MESSAGE_CLICK.equals(name)) {
            return customMsgCallback;
        }
        if (SERVICE_MSG_FORWARD.equals(name)) {
            return msgTransmitCallback;
        }
        if (SERVICE_MESSAGE_REPLY_STATUS_LISTENER.equals(name)) {
            return messageReplyListener;
        }
        if (SERVICE_LEAVE_INFO_PHONE.equals(name)) {
            return leaveInfoPhone;
        }
        return super.getSystemService(name);
    }

    /**
     * If the CLASS_LOADER extra is absent, Class.forName(null) throws and the catch installs the
     * fallback; the same happens when the named class is missing, is not an EIMClassLoader, or
     * cannot be constructed.
     */
    private EIMClassLoader setupClassLoader(Intent intent) {
        String classLoader = intent.getStringExtra("me.ele.im.extra.CLASS_LOADER");
        EIMClassLoader localEIMClassLoader;
        try {
            localEIMClassLoader = (EIMClassLoader) Class.forName(classLoader).newInstance();
        } catch (Exception e) {
            // The fallback ignores customData and resolves names with Class.forName. For an empty
            // or null name it returns null, so the caller's newInstance call throws
            // NullPointerException, which the caller's catch turns into a null service.
            localEIMClassLoader = new EIMClassLoader() {
                @Override
                public Class<?> loadClass(Bundle customData, String className) throws Exception {
                    if (!TextUtils.isEmpty(className)) {
                        return Class.forName(className);
                    }
                    return null;
                }
            };
        }
        return localEIMClassLoader;
    }

    private EIMAvatorLoaderAdapter setupAvatorImageLoaderAdapter(Intent intent, Bundle customData,
        EIMClassLoader classLoader) {
        EIMAvatorLoaderAdapter avatorImageLoaderAdapter = null;
        try {
            avatorImageLoaderAdapter = ((Class<EIMAvatorLoaderAdapter>) classLoader.loadClass(customData,
                intent.getStringExtra("me.ele.im.extra.AVATOR_IMAGE_LOADER_ADAPTER"))).newInstance();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return avatorImageLoaderAdapter;
    }

    /**
     * Always returns a wrapper, even when the configured adapter could not be created; the wrapper
     * rewrites the URL and then forwards to that adapter if it exists.
     */
    private EIMImageLoaderAdapter setupImageLoaderAdapter(Intent intent, Bundle customData,
        EIMClassLoader classLoader) {
        EIMImageLoaderAdapter adapter = null;
        try {
            adapter = ((Class<EIMImageLoaderAdapter>) classLoader.loadClass(customData,
                intent.getStringExtra("me.ele.im.extra.IMAGE_LOADER_ADAPTER"))).newInstance();
        } catch (Exception e) {
            e.printStackTrace();
        }
        //按配置开关新图片 hash 逻辑
        Utils.setsNewImageHashEnable(EIMAPI.enableNewHash());
        final EIMImageLoaderAdapter finalImageLoader = adapter;
        return new EIMImageLoaderAdapter() {
            @Override
            public void loadImage(String url, ImageView imageView, Quality quality, int defaultImg) {
                // A null quality becomes 80 by 80 before any URL handling, so the size used to
                // build a hash URL and the size passed to the wrapped loader always match.
                if (quality == null) {
                    quality = new Quality(80, 80);
                }
                // Any non-empty string that is not a file:, http: or https: URL is treated as an
                // image hash. For example, with a null quality and url "abc", the size becomes 80
                // by 80 and Utils.getUrlFromHash("abc", 80, 80) supplies the URL to load; an empty
                // url is passed through unchanged.
                if (!TextUtils.isEmpty(url) && !url.startsWith("file:") && !url.startsWith("http:") && !url.startsWith(
                    "https:")) {
                    if (quality == null) {
                        int minSize = Utils.dp2px(AppContext.singleton().getContext(), 40);
                        quality = new Quality(minSize, minSize);
                    }
                    String newUrl = Utils.getUrlFromHash(url, quality.width, quality.height);
                    EIMLogUtil.d(EIMManager.TAG, "loadImage url: " + url + " -> " + newUrl);
                    url = newUrl;
                }
                // Without a configured adapter the rewrite still runs and is logged, but nothing
                // is loaded into the ImageView.
                if (finalImageLoader != null) {
                    finalImageLoader.loadImage(url, imageView, quality, defaultImg);
                }
            }
        };
    }

    private EIMBitmapLoaderAdapter setupBitmapLoaderAdapter(Intent intent, Bundle customData,
        EIMClassLoader classLoader) {
        EIMBitmapLoaderAdapter bitmapLoaderAdapter = null;
        try {
            bitmapLoaderAdapter = ((Class<EIMBitmapLoaderAdapter>) classLoader.loadClass(customData,
                intent.getStringExtra("me.ele.im.extra.BITMAP_LOADER_ADAPTER"))).newInstance();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Applies the same hash switch as the image loader setup, so bitmap loading uses the same
        // mode even if that setup is changed.
        Utils.setsNewImageHashEnable(EIMAPI.enableNewHash());
        return bitmapLoaderAdapter;
    }

    private EIMMaterialLoader setupExtensionBoxLoader(Intent intent, Bundle customData,
        EIMClassLoader classLoader) {
        EIMMaterialLoader boxLoader = null;
        try {
            boxLoader = ((Class<EIMMaterialLoader>) classLoader.loadClass(customData,
                intent.getStringExtra("me.ele.im.extra.EXTENSION_BOX_LOADER"))).newInstance();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return boxLoader;
    }

    private EIMMaterialLoader setupToolBarLoader(Intent intent, Bundle customData, EIMClassLoader classLoader) {
        EIMMaterialLoader toolBarLoader = null;
        try {
            toolBarLoader = ((Class<EIMMaterialLoader>) classLoader.loadClass(customData,
                intent.getStringExtra("me.ele.im.extra.TOOL_BAR_LOADER"))).newInstance();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return toolBarLoader;
    }

    private EIMSpeechRecognizerLoader setupSpeechRecognizerLoader(Intent intent, Bundle customData,
        EIMClassLoader classLoader) {
        EIMSpeechRecognizerLoader speechRecognizerLoader = null;
        try {
            speechRecognizerLoader = ((Class<EIMSpeechRecognizerLoader>) classLoader.loadClass(customData,
                intent.getStringExtra("me.ele.im.extra.SPEECH_RECOGNIZER_LOADER"))).newInstance();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return speechRecognizerLoader;
    }

    private EIMUserRankLoader setupUserRankLoader(Intent intent, Bundle customData, EIMClassLoader classLoader) {
        EIMUserRankLoader rankLoader = null;
        try {
            rankLoader = ((Class<EIMUserRankLoader>) classLoader.loadClass(customData,
                intent.getStringExtra("me.ele.im.extra.USER_RANK_LOADER"))).newInstance();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return rankLoader;
    }

    private EIMMaterialLoader setupFixedPhraseLoader(Intent intent, Bundle customData, EIMClassLoader classLoader) {
        EIMMaterialLoader phraseLoader = null;
        try {
            phraseLoader = ((Class<EIMMaterialLoader>) classLoader.loadClass(customData,
                intent.getStringExtra("me.ele.im.extra.FIXED_PHRASES_LOADER"))).newInstance();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return phraseLoader;
    }

    private EIMShortCutClickListener setupEIMShortCutClickListener(Intent intent, Bundle customData,
        EIMClassLoader classLoader) {
        EIMShortCutClickListener listener = null;
        try {
            listener = ((Class<EIMShortCutClickListener>) classLoader.loadClass(customData,
                intent.getStringExtra("me.ele.im.extra.SHORT_CUT_CLICK_LISTENER"))).newInstance();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return listener;
    }

    private EIMMistParseAdapter setupMistLoaderAdapter(Intent intent, Bundle customData, EIMClassLoader classLoader) {
        EIMMistParseAdapter mistParseAdapter = null;
        try {
            mistParseAdapter = ((Class<EIMMistParseAdapter>) classLoader.loadClass(customData,
                intent.getStringExtra("me.ele.im.extra.MIST_LOADER_ADAPTER"))).newInstance();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return mistParseAdapter;
    }

    /**
     * The loaded tracker may be null, but the returned value is always an EIMTrackerCallbackImpl,
     * which turns calls into no-ops in that case.
     */
    private EIMTrackerCallback setupTrackerCallback(Intent intent, Bundle customData, EIMClassLoader classLoader) {
        EIMTrackerCallback localEIMTrackerCallback = null;
        try {
            localEIMTrackerCallback = ((Class<EIMTrackerCallback>) classLoader.loadClass(customData,
                intent.getStringExtra("me.ele.im.extra.TRACKER_CALLBACK"))).newInstance();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return new EIMTrackerCallbackImpl(localEIMTrackerCallback, intent);
    }

    private EIMOperatePhraseCallback setupLoadPhraseCallback(Intent intent, Bundle customData,
        EIMClassLoader classLoader) {
        EIMOperatePhraseCallback callback = null;
        try {
            callback = ((Class<EIMOperatePhraseCallback>) classLoader.loadClass(customData,
                intent.getStringExtra("me.ele.im.extra.LOAD_PHRASE_CALLBACK"))).newInstance();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return callback;
    }

    private EIMGroupKickoutCallback setupGroupKickoutCallback(Intent intent, Bundle customData,
        EIMClassLoader classLoader) {
        EIMGroupKickoutCallback callback = null;
        try {
            callback = ((Class<EIMGroupKickoutCallback>) classLoader.loadClass(customData,
                intent.getStringExtra("me.ele.im.extra.GROUP_KICKOUT_CALLBACK"))).newInstance();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return callback;
    }

    private EIMPermissionsCallback setupPermissionsCallback(Intent intent, Bundle customData,
        EIMClassLoader classLoader) {
        EIMPermissionsCallback callback = null;
        try {
            callback = ((Class<EIMPermissionsCallback>) classLoader.loadClass(customData,
                intent.getStringExtra("me.ele.im.extra.PERMISSION_VIEW_CALLBACK"))).newInstance();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return callback;
    }

    /**
     * customData is final-captured through intent, not through the bundle passed in, so the
     * fallback reads the Intent's current CUSTOM_DATA extra each time an avatar is clicked.
     */
    private EIMAvatarCallback setupAvatarCallback(final Intent intent, Bundle customData,
        EIMClassLoader classLoader) {
        EIMAvatarCallback callback = null;
        try {
            callback = ((Class<EIMAvatarCallback>) classLoader.loadClass(customData,
                intent.getStringExtra("me.ele.im.extra.AVATAR_CALLBACK"))).newInstance();
        } catch (Exception e) {
            e.printStackTrace();
        }
        final EIMAvatarCallback finalOrginCallback = callback;
        return new EIMAvatarCallback() {
            // A null bundle from the caller is replaced by the Intent's custom data, so the
            // configured callback receives the launch bundle unless a caller provides its own;
            // with no configured callback the click is ignored.
            @Override public void onClick(Context context, Message message, Bundle customData) {
                if (finalOrginCallback != null) {
                    finalOrginCallback.onClick(context, message, customData == null ? intent.getBundleExtra(
                        "me.ele.im.extra.CUSTOM_DATA") : customData);
                }
            }
        };
    }

    private EIMAvatarExCallback setupAvatarExCallback(Intent intent, Bundle customData, EIMClassLoader classLoader) {
        EIMAvatarExCallback callback = null;
        try {
            callback = ((Class<EIMAvatarExCallback>) classLoader.loadClass(customData,
                intent.getStringExtra("me.ele.im.extra.AVATAR_CALLBACK_EX"))).newInstance();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return callback;
    }

    private EIMAnnouncementCallback setupAnnounCallback(Intent intent, Bundle customData, EIMClassLoader classLoader) {
        EIMAnnouncementCallback callback = null;
        try {
            callback = ((Class<EIMAnnouncementCallback>) classLoader.loadClass(customData,
                intent.getStringExtra("me.ele.im.extra.ANNOUNCEMNET_CALLBACK_EX"))).newInstance();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return callback;
    }

    /**
     * Returns a forwarding wrapper rather than the loaded object, so SERVICE_MSG_FORWARD always
     * yields a non-null callback; when loading failed, onTransmit does nothing.
     */
    private EIMMsgTransmitCallback setupMessageTransmitCallback(Intent intent, Bundle customData,
        EIMClassLoader classLoader) {
        EIMMsgTransmitCallback callback = null;
        try {
            callback = ((Class<EIMMsgTransmitCallback>) classLoader.loadClass(customData,
                intent.getStringExtra("me.ele.im.extra.MSG_FORWARD_CALLBACK"))).newInstance();
        } catch (Exception e) {
            e.printStackTrace();
        }

        final EIMMsgTransmitCallback finalOriginCallback = callback;
        return new EIMMsgTransmitCallback() {
            @Override public void onTransmit(Message msg) {
                if (finalOriginCallback != null) {
                    finalOriginCallback.onTransmit(msg);
                }
            }
        };
    }

    private EIMMsgCallback setupMsgCallback(Intent intent, Bundle customData, EIMClassLoader classLoader) {
        EIMMsgCallback msgCallback = null;
        try {
            msgCallback = ((Class<EIMMsgCallback>) classLoader.loadClass(customData,
                intent.getStringExtra("me.ele.im.extra.CUSTOM_MSG_CALLBACK"))).newInstance();
            // A successfully created callback is also stored in the EIMServiceProvider singleton,
            // making it reachable from code that has no reference to this activity.
            if (msgCallback != null) {
                EIMServiceProvider.getInstance().setMsgCallback(msgCallback);
            } else {
                msgCallback = EIMServiceProvider.getInstance().getMsgCallback();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return msgCallback;
    }

    private EIMCardMessage setupCardMessage(Intent intent, Bundle customData, EIMClassLoader classLoader) {
        EIMCardMessage cardMessage = null;
        try {
            cardMessage = ((Class<EIMCardMessage>) classLoader.loadClass(customData,
                intent.getStringExtra("me.ele.im.extra.CARD_MESSAGE_CLICK"))).newInstance();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return cardMessage;
    }

    private EIMLeaveInfoPhone setupEIMLeaveInfoPhone(Intent intent, Bundle customData, EIMClassLoader classLoader) {
        EIMLeaveInfoPhone leaveInfoPhone = null;
        try {
            leaveInfoPhone = ((Class<EIMLeaveInfoPhone>) classLoader.loadClass(customData,
                intent.getStringExtra("me.ele.im.extra.LEAVE_INFO_PHONE"))).newInstance();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return leaveInfoPhone;
    }

    /**
     * Forwards tracking events to the configured tracker, supplying the launch Intent's custom
     * data bundle whenever the event carries no data, and drops events when no tracker was
     * configured.
     */
    private static class EIMTrackerCallbackImpl implements EIMTrackerCallback {
        private final EIMTrackerCallback tracker;
        private final Intent intent;

        EIMTrackerCallbackImpl(EIMTrackerCallback tracker, Intent intent) {
            this.tracker = tracker;
            this.intent = intent;
        }

        /**
         * The bundle is read from the Intent at call time, so events recorded after a bundle
         * update carry the new data.
         */
        @Override public void onTracker(Context context, int code, Object data) {
            if (tracker != null) {
                tracker.onTracker(context, code, data == null
                    ? intent.getBundleExtra("me.ele.im.extra.CUSTOM_DATA")
                    : data);
            }
        }
    }

    public static final String SPM_B = "13908179";
    public static final String PAGE_NAME = "Page_elemeIM";

    /**
     * Receives a replacement custom data bundle; the implementation installed in onCreate ignores
     * null and writes a non-null bundle to the current Intent on the main thread.
     */
    public interface IUpdateCustonBundleListener {
        void onUpdateIntent(Bundle bundle);
    }
}
