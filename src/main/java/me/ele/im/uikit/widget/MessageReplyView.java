/*
 * Shows a reply-state strip under a protocol message and handles the time-out fix action. setData
 * picks one of several visibility layouts. When a reply listener is set, it asks the listener for
 * a status, using the extension map of the underlying aim message. Without a listener, it only
 * checks whether time-out correction is enabled and allowed for the message. In the time-out
 * states, a click on the fix area goes to the listener or opens a bottom sheet. That sheet sends a
 * correction GET request and reports the result with a toast. The listener field is read again at
 * click time, so a later setData changes what an earlier-attached click does.
 */
package me.ele.im.uikit.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.material.bottomsheet.BottomSheetDialog;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import me.ele.im.base.message.EIMMessage;
import me.ele.im.base.message.EIMMessageImpl;
import me.ele.im.limoo.messagereply.EIMMessageReplyListener;
import me.ele.im.limoo.messagereply.MessageReplyStatus;
import me.ele.im.uikit.AppUtils;
import me.ele.im.uikit.R;
import me.ele.im.uikit.coupon.CouponHelper;
import me.ele.im.uikit.message.model.Message;
import me.ele.im.uikit.network.EIMHttpService;
import me.ele.im.uikit.network.EIMHttpUtils;
import me.ele.im.uikit.network.EIMNetworkOptions;
import me.ele.im.uikit.service.config.EIMAPI;

/**
 * 供协议类消息使用统一的回复信息展示和处理
 * {@link me.ele.im.limoo.messagereply.EIMMessageReplyListener}
 */
public class MessageReplyView extends LinearLayout {
    /**
     * Container of the fix action; it is only made visible in the two time-out layouts, so its
     * click listener is only reachable there.
     */
    private View layoutFixReply;
    private TextView tvAlreadyReply;    //已回复事件展示
    private TextView tvWaitForReply;    //等待回复事件展示
    private TextView tvOutTip1;
    private TextView tvOutTip2;

    /**
     * Set on every setData call, including calls with a null message; it decides both the status
     * source and the click behaviour.
     */
    private EIMMessageReplyListener mMessageReplyListener;

    public MessageReplyView(Context context) {
        this(context, null);
    }

    public MessageReplyView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MessageReplyView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    private void initView(Context context) {
        View view = LayoutInflater.from(context).inflate(R.layout.im_message_reply, this);
        layoutFixReply = view.findViewById(R.id.layout_fix_reply);
        tvAlreadyReply = view.findViewById(R.id.tv_already_reply);
        tvWaitForReply = view.findViewById(R.id.tv_wait_reply);
        tvOutTip1 = view.findViewById(R.id.tv_out_tip_1);
        tvOutTip2 = view.findViewById(R.id.tv_out_tip_2);
    }

    /**
     * The view stays VISIBLE whenever both messages are non-null, even if every inner element ends
     * up hidden; only a null message or uiMessage collapses the whole view.
     */
    public void setData(EIMMessageReplyListener listener, final EIMMessage message, final Message uiMessage) {
        this.mMessageReplyListener = listener;
        if (message == null || uiMessage == null) {
            setVisibility(GONE);
            return;
        }
        setVisibility(VISIBLE);
        if (mMessageReplyListener != null) {
            Map extensionMap = getMsgExtend(message);
            // A non-implementation message, or one without an aim message, yields no map, so the
            // listener is not consulted and nothing is shown.
            if (extensionMap == null) {
                hideAll();
            } else {
                MessageReplyStatus status = mMessageReplyListener.onReplyStatus(extensionMap);
                // A listener may return null to mean no reply state; the early return skips the
                // switch, which would otherwise fail on a null enum.
                if (status == null) {
                    hideAll();
                    return;
                }

                switch (status) {
                    case WAITING:
                        showWaiting();
                        break;
                    case COMPLETE:
                        showAlready();
                        break;
                    case TIME_OUT:
                        showTimeOut();
                        // Plain time-out shows the fix area without the two tip lines.
                        showFixAction(uiMessage);
                        break;
                    case TIME_OUT_CORRECT:
                        showTimeOutCorrect();
                        // The click handler is attached for the current message in both
                        // time-out branches, since each shows the fix area.
                        showFixAction(uiMessage);
                        break;
                    default:
                        hideAll();
                        break;
                }
            }
        } else {
            // Fallback when no listener is supplied: only the correction layout is possible, and
            // it needs both the global switch and the per-message check.
            if (EIMAPI.enableMsgTimeOut() && message.canMsgCorrectTimeOut()) {
                showTimeOutCorrect();
                showFixAction(uiMessage);
            } else {
                hideAll();
            }

        }
    }

