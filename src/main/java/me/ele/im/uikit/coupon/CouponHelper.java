/*
 * Runs the coupon-gifting flow and wraps several GET requests to the IM backend, all sent through
 * one shared EIMHttpService. requestStartCoupon fetches a default CouponDataBean and opens an
 * editable bottom sheet, and each edit writes straight into that bean. The send button validates
 * the bean with checkCouponValid, then requestConfirmWindow fills in user ids and asks for the
 * receiver's info. On success the edit sheet closes, bizId is copied into the bean, and a
 * confirmation dialog opens whose confirm button calls requestSendCoupon with that same bean.
 * Because one mutable bean carries state across every step, the issue request needs the
 * confirmation step to run first. requestSendShortCut and requestOrderList are separate request
 * wrappers.
 */
package me.ele.im.uikit.coupon;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Looper;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatDialog;

import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.bottomsheet.BottomSheetDialog;

import java.io.InputStream;
import java.math.BigDecimal;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import me.ele.im.base.EIMClient;
import me.ele.im.base.EIMRoleModel;
import me.ele.im.base.user.EIMUserId;
import me.ele.im.base.ut.EIMUTManager;
import me.ele.im.base.utils.BizUtils;
import me.ele.im.uikit.AppUtils;
import me.ele.im.uikit.EIMServiceProvider;
import me.ele.im.uikit.MemberInfo;
import me.ele.im.uikit.MemberManager;
import me.ele.im.uikit.R;
import me.ele.im.uikit.bean.ShortCutBean;
import me.ele.im.uikit.negativerating.NegativeRatingManager;
import me.ele.im.uikit.network.EIMHttpService;
import me.ele.im.uikit.network.EIMHttpUtils;
import me.ele.im.uikit.network.EIMNetworkOptions;
import me.ele.im.uikit.network.EIMNetworkUtils;

public class CouponHelper {

    /**
     * Captured once, when the class is first loaded. Later changes to the provider's HTTP service
     * are not seen by these requests.
     */
    public static EIMHttpService service;

    static {
        service = EIMServiceProvider.getInstance().getHttpService();
    }

    /**
     * The edit sheet opens only if the context is still active when the default configuration
     * arrives. A null body is routed into onFailure, so the user sees an error toast instead.
     */
    public static void requestStartCoupon(final Context context) {
        EIMNetworkOptions options = new EIMNetworkOptions.Builder()
                .setMethod("GET")
                .setUrl(EIMHttpUtils.buildUrl("/im.api/sdk/napos/getDefaultCouponConfig"))
                .setType(EIMNetworkOptions.Type.json)
                .createOptions();
        service.sendRequest(options, new EIMHttpService.ResponseCallback.DefaultResponseCallback<CouponDataBean>() {
            @Override
            public void onFailure(String code, String msg) {
                super.onFailure(code, msg);
                // A null server message falls back to a generic error text, so the toast is never
                // built from null.
                AppUtils.showToast(msg == null ? "好像出错了..." : msg);
            }

            @Override
            public void onSuccess(int statusCode, CouponDataBean couponDataBean, Map<String, List<String>> headers) {
                super.onSuccess(statusCode, couponDataBean, headers);
                if (couponDataBean != null) {
                    if (AppUtils.isActive(context)) {
                        showCouponWindow(context, couponDataBean);
                    }
                } else {
                    onFailure("-1", "服务好像出错了...");
                }
            }
        });
    }

    /**
     * The Content-Type header is passed to the decoder so it can pick the charset. It becomes an
     * empty string when the headers are null or have no such entry.
     */
    public static String getJsonResp(int statusCode, InputStream responseStream, Map<String, List<String>> headers) {
        String contentType = headers != null ? getFirstHeader(headers, "Content-Type") : "";
        return EIMNetworkUtils.readAsString(responseStream, contentType);
    }

    /**
     * Example: a map holding "content-type" matches a lookup for "Content-Type", but a map holding
     * only "CONTENT-TYPE" does not, and null comes back.
     */
    private static List<String> getHeader(Map<String, List<String>> headers, String name) {
        if (headers == null || name == null) {
            return null;
        }
        // fall back to the lower-case header name
        if (headers.containsKey(name)) {
            return headers.get(name);
        } else {
            return headers.get(name.toLowerCase());
        }
    }

    /**
     * Returns an empty string, never null, when the header is absent or has no values, so callers
     * can pass the result on directly.
     */
    private static String getFirstHeader(Map<String, List<String>> headers, String name) {
        List<String> headerValues = getHeader(headers, name);
        if (headerValues != null && headerValues.size() > 0) {
            return headerValues.get(0);
        } else {
            return "";
        }
    }

