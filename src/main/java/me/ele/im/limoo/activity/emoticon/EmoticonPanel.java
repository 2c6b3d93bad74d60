/*
 * Emoji keyboard panel with three exclusive states: content (emoji grids plus bottom bar),
 * loading, and error, switched by the show methods. setData installs a new adapter for the full
 * list, refreshes the recent row and loads the cover logo. One inner adapter class serves both
 * grids and tags click analytics with its list type. Emoji taps and the delete button are
 * forwarded to OnEmoticonListener, which must be set before the user taps. attachToParent moves
 * the panel into a given FrameLayout at a fixed 240 dp height and publishes that pixel height to
 * KeyboardHelper.
 */
package me.ele.im.limoo.activity.emoticon;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.view.ViewCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.List;
import java.util.Map;

import me.ele.im.base.emoji.ChatEmoji;
import me.ele.im.base.emoji.EmojiMananger;
import me.ele.im.base.emoji.EmoticonConverter;
import me.ele.im.base.emoji.network.EmojiLoader;
import me.ele.im.base.ut.EIMUTManager;
import me.ele.im.limoo.utils.KeyboardHelper;
import me.ele.im.uikit.AppUtils;
import me.ele.im.uikit.EIMImageLoaderAdapter;
import me.ele.im.uikit.R;
import me.ele.im.uikit.drawable.BorderDrawable;
import me.ele.im.uikit.internal.Utils;

public class EmoticonPanel extends FrameLayout implements View.OnClickListener {
    /**
     * Panel height in dp; attachToParent converts it to pixels for both the layout and
     * KeyboardHelper.
     */
    public static final int dpHeight = 240;

    private RecyclerView emoticonList;
    private RecyclerView emoticonRecentlyList;
    private TextView tvRecently;
    private View ivDelete;

    private ImageView mLogoImageView;
    private View mEmojiView;
    private View mEmojiBottomView;
    private View mErrorView;
    private View mLoadingView;
    private View mReLoadBtn;
    private ImageView mErrorTipView;

    private OnEmoticonListener onEmoticonListener;
    private EIMImageLoaderAdapter imageLoader;
    /**
     * Kept across refreshRecently calls so later updates reuse it instead of replacing the recent
     * list's adapter.
     */
    private EmoticonAdapter emoticonRecentAdapter;

    public EmoticonPanel(Context context) {
        this(context, null);
    }