    /**
     * Returns the extension map only for an EIMMessageImpl whose aim message is present; every
     * other case gives null, which setData treats as no state.
     */
    private Map getMsgExtend(EIMMessage message) {
        if (message == null) {
            return null;
        }
        if (!(message instanceof EIMMessageImpl)) {
            return null;
        }
        EIMMessageImpl impl = (EIMMessageImpl) message;
        if (impl.getAimMessage() == null) {
            return null;
        }
        return impl.getAimMessage().extension;
    }

    private void showFixAction(final Message uiMessage) {
        // uiMessage is captured per call, so each bind replaces the listener with one for the
        // current message.
        layoutFixReply.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mMessageReplyListener != null) {
                    mMessageReplyListener.onFixReply(v.getContext(), uiMessage.getRawMessage());
                } else {
                    showNaviWindow(v.getContext(), uiMessage.getRawMessage());
                }
            }
        });
    }

    private void showTimeOut() {
        layoutFixReply.setVisibility(VISIBLE);
        tvOutTip1.setVisibility(GONE);
        tvOutTip2.setVisibility(GONE);
        tvAlreadyReply.setVisibility(GONE);
        tvWaitForReply.setVisibility(GONE);
    }

    private void showTimeOutCorrect() {
        layoutFixReply.setVisibility(VISIBLE);
        tvOutTip1.setVisibility(VISIBLE);
        tvOutTip2.setVisibility(VISIBLE);
        tvAlreadyReply.setVisibility(GONE);
        tvWaitForReply.setVisibility(GONE);
    }

    /**
     * showWaiting, showAlready and hideAll leave the two tip lines at whatever visibility they
     * last had.
     */
    private void showWaiting() {
        layoutFixReply.setVisibility(GONE);
        tvAlreadyReply.setVisibility(GONE);
        tvWaitForReply.setVisibility(VISIBLE);
    }

    private void showAlready() {
        layoutFixReply.setVisibility(GONE);
        tvAlreadyReply.setVisibility(VISIBLE);
        tvWaitForReply.setVisibility(GONE);
    }

    private void hideAll() {
        layoutFixReply.setVisibility(GONE);
        tvAlreadyReply.setVisibility(GONE);
        tvWaitForReply.setVisibility(GONE);
    }

    /**
     * Builds a bottom sheet whose two action buttons share one response callback; null context or
     * message shows nothing.
     */
    private void showNaviWindow(final Context context, final EIMMessage message) {
        if (message == null || context == null) {
            return;
        }
        final BottomSheetDialog dialog = new BottomSheetDialog(context);
        View contentView = LayoutInflater.from(context).inflate(R.layout.im_window_timeout_fix, null);
        final EIMHttpService.ResponseCallback.DefaultResponseCallback correctCallback = new EIMHttpService.ResponseCallback.DefaultResponseCallback<Boolean>() {
            @Override
            public void onFailure(String code, String message) {
                super.onFailure(code, message);
                // The application context is used so the toast does not depend on the dialog's
                // context still being alive.
                Toast toast = Toast.makeText(AppUtils.getContext(), "反馈失败" + message, Toast.LENGTH_SHORT);
                toast.setGravity(Gravity.CENTER, 0, 0);
                toast.show();
            }

            @Override
            public void onSuccess(int statusCode, Boolean result, Map<String, List<String>> headers) {
                super.onSuccess(statusCode, result, headers);
                // Dismisses only when AppUtils.isActive reports the context active, so no dismiss
                // is attempted on a finished screen; the toast is shown either way.
                if (AppUtils.isActive(context)) {
                    dialog.dismiss();
                }
                Toast toast = Toast.makeText(AppUtils.getContext(), "反馈成功\n回复率已修正", Toast.LENGTH_SHORT);
                toast.setGravity(Gravity.CENTER, 0, 0);
                toast.show();
            }
        };

        contentView.findViewById(R.id.bt_confirm).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both buttons send the same request and differ only in the type value ("2" here,
                // "1" for cancel). Neither closes the sheet; it closes on success or via the close
                // icon.
                requestMsgCorrection(message.getId(), "2", correctCallback);
            }
        });
        contentView.findViewById(R.id.bt_cancel).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                requestMsgCorrection(message.getId(), "1", correctCallback);
            }
        });
        contentView.findViewById(R.id.iv_navi).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        dialog.setContentView(contentView);
        dialog.show();
    }

    /**
     * Puts msgId and type into the query string of a fixed endpoint. The GET request is sent
     * through the shared service on CouponHelper, and the callback receives the outcome.
     */
    private void requestMsgCorrection(String msgId, String type, EIMHttpService.ResponseCallback callback) {
        HashMap<String, String> params = new HashMap<>();
        params.put("msgId", msgId);
        params.put("type", type);
        EIMNetworkOptions options = new EIMNetworkOptions.Builder()
                .setMethod("GET")
                .setUrl(EIMHttpUtils.buildUrl("/im.api/sdk/napos/timeoutNotReplyCorrection", params))
                .setType(EIMNetworkOptions.Type.json).createOptions();
        CouponHelper.service.sendRequest(options, callback);
    }
}