    /**
     * The bean is edited in place: the three text watchers write into it, and the send button
     * validates and sends whatever it holds at click time. A null bean shows nothing.
     */
    public static void showCouponWindow(final Context context, final CouponDataBean bean) {
        if (bean == null) {
            return;
        }
        // Declared final so the network callback and the close button can dismiss this same sheet.
        final BottomSheetDialog dialog = new BottomSheetDialog(context, R.style.im_SmartBottomSheetFragment);
        View editCouponView = LayoutInflater.from(context).inflate(R.layout.im_window_coupon_edit, null);
        View bt_action = editCouponView.findViewById(R.id.bt_action);
        bt_action.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Validation reads the bean fields the watchers have kept in step with the input
                // boxes.
                boolean checkCouponValid = checkCouponValid(context, bean);
                if (!checkCouponValid) {
                    return;
                }

                // On success, the edit sheet is dismissed before the confirmation dialog opens.
                // bizId is copied from the receiver info so that requestSendCoupon can send it.
                requestConfirmWindow(v.getContext(), bean, new EIMHttpService.ResponseCallback.DefaultResponseCallback<CouponUserInfoDataBean>() {
                    @Override
                    public void onFailure(String code, String msg) {
                        super.onFailure(code, msg);
                        Toast.makeText(AppUtils.getContext(), msg, Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onSuccess(int statusCode, CouponUserInfoDataBean infoDataBean, Map<String, List<String>> headers) {
                        super.onSuccess(statusCode, infoDataBean, headers);
                        if (infoDataBean != null) {
                            if (AppUtils.isActive(context)) {
                                dialog.dismiss();
                                bean.bizId = infoDataBean.bizId;
                                showConfirmWindow(context, bean, infoDataBean);
                            }
                        } else {
                            // A successful response with no body is treated as a failure, so the
                            // user gets a toast instead of a confirmation.
                            onFailure("-1", "服务器好像出错了...");
                        }
                    }
                });

            }
        });

