/*
 * Binds a sent image message into a right-aligned chat row. The row is inflated once through
 * create, and bindData then runs for each message the recycled row shows. bindData first resets
 * the image view's layout and refreshes the sender's avatar and name. It then either loads the
 * image at its recorded size with a tap action, or shows a fixed square placeholder with no tap
 * action. A tap opens a swipeable gallery of the conversation's image URLs when the Photo_slide
 * switch is on and the row lives in an LIMActivity; otherwise it opens a single preview whose URL
 * is fetched asynchronously.
 */
package me.ele.im.uikit.message;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import java.util.List;

import me.ele.im.base.EIMRequestCallback;
import me.ele.im.base.utils.LimooSwitchManager;
import me.ele.im.limoo.activity.LIMActivity;
import me.ele.im.uikit.EIMImageLoaderAdapter;
import me.ele.im.uikit.MessageController;
import me.ele.im.uikit.R;
import me.ele.im.uikit.internal.DebouncingOnClickListener;
import me.ele.im.uikit.io.FileDownloadManager;
import me.ele.im.uikit.message.model.ImageMessage;
import me.ele.im.uikit.message.model.Message;
import me.ele.im.uikit.picture.SelectPictureActivity;
import me.ele.im.uikit.widget.AvatarView;
import me.ele.im.uikit.widget.BubbleImageView;

public class RightImageMessageViewHolder extends BaseMessageViewHolder {
    private final AvatarView avatar;
    private final TextView nickName;
    private final BubbleImageView imageView;
    private final TextView readIndicator;
    private final ImageView sendIndicator;
    private final ProgressBar progressIndicator;

