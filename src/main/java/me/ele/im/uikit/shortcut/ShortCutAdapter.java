/*
 * Drives one RecyclerView list that shows @-mention entries first and shortcut buttons after them.
 * Positions below the mention count map to mentions, and the remaining positions map to shortcuts
 * offset by that count. Tapping a mention resolves member targets from MemberManager and hands
 * them to OnSendAtTextListener. Tapping a shortcut either runs it locally through
 * MessageController or asks the server, via CouponHelper, to send it. Binding and clicking both
 * report tracking events tagged with the chat type and shop id. The data setters only swap the
 * lists, so refreshing the view is left to the caller.
 */
package me.ele.im.uikit.shortcut;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import io.reactivex.Observable;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.functions.Predicate;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import me.ele.im.base.user.EIMUserId;
import me.ele.im.base.ut.EIMUTManager;
import me.ele.im.base.utils.LimooSwitchManager;
import me.ele.im.base.utils.Utils;
import me.ele.im.limoo.utils.ClickUtils;
import me.ele.im.limoo.utils.ShortCutClick;
import me.ele.im.uikit.AppUtils;
import me.ele.im.uikit.EIMImageLoaderAdapter;
import me.ele.im.uikit.MemberInfo;
import me.ele.im.uikit.MemberManager;
import me.ele.im.uikit.MessageController;
import me.ele.im.uikit.R;
import me.ele.im.uikit.bean.ShortCutBean;
import me.ele.im.uikit.coupon.CouponHelper;
import me.ele.im.uikit.network.EIMHttpService;
import me.ele.im.uikit.text.TextAtModel;
import me.ele.im.uikit.text.TextAtRecyclerViewItem;