        View iv_navi = editCouponView.findViewById(R.id.iv_navi);
        iv_navi.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        dialog.setContentView(editCouponView);
        dialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(final DialogInterface dialog) {
                // Posted to the main looper so the state change runs after the show callback
                // returns. It forces the sheet fully open instead of stopping at its collapsed
                // peek height.
                new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        View bottomSheetInternal = ((BottomSheetDialog) dialog).findViewById(R.id.design_bottom_sheet);
                        BottomSheetBehavior.from(((FrameLayout) bottomSheetInternal)).setState(BottomSheetBehavior.STATE_EXPANDED);
                    }
                }, 0);


            }
        });
        final TextView price = (TextView) editCouponView.findViewById(R.id.tv_price);

        final TextView maxPrice = (TextView) editCouponView.findViewById(R.id.tv_limit);
        final TextView couponName = (TextView) editCouponView.findViewById(R.id.tv_coupon_name);
        final TextView timeLimit = (TextView) editCouponView.findViewById(R.id.tv_time_limit);

        EditText et_full = (EditText) editCouponView.findViewById(R.id.et_full);
        EditText et_minus = (EditText) editCouponView.findViewById(R.id.et_minus);
        EditText et_day = (EditText) editCouponView.findViewById(R.id.et_day);

        price.setText("" + bean.amount);
        maxPrice.setText(String.format("满%s可用", "" + bean.threshold));
        couponName.setText(bean.couponName);
        timeLimit.setText(String.format("领取后%s天内可用", "" + bean.duration));


        // The fields are filled before the text watchers are added, so this initial text does not
        // trigger them or reset any bean values.
        et_full.setText(bean.threshold + "");
        et_minus.setText(bean.amount + "");
        et_day.setText(bean.duration + "");

        et_full.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                try {
                    // Text that cannot be parsed sets threshold to 10. For example, clearing the
                    // field gives "" and then 10. The input box itself keeps the text the user
                    // left.
                    bean.threshold = new BigDecimal(s.toString());
                } catch (NumberFormatException e) {
                    // nothing to do and reset value
                    bean.threshold = new BigDecimal(10);
                }

                maxPrice.setText(String.format("满%s可用", "" + bean.threshold));
            }
        });
        et_minus.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {

                try {
                    // As with the threshold, text that cannot be parsed, such as an empty field,
                    // sets amount to 5 while the box keeps its text.
                    bean.amount = new BigDecimal(s.toString());
                } catch (NumberFormatException e) {
                    // nothing to do and reset value
                    bean.amount = new BigDecimal(5);
                }

                price.setText("" + bean.amount);
            }
        });
        et_day.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {

                try {
                    // Empty text, or a value too large for an int such as 99999999999, throws
                    // NumberFormatException, which sets duration to 90.
                    bean.duration = Integer.parseInt(s.toString());
                } catch (NumberFormatException e) {
                    // nothing to do and reset value
                    bean.duration = 90;
                }


                timeLimit.setText(String.format("领取后%s天内可用", "" + bean.duration));
            }
        });
        dialog.show();
    }

    /**
     * Every check runs in order, and each failure overwrites toastMsg, so only the last failing
     * rule is shown. For example, amount 400, threshold 350 and duration 10 fail three checks, and
     * the toast shows only the validity-period message. It returns true only when no check set a
     * message.
     */
    private static boolean checkCouponValid(Context context, CouponDataBean bean) {
        String toastMsg = "";

        if (bean == null) {
            toastMsg = "非法参数，请更正";
        }

        boolean amountBetween = BigdecimalUtils.between(bean.amount, BigdecimalUtils.MIN_AMOUNT, BigdecimalUtils.MAX_AMOUNT);
        if (!amountBetween) {
            toastMsg = "红包金额大于1元，小于300元";
        }

        boolean thresholdBetween = BigdecimalUtils.between(bean.threshold, BigdecimalUtils.MIN_THRESHOLD, BigdecimalUtils.MAX_THRESHOLD);
        if (!thresholdBetween) {
            toastMsg = "门槛金额需大于1元，小于300元";
        }

        // An amount equal to the threshold passes; for example, 20 against 20 is allowed.
        if (bean.amount == null || bean.threshold == null
                || bean.amount.compareTo(bean.threshold) > 0) {
            toastMsg = "红包金额需小于门槛金额";
        }

        // 15 days itself is accepted.
        if (bean.duration < 15) {
            toastMsg = "有效期需大于等于15天";
        }

        if (TextUtils.isEmpty(toastMsg)) {
            return true;
        } else {
            Toast.makeText(context, toastMsg, Toast.LENGTH_SHORT).show();
            return false;
        }

    }

    /**
     * Fills identity fields on the shared bean before sending, so the later issue request reuses
     * elemeImPaaSUserId from here. The options are handed to the callback as well as the service,
     * so the callback holds the request it belongs to.
     */
    public static void requestConfirmWindow(final Context context, final CouponDataBean bean, EIMHttpService.ResponseCallback.DefaultResponseCallback callback) {

        EIMUserId imUserId = EIMClient.getCurrentIM2UserId();
        if (imUserId != null) {
            bean.imPaaSUserId = imUserId.getUid();
            // With a uid of "ab123", shopId becomes "123". A uid of two characters or fewer leaves
            // shopId untouched.
            if (bean.imPaaSUserId != null && bean.imPaaSUserId.length() > 2) {
                // the shop id is the user id without its two-character prefix
                bean.shopId = bean.imPaaSUserId.substring(2, bean.imPaaSUserId.length());
            }
        }

        // If there is no customer info, elemeImPaaSUserId keeps its previous value, and that value
        // goes out as a request parameter.
        MemberInfo memberInfo = MemberManager.INT().getCustomerInfo();
        if (memberInfo != null) {
            bean.elemeImPaaSUserId = memberInfo.id;
        }

        HashMap<String, String> requestParams = new HashMap<>();

        requestParams.put("amount", "" + bean.amount);
        requestParams.put("couponName", bean.couponName);
        requestParams.put("duration", bean.duration + "");
        requestParams.put("isShare", "1");
        requestParams.put("threshold", bean.threshold + "");
        requestParams.put("elemeImPaaSUserId", bean.elemeImPaaSUserId);
        EIMNetworkOptions options = new EIMNetworkOptions.Builder()
                .setMethod("GET")
                .setUrl(EIMHttpUtils.buildUrl("/im.api/sdk/napos/getReceiverUserInfo", requestParams))
                .setType(EIMNetworkOptions.Type.json)
                .createOptions();
        callback.setOptions(options);
        service.sendRequest(options, callback);
    }

    /**
     * Shows the edited coupon against the receiver returned by the server. Only the confirm button
     * sends the coupon, and it reuses the same bean, including its bizId.
     */
    public static void showConfirmWindow(final Context context, final CouponDataBean bean, final CouponUserInfoDataBean recBean) {
        final AppCompatDialog dialog = new AppCompatDialog(context, R.style.Theme_Design_Light_BottomSheetDialog);
        View confirmCouponView = LayoutInflater.from(context).inflate(R.layout.im_window_coupon_confirm, null);
        final TextView tv_title = (TextView) confirmCouponView.findViewById(R.id.tv_title);
        final TextView price = (TextView) confirmCouponView.findViewById(R.id.tv_price);

        final TextView maxPrice = (TextView) confirmCouponView.findViewById(R.id.tv_limit);
        final TextView couponName = (TextView) confirmCouponView.findViewById(R.id.tv_coupon_name);
        final TextView timeLimit = (TextView) confirmCouponView.findViewById(R.id.tv_time_limit);

        price.setText("" + bean.amount);
        boolean isNegativeRating = NegativeRatingManager.getInstance().isNegativeRating(EIMRoleModel.EIMRoleType.ELEME);
        // The last four digits of the receiver's number are shown only when NegativeRatingManager
        // reports a negative rating for the ELEME role. Otherwise they are masked.
        if (isNegativeRating) {
            tv_title.setText(String.format("赠送给%s 尾号%s", recBean.userTitle, recBean.mobile4));
        } else {
            tv_title.setText(String.format("赠送给%s 尾号****", recBean.userTitle));
        }

        maxPrice.setText(String.format("满%s可用", "" + bean.threshold));
        couponName.setText(bean.couponName);
        timeLimit.setText(String.format("领取后%s天内可用", "" + bean.duration));
        View confirm = confirmCouponView.findViewById(R.id.bt_confirm);
        confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // On failure the dialog stays open and shows the code and message, so the user can
                // press confirm again. On success it closes only if the context is still active.
                requestSendCoupon(bean, new EIMHttpService.ResponseCallback.DefaultResponseCallback<BaseBean>() {

                    @Override
                    public void onFailure(String code, String msg) {
                        super.onFailure(code, msg);
                        AppUtils.showToast("发送失败, code: " + code + ", msg: " + msg);
                    }

                    @Override
                    public void onSuccess(int statusCode, BaseBean baseBean, Map<String, List<String>> headers) {
                        super.onSuccess(statusCode, baseBean, headers);
                        AppUtils.showToast("发送成功");
                        if (AppUtils.isActive(context)) {
                            dialog.dismiss();
                        }
                    }
                });
                // The click is tracked right after the request is sent, not in its callback, so it
                // is recorded on every press whatever the outcome.
                EIMUTManager
                        .getInstance()
                        .trackClickEvent(v,
                                "Page_elemeIM",
                                "HongBaoFasong-button-click",
                                String.format("%s.%s.%s", "13908179", "c1594116594196", "d1594116594196"),
                                new HashMap<String, String>() {{
                                    put("id", BizUtils.getImPaaSUserId());
                                }});
            }
        });

        View cancel = confirmCouponView.findViewById(R.id.bt_cancel);
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        dialog.setContentView(confirmCouponView);
        dialog.show();
    }

    /**
     * Sends the same parameters as the receiver-info request plus bizId. The bean should already
     * have gone through requestConfirmWindow and its success callback, which set elemeImPaaSUserId
     * and bizId.
     */
    public static void requestSendCoupon(CouponDataBean bean, EIMHttpService.ResponseCallback.DefaultResponseCallback defaultResponseCallback) {
        HashMap<String, String> requestParams = new HashMap<>();
        requestParams.put("bizId", bean.bizId);
        requestParams.put("amount", "" + bean.amount);
        requestParams.put("couponName", bean.couponName);
        requestParams.put("duration", bean.duration + "");
        requestParams.put("isShare", "1");
        requestParams.put("threshold", bean.threshold + "");
        requestParams.put("elemeImPaaSUserId", bean.elemeImPaaSUserId);

        EIMNetworkOptions options = new EIMNetworkOptions.Builder()
                .setMethod("GET")
                .setUrl(EIMHttpUtils.buildUrl("/im.api/sdk/napos/issueCoupon", requestParams))
                .setType(EIMNetworkOptions.Type.json)
                .createOptions();
        service.sendRequest(options, defaultResponseCallback);
    }

    public static void requestSendShortCut(ShortCutBean bean, EIMHttpService.ResponseCallback responseCallback) {
        HashMap<String, String> requestParams = new HashMap<>();
        // Appending "" turns shortcutCode into its string form for the query parameter.
        requestParams.put("shortcutCode", bean.shortcutCode + "");

        EIMNetworkOptions options = new EIMNetworkOptions.Builder()
                .setMethod("GET")
                .setUrl(EIMHttpUtils.buildUrl("/im.api/sdk/napos/shortcut/execute", requestParams))
                .setType(EIMNetworkOptions.Type.json)
                .createOptions();
        service.sendRequest(options, responseCallback);
    }

    public static void requestOrderList(String shortcutCode, EIMHttpService.ResponseCallback responseCallback) {
        HashMap<String, String> requestParams = new HashMap<>();
        // The shortcutCode argument is sent under the "scene" parameter name.
        requestParams.put("scene", shortcutCode + "");

        EIMNetworkOptions options = new EIMNetworkOptions.Builder()
                .setMethod("GET")
                .setUrl(EIMHttpUtils.buildUrl("/im.api/sdk/eleme/orderChoose", requestParams))
                .setType(EIMNetworkOptions.Type.json)
                .createOptions();
        service.sendRequest(options, responseCallback);
    }

}