    public EmoticonPanel(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public void init(Context context) {
        int pageBgColor = AppUtils.getContext().getResources().getColor(R.color.im_color_ui_page_bg);
        int dividedLineColor = AppUtils.getContext().getResources().getColor(R.color.im_color_ui_divided_line);
        ViewCompat.setBackground(this, new BorderDrawable(0, dividedLineColor, pageBgColor));

        inflate(context, R.layout.im_panel_emoticon, this);
        ivDelete = findViewById(R.id.iv_delete);
        ivDelete.setOnClickListener(this);
        emoticonList = (RecyclerView) findViewById(R.id.emoticon_list);
        emoticonRecentlyList = (RecyclerView) findViewById(R.id.emoticon_recently_list);
        tvRecently = (TextView) findViewById(R.id.tv_recently);
        // Two separate managers are required because a LayoutManager can be attached to only one
        // RecyclerView at a time; both grids use seven columns.
        GridLayoutManager manager = new GridLayoutManager(context, 7, RecyclerView.VERTICAL, false);
        GridLayoutManager manager1 = new GridLayoutManager(context, 7, RecyclerView.VERTICAL, false);
        emoticonList.setLayoutManager(manager);
        emoticonRecentlyList.setLayoutManager(manager1);

        mLogoImageView = findViewById(R.id.iv_default_icon);
        // Resolved through a custom system-service name and may be null; its users check for
        // null.
        imageLoader = (EIMImageLoaderAdapter) context.getSystemService("me.ele.im.service.IMAGE_LOADER");

        //emoji 列表
        mEmojiView = findViewById(R.id.icon_content_layout);
        mEmojiBottomView = findViewById(R.id.emoji_bottom_bar);
        //emoji 加载失败
        mErrorView = findViewById(R.id.error_layout);
        mErrorTipView = findViewById(R.id.im_error_tip);
        mReLoadBtn = findViewById(R.id.btn_reload_emoji);
        mReLoadBtn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Switches to the loading state at once; the panel leaves it only when
                // showEmojiView or showErrorView is called later, for example by
                // EmoticonPanelController.refreshEmojiPanel.
                showLoadingView();
                EmojiLoader.INT().load();
            }
        });
        //emoji 加载中
        mLoadingView = findViewById(R.id.loading_layout);
    }

    /**
     * Besides switching to the error state, loads a remote tip image at 360×280 quality, which is
     * skipped when no image loader was found.
     */
    public void showErrorView() {
        mEmojiView.setVisibility(GONE);
        mEmojiBottomView.setVisibility(GONE);
        mLoadingView.setVisibility(GONE);
        mErrorView.setVisibility(VISIBLE);
        EIMImageLoaderAdapter.Quality quality = new EIMImageLoaderAdapter.Quality(360, 280);
        String imgUrl = "https://img.alicdn.com/imgextra/i1/O1CN01bYd8SC1DGbZaotUCy_!!6000000000189-2-tps-360-288.png";
        if (imageLoader != null) {
            imageLoader.loadImage(imgUrl, mErrorTipView, quality, 0);
        }
    }

    public void showEmojiView() {
        mEmojiView.setVisibility(VISIBLE);
        mEmojiBottomView.setVisibility(VISIBLE);
        mErrorView.setVisibility(GONE);
        mLoadingView.setVisibility(GONE);
    }

    public void showLoadingView() {
        mEmojiView.setVisibility(GONE);
        mEmojiBottomView.setVisibility(GONE);
        mErrorView.setVisibility(GONE);
        mLoadingView.setVisibility(VISIBLE);
    }

    /**
     * The full list gets a fresh adapter on each call, while the recent list keeps its adapter and
     * only swaps data.
     */
    public void setData(List<ChatEmoji> emojis, List<ChatEmoji> recentEmojis) {
        emoticonList.setAdapter(new EmoticonAdapter(getContext(), emojis, "全部"));
        refreshRecently(recentEmojis);
        refreshLogo();
    }

    public void refreshRecently(List<ChatEmoji> recentEmojis) {
        // A null or empty recent list hides both the label and the grid; the existing adapter
        // stays attached and is reused on the next non-empty update.
        if (recentEmojis == null || recentEmojis.isEmpty()) {
            tvRecently.setVisibility(View.GONE);
            emoticonRecentlyList.setVisibility(View.GONE);
        } else {
            tvRecently.setVisibility(View.VISIBLE);
            emoticonRecentlyList.setVisibility(View.VISIBLE);
            if (emoticonRecentAdapter == null) {
                emoticonRecentAdapter = new EmoticonAdapter(getContext(), recentEmojis, "最近");
                emoticonRecentlyList.setAdapter(emoticonRecentAdapter);
            } else {
                // The reused adapter keeps its "最近" analytics type; a full data-set refresh
                // redraws every cell.
                emoticonRecentAdapter.setData(recentEmojis);
                emoticonRecentAdapter.notifyDataSetChanged();
            }

        }
    }

    /**
     * Leaves the logo view unchanged when there is no image loader, no logo view, or an empty
     * cover URL.
     */
    private void refreshLogo() {
        if (imageLoader == null || mLogoImageView == null) {
            return;
        }

        String logoUrl = EmojiMananger.INT().getEmojiCover();
        if (TextUtils.isEmpty(logoUrl)) {
            return;
        }

        EIMImageLoaderAdapter.Quality quality = new EIMImageLoaderAdapter.Quality(100, 100);
        imageLoader.loadImage(logoUrl, mLogoImageView, quality, 0);
    }

    static class EmoticonItemViewHolder extends RecyclerView.ViewHolder {
        private final ImageView iv_emoticon;

        static EmoticonItemViewHolder create(ViewGroup parent) {
            LayoutInflater inflater = LayoutInflater.from(parent.getContext());
            return new EmoticonItemViewHolder(inflater.inflate(R.layout.im_item_emoticon, parent, false));
        }

        EmoticonItemViewHolder(View itemView) {
            super(itemView);
            iv_emoticon = (ImageView) itemView.findViewById(R.id.iv_emoticon);
        }
    }

    class EmoticonAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

        private Context mContext;
        private List<ChatEmoji> chatEmojis;
        private String mType;

        public EmoticonAdapter(Context context) {
            this.mContext = context;
        }

        public EmoticonAdapter(Context context, List<ChatEmoji> chatEmojis, String type) {
            this.mContext = context;
            this.chatEmojis = chatEmojis;
            mType = type;
        }

        public void setData(List<ChatEmoji> chatEmojis) {
            this.chatEmojis = chatEmojis;
        }

        private ChatEmoji getChatEmoji(int position) {
            // Returns null for a missing list or a position past its end, which makes
            // onBindViewHolder skip the cell.
            if (chatEmojis != null && position < chatEmojis.size()) {
                return chatEmojis.get(position);
            }
            return null;
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return EmoticonItemViewHolder.create(parent);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            ChatEmoji emoji = getChatEmoji(position);
            if (emoji == null) {
                return;
            }
            // The bitmap is looked up by icon name; when none is found, no image is set on the
            // cell.
            Bitmap map = EmoticonConverter.getBotMapInfo(emoji.iconName);
            if (map != null) {
                ((EmoticonItemViewHolder) holder).iv_emoticon.setImageBitmap(map);
            }

            ((EmoticonItemViewHolder) holder).iv_emoticon.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    onEmoticonListener.onSelectEmoticon(emoji);
                    UTClickEmoticon(v, emoji, mType);
                }
            });
        }

        /**
         * Skips tracking when the emoji, the view, or the emoji name is missing, or when the index
         * is -1. Otherwise it adds the list type, the index as a string (12 becomes "12") and the
         * name to the map from getCurCidDataMap.
         */
        private void UTClickEmoticon(View view, ChatEmoji emoji, String type) {
            if (emoji == null
                    || view == null
                    || TextUtils.isEmpty(emoji.emojiName)
                    || -1 == emoji.index) {
                return;
            }

            Map limoo_biztype_ext = EIMUTManager.getCurCidDataMap();
            limoo_biztype_ext.put("limoo_biztype_ext", type);

            limoo_biztype_ext.put("limoo_emoji_id", ""+emoji.index);
            limoo_biztype_ext.put("limoo_emoji_name", emoji.emojiName);

            // The third tracking argument is the three fixed segments joined with dots.
            EIMUTManager.getInstance().trackClickEvent(view, "IM", "Click_IM_emojiboard", String.format("%s.%s.%s", "bx24059", "cx89267", "dx88483"), limoo_biztype_ext);
        }

        @Override
        public int getItemCount() {
            // Count follows the list size, with zero for a list that was never set.
            if (chatEmojis == null) {
                return 0;
            }
            return chatEmojis.size();
        }
    }


    public void attachToParent(FrameLayout layout) {
        // 240 dp becomes 720 px at density 3.0; the value is stored in KeyboardHelper before the
        // panel is added.
        int PANEL_HEIGHT = Utils.dp2px(getContext(), dpHeight);
        KeyboardHelper.emoticonPanelHeight = PANEL_HEIGHT;
        ViewGroup viewGroup = (ViewGroup) getParent();
        try {
            if (viewGroup != null) {
                // A view may have only one parent, so the panel leaves its current one before
                // being added. Any exception is printed and swallowed, which can leave the panel
                // detached.
                viewGroup.removeView(this);
            }
            layout.addView(this, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, PANEL_HEIGHT));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Does nothing when the panel is not attached.
     */
    public void detachFromParent() {
        ViewGroup viewGroup = (ViewGroup) getParent();
        if (viewGroup != null) {
            viewGroup.removeView(this);
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // The panel registers itself only on the delete button, so only that id is handled.
        if (id == R.id.iv_delete) {
            onEmoticonListener.onDeleteEmoticon();
        }
    }

    public void setOnEmoticonListener(OnEmoticonListener onEmoticonListener) {
        this.onEmoticonListener = onEmoticonListener;
    }

    public void updateButtonBg(boolean isOpen) {
        // Selected is the inverse of the flag: passing false marks the delete button selected.
        ivDelete.setSelected(!isOpen);
    }

    /**
     * Callbacks raised by the panel: onSelectEmoticon for each emoji tap and onDeleteEmoticon for
     * the delete button.
     */
    public interface OnEmoticonListener {
        void onSendEmoticon();

        void onDeleteEmoticon();

        void onSelectEmoticon(ChatEmoji emoticon);
    }
}