    public static RightImageMessageViewHolder create(ViewGroup parent) {
        // Inflates against parent so the root gets matching layout params, but with attachToRoot
        // false, so the caller decides when the row is added.
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.im_view_message_image_right, parent, false);
        return new RightImageMessageViewHolder(itemView);
    }

    @Override
    protected View getMainView() {
        return imageView;
    }

    private RightImageMessageViewHolder(View itemView) {
        super(itemView);
        avatar = itemView.findViewById(R.id.avatar);
        nickName = itemView.findViewById(R.id.nickname);
        imageView = itemView.findViewById(R.id.image);
        readIndicator = itemView.findViewById(R.id.read_indicator);
        sendIndicator = itemView.findViewById(R.id.send_indicator);
        progressIndicator = itemView.findViewById(R.id.progress_indicator);
        fileDownloadManager = new FileDownloadManager(itemView.getContext());
    }

    @Override
    void bindData(final Message message) {
        // Must run before the origin size is set: the row is reused, so width, height and scale
        // type left by an earlier bind are put back first.
        restoreInitState(imageView);
        final ImageMessage data = (ImageMessage) message;
        // With update=false the avatar is set only when the message already has member info; the
        // nickname is written either way.
        doSelfMemberInfoRefresh(message, false);
        refreshMemberInfo(message);

        if (data.isValid()) {
            imageView.setImageOriginWidth(data.getWidth());
            imageView.setImageOriginHeight(data.getHeight());
            loadImage(data, imageView, data.getWidth(), data.getHeight());
            imageView.setOnClickListener(new DebouncingOnClickListener() {
                @Override
                public void doClick(View v) {
                    // Read at tap time rather than bind time, so a change to the switch applies on
                    // the next tap without rebinding.
                    boolean photoSlide = LimooSwitchManager.getInstance().getSwitchValue("Photo_slide");
                    Context context = v.getContext();

                    if (photoSlide && context instanceof LIMActivity) {
                        startPhotoSlide(v, data);

                    } else {
                        // Asynchronous: the preview opens only when the URL arrives, and onFailed
                        // does nothing, so a failed lookup opens no preview.
                        getPreviewImageUrl(data, new EIMRequestCallback<String>() {
                            @Override
                            public void onSuccess(String s) {
                                imServiceRef.get().previewImage(s, data.getWidth(), data.getHeight());
                            }

                            @Override
                            public void onFailed(String s, String s1) {

                            }
                        });
                    }

                    // Runs in both branches and right after the request starts, so the tap is
                    // tracked whether or not a preview URL ever arrives.
                    UTTrackMessage(data, v, true);
                }
            });

        } else {
            // Width and height both use the same 200dp value, so the placeholder is always square.
            int size = me.ele.im.base.utils.Utils.dp2px(context, 200);
            imageView.setImageOriginWidth(size);
            imageView.setImageOriginHeight(size);

            // A null source is loaded at the square target size; 10002 is passed through
            // unchanged, as in the location holder.
            imageLoader.loadImage(null, imageView, new EIMImageLoaderAdapter.Quality(size, size),
                    10002);
            // Cleared because a recycled row may still hold the preview listener from a valid
            // image it showed before.
            imageView.setOnClickListener(null);
        }
        avatar.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                onAvatarAction(v.getContext(), message);
            }
        });
        // When indicators are not allowed, this bind leaves the three indicator views as they are.
        if (message.canShowIndicators()) {
            Utils.setupIndicators(this, message, readIndicator, sendIndicator, progressIndicator);
        }
        if (message.canSelfShowName()) {
            nickName.setVisibility(View.VISIBLE);
        } else {
            nickName.setVisibility(View.GONE);
        }
    }

    private void restoreInitState(ImageView imageView) {
        ViewGroup.LayoutParams layoutParams = imageView.getLayoutParams();
        // -2 is ViewGroup.LayoutParams.WRAP_CONTENT, so both dimensions go back to fitting the
        // content.
        layoutParams.width = -2;
        layoutParams.height = -2;
        imageView.setLayoutParams(layoutParams);
        imageView.setScaleType(ImageView.ScaleType.FIT_XY);
    }

    /**
     * Opens the gallery at this image's position in the controller's URL list. Nothing happens
     * when the view or message is null, the context is not an LIMActivity, the controller is null,
     * the list is null or empty, the message URL is empty, or the URL is not in the list.
     */
    public void startPhotoSlide(View v, final ImageMessage imageMessage) {
        if (v != null && imageMessage != null) {
            Context context = v.getContext();
            if (context instanceof LIMActivity) {
                LIMActivity limActivity = (LIMActivity) context;
                MessageController messageController = limActivity.getMessageController();
                if (messageController == null) {
                    return;
                }
                List<String> imageUrls = messageController.getImageUrls();
                if (imageUrls != null && imageUrls.size() != 0) {
                    String url = imageMessage.getUrl();
                    if (TextUtils.isEmpty(url)) {
                        return;
                    }
                    // The loop has no break, so with duplicates the last match wins: list [a, b,
                    // a] and url a give index 2. The value -1 means the URL was not found.
                    int currentIndex = -1;
                    for (int i = 0; i < imageUrls.size(); i++) {
                        if (url.equals(imageUrls.get(i))) {
                            currentIndex = i;
                        }
                    }

                    if (currentIndex != -1) {
                        Intent intent = new Intent();
                        // Both loader adapter extras are copied from the hosting activity's
                        // intent, so the preview screen receives the same values.
                        intent.putExtra("me.ele.im.extra.IMAGE_LOADER_ADAPTER", limActivity.getIntent().getStringExtra("me.ele.im.extra.IMAGE_LOADER_ADAPTER"));
                        intent.putExtra("me.ele.im.extra.BITMAP_LOADER_ADAPTER", limActivity.getIntent().getStringExtra("me.ele.im.extra.BITMAP_LOADER_ADAPTER"));
                        SelectPictureActivity.startPreview(limActivity, intent, currentIndex, imageUrls);
                    }
                }
            }

        }
    }

    @Override
    void doSelfMemberInfoRefresh(Message message, boolean update) {
        if (update || !isEmptyMember(message)) {
            avatar.setData(imageLoader, message.getMemberInfo(), avatarQuality);
        }
        // The name is set on every call, even when the avatar update is skipped; MAX_NAME_LEN and
        // true are handed to Utils.subString.
        nickName.setText(Utils.subString(message.getSelfShowName(), MAX_NAME_LEN, true));
    }
}