public class ShortCutAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * The setters may replace either list with null, and the size helpers and getters treat null
     * as empty.
     */
    private List<ShortCutBean> shortCutBeanList = new ArrayList<>();
    private List<TextAtModel> textAtModelList = new ArrayList<>();

    /**
     * mContext only feeds the fast-click check, and that check is skipped when it is null.
     */
    private Context mContext;
    private String chatType;
    private String shopid;
    private MessageController controller;

    private OnSendAtTextListener mOnSendAtTextListener;

    public void setOnAtClickListener(OnSendAtTextListener l) {
        mOnSendAtTextListener = l;
    }


    /**
     * chatType and shopid are added to every tracking event sent by UTTrackTrace.
     */
    public ShortCutAdapter(Context mContext, MessageController controller, String chatType, String shopid) {
        this.mContext = mContext;
        this.chatType = chatType;
        this.shopid = shopid;
        this.controller = controller;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Every view type other than TYPE_SHOR_CUT_BEAN gets a mention row.
        if (viewType == TYPE_SHOR_CUT_BEAN) {
            return ShortCutViewHolder.create(parent);
        }
        return TextAtRecyclerViewItem.create(parent);
    }

    @Override
    public int getItemViewType(int position) {
        // For example, with 2 mentions and 3 shortcuts, positions 0 and 1 are mentions and
        // positions 2 to 4 are shortcuts.
        if (position < getAtBeanSize()) {
            return TYPE_AT_BEAN;
        }
        return TYPE_SHOR_CUT_BEAN;
    }

    private int getAtBeanSize() {

        return textAtModelList != null ? textAtModelList.size() : 0;
    }

    private int getShortCutSize() {

        return shortCutBeanList != null ? shortCutBeanList.size() : 0;
    }

    /**
     * The two values must differ, because getItemViewType and onCreateViewHolder use them to pick
     * the row kind.
     */
    public static final int TYPE_AT_BEAN = 1;
    public static final int TYPE_SHOR_CUT_BEAN = 2;

    /**
     * Replaces the list without notifying the adapter, so the view does not refresh by itself.
     */
    public void setShortCutData(List<ShortCutBean> shortCutBeanList) {

        this.shortCutBeanList = shortCutBeanList;
    }

    public void setAtBeanData(List<TextAtModel> textAtModelList) {
        this.textAtModelList = textAtModelList;
    }


    @Override
    public int getItemCount() {
        int count = 0;
        if (shortCutBeanList != null) {
            count += shortCutBeanList.size();
        }
        if (textAtModelList != null) {
            count += textAtModelList.size();
        }
        return count;
    }

    /**
     * Takes an index into the shortcut list, not an adapter position, so the mention count must be
     * subtracted first. An index past the end returns null, and the index must not be negative.
     */
    public ShortCutBean getShortCutData(int position) {

        if (shortCutBeanList != null && position < shortCutBeanList.size()) {
            return shortCutBeanList.get(position);
        }
        return null;
    }

    public TextAtModel getAtBeanData(int position) {
        if (textAtModelList != null && position < textAtModelList.size()) {
            return textAtModelList.get(position);
        }
        return null;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {

        if (holder instanceof ShortCutViewHolder) {
            onBindShortCutViewHolder((ShortCutViewHolder) holder, position);
            // Shortcut exposure is tracked on every bind. Mention exposure below is tracked only
            // once per model, through its expro flag.
            ShortCutBean bean = getShortCutData(position - getAtBeanSize());
            if (bean == null) return;
            UTTrackTrace(false, holder.itemView, position, bean.desc);
        } else if (holder instanceof TextAtRecyclerViewItem) {
            TextAtRecyclerViewItem textAtHolder = (TextAtRecyclerViewItem) holder;
            onBindTextAtViewHolder(textAtHolder, position);
            TextAtModel bean = getAtBeanData(position);
            if (bean == null) return;
            // setExpro marks the model, so rebinding the same mention after scrolling sends no
            // second exposure event.
            if (!bean.isExpro()) {
                UTTrackTrace(false, textAtHolder.textView, position, bean.getAtNameString());
                bean.setExpro();
            }
        }
    }

    /**
     * position is captured when the listener is set, and each click reads the model at that
     * position again from whatever list is current.
     */
    private void onBindTextAtViewHolder(final TextAtRecyclerViewItem tHolder, final int position) {

        if (tHolder == null) return;


        final TextAtModel bean = getAtBeanData(position);
        if (bean == null) return;
        tHolder.bindData(bean.getAtNameString());

        tHolder.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Rapid repeat taps are dropped here, before any target is resolved or any event
                // is tracked.
                if (!ClickUtils.isAllowClick()) {
                    return;
                }

                if (mOnSendAtTextListener == null) return;

                TextAtModel textAtModel = getAtBeanData(position);
                if (textAtModel == null) return;
                // In a large group, the tapped entry is sent as it is, or the "other" entry asks
                // the listener to show a picker. Otherwise, every member whose role name equals
                // the entry's name becomes a target.
                if (MemberManager.INT().isLargeGroup()) {
                    if (TextAtModel.isAtOther(textAtModel)) {
                        mOnSendAtTextListener.onShowAtOther();
                    } else {
                        List<TextAtModel> atList = new ArrayList<>();
                        atList.add(textAtModel);
                        mOnSendAtTextListener.onSendAtText(atList);
                    }
                } else {
                    // With no members loaded, the click does nothing and no click event is
                    // tracked.
                    if (MemberManager.INT().getMemberList() == null || MemberManager.INT().getMemberList().size() == 0)
                        return;

                    // No scheduler is given, so the chain runs synchronously and onSendAtText is
                    // called before onClick returns. toList emits an empty list when no role
                    // matches, and the listener still receives that list.
                    Observable.fromIterable(MemberManager.INT().getMemberList()).filter(new Predicate<MemberInfo>() {
                        @Override
                        public boolean test(MemberInfo member) throws Exception {
                            if (member != null && member.roleType != null && textAtModel != null) {
                                return member.roleType.roleName().equals(textAtModel.getName());
                            }
                            return false;
                        }
                    }).map(new Function<MemberInfo, TextAtModel>() {
                        @Override
                        public TextAtModel apply(MemberInfo member) throws Exception {
                            if (member == null) return new TextAtModel();
                            return new TextAtModel(member.roleType != null ? member.roleType.roleName() : "", new EIMUserId(member.id,
                                    member.domain));
                        }
                    }).toList().subscribe(new Consumer<List<TextAtModel>>() {
                        @Override
                        public void accept(List<TextAtModel> textAtModels) throws Exception {
                            mOnSendAtTextListener.onSendAtText(textAtModels);
                        }
                    });
                }

                // Reached only when the click passes every earlier return, including in large
                // groups.
                UTTrackTrace(true, tHolder.textView, position, bean.getAtNameString());
            }
        });
    }


    /**
     * Sends every member whose role name equals showRole as a mention target. It does nothing for
     * an empty role, a missing listener, a large group or an empty member list.
     */
    public void showAtRole(final String showRole) {

        if (TextUtils.isEmpty(showRole)) return;
        if (mOnSendAtTextListener == null) return;
        if (MemberManager.INT().isLargeGroup()) return;

        if (MemberManager.INT().getMemberList() == null || MemberManager.INT().getMemberList().size() == 0) return;

        Observable.fromIterable(MemberManager.INT().getMemberList()).filter(new Predicate<MemberInfo>() {
            @Override
            public boolean test(MemberInfo member) throws Exception {
                if (member != null && member.roleType != null) {
                    return member.roleType.roleName().equals(showRole);
                }
                return false;
            }
        }).map(new Function<MemberInfo, TextAtModel>() {
            @Override
            public TextAtModel apply(MemberInfo member) throws Exception {
                if (member == null) return new TextAtModel();
                return new TextAtModel(member.roleType != null ? member.roleType.roleName() : "", new EIMUserId(member.id,
                        member.domain));
            }
        }).toList().subscribe(new Consumer<List<TextAtModel>>() {
            @Override
            public void accept(List<TextAtModel> textAtModels) throws Exception {
                mOnSendAtTextListener.onSendAtText(textAtModels);
            }
        });

    }

    /**
     * Falls back to #333333 when the color is empty or Color.parseColor rejects it.
     */
    private int parseTitleColor(String titleColor) {
        if (TextUtils.isEmpty(titleColor)) {
            return Color.parseColor("#333333");
        }
        int color;
        try {
            color = Color.parseColor(titleColor);
        } catch (Exception e) {
            color = Color.parseColor("#333333");
        }
        return color;
    }

    /**
     * Recolors the row's GradientDrawable with a fill (white when bgColor is empty) and a 0.5dp
     * stroke (bgFrameColor, or #E6FFFFFF when it is empty). A background that is not a
     * GradientDrawable, or a color that cannot be parsed, throws inside the try. The method then
     * stops at the failing step, and any change made before it stays.
     */
    private void initBgColor(ShortCutBean shortCutBean, View view) {
        if (shortCutBean == null || view == null) return;
        try {
            GradientDrawable drawable = (GradientDrawable) view.getBackground();
            if (drawable == null) return;
            if (TextUtils.isEmpty(shortCutBean.bgColor)) {
                drawable.setColor(Color.parseColor("#FFFFFF"));
            } else {
                drawable.setColor(Color.parseColor(shortCutBean.bgColor));
            }
            if (!TextUtils.isEmpty(shortCutBean.bgFrameColor)) {
                drawable.setStroke(Utils.dp2px(view.getContext(), 0.5f), Color.parseColor(shortCutBean.bgFrameColor));
            } else {
                drawable.setStroke(Utils.dp2px(view.getContext(), 0.5f), Color.parseColor("#E6FFFFFF"));
            }
            view.setBackground(drawable);
        } catch (Exception e) {
            // do nothing
        }
    }


    private void onBindShortCutViewHolder(final ShortCutViewHolder sHolder, final int position) {

        if (sHolder == null) return;

        // Converts the adapter position into a shortcut index by removing the mentions that come
        // first.
        final ShortCutBean shortCutBean = getShortCutData(position - getAtBeanSize());
        if (shortCutBean == null) return;
        sHolder.tvContent.setText(shortCutBean.desc);
        sHolder.tvContent.setTextColor(parseTitleColor(shortCutBean.titleColor));
        initBgColor(shortCutBean, sHolder.bgView);

        String iconUrl = shortCutBean.iconUrl;
        EIMImageLoaderAdapter mImageLoadAdapter = AppUtils.getImageLoader();
        // The icon is hidden when there is no url or no image loader. Otherwise it is requested at
        // 16dp by 16dp.
        if (!TextUtils.isEmpty(iconUrl) && mImageLoadAdapter != null) {
            sHolder.iconView.setVisibility(View.VISIBLE);
            int w = Utils.dp2px(sHolder.iconView.getContext(), 16);
            int h = Utils.dp2px(sHolder.iconView.getContext(), 16);
            EIMImageLoaderAdapter.Quality quality = new EIMImageLoaderAdapter.Quality(w, h);
            mImageLoadAdapter.loadImage(iconUrl, sHolder.iconView, quality, -1);
        } else {
            sHolder.iconView.setVisibility(View.GONE);
        }

        sHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!ClickUtils.isAllowClick()) {
                    return;
                }
                // 判断是否需要开启高频点击监控
                if (mContext == null
                        || !LimooSwitchManager.getInstance().getSwitchValue("Prevent_Violent_Click")
                        || !ShortCutClick.isFastClick(mContext)) {
                    // 通知客户端发送
                    if (shortCutBean.needClientSend) {
                        if (controller != null && shortCutBean != null) {
                            controller.doShorCutAction(shortCutBean);
                        }
                    } else {
                        //通知中台发送
                        CouponHelper.requestSendShortCut(shortCutBean, new EIMHttpService.ResponseCallback.DefaultResponseCallback<String>() {

                            // Both overrides only defer to the default callback, so the result of
                            // the server send is not shown to the user.
                            @Override
                            public void onSuccess(int i, String s, Map<String, List<String>> map) {
                                super.onSuccess(i, s, map);
                            }

                            @Override
                            public void onFailure(String code, String msg) {
                                super.onFailure(code, msg);
                            }
                        });
                    }
                    // A click event is tracked on either send path, but only for taps that passed
                    // the fast-click guard.
                    UTTrackTrace(true, sHolder.itemView, position, shortCutBean.desc);
                }
            }
        });
    }

    /**
     * Puts the position, title, chat type and shop id into the map from getCurCidDataMap, then
     * sends a click or an exposure event. The tracking string ends with the position, so position
     * 3 gives bx24059.cx81739.dx76411_3.
     */
    private void UTTrackTrace(boolean isClick, View view, int i, String desc) {

        Map<String, String> data = EIMUTManager.getCurCidDataMap();
        data.put("limoo_biztype_ext", i + "");
        data.put("realtitle", desc);
        data.put("chat_type", chatType);
        data.put("shopid", shopid);

        if (isClick) {

            EIMUTManager.getInstance().trackClickEvent(view, "IM", "Click_IM_ShortCut", String.format("%s.%s." +
                    "%s_%d", "bx24059", "cx81739", "dx76411"
                    , i), data);

        } else {

            EIMUTManager.getInstance().trackExposureView(view, "IM", "Exposure_IM_ShortCut", String.format("%s.%s" +
                    ".%s_%d", "bx24059", "cx81739", "dx76411", i), data);

        }
    }

    /**
     * Holds the text, icon and background views of one shortcut row, looked up by id in
     * im_item_shortcut.
     */
    public static class ShortCutViewHolder extends RecyclerView.ViewHolder {

        public View bgView;

        public TextView tvContent;

        public ImageView iconView;

        public static ShortCutViewHolder create(ViewGroup parent) {
            View convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.im_item_shortcut, parent, false);
            return new ShortCutViewHolder(convertView);
        }

        public ShortCutViewHolder(View itemView) {
            super(itemView);
            tvContent = itemView.findViewById(R.id.tv_content);
            iconView = itemView.findViewById(R.id.icon);
            bgView = itemView.findViewById(R.id.short_cut_bg);
        }

    }

    public interface onUTClick {
        void onClick(String biztypeExt, int position);
    }
}
