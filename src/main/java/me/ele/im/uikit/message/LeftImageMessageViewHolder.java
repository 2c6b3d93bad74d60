/*
 * Shows an incoming image message inside a bubble. bindData first resets the view's size, wires
 * the avatar tap, then shows either a 200dp placeholder with no tap action or the real image at
 * the message's own size. Tapping the real image opens the in-activity photo slider when the
 * "Photo_slide" switch is on and the host is a LIMActivity; otherwise it resolves a preview URL
 * and opens a preview through imServiceRef. startPhotoSlide locates this image's URL in the
 * controller's list of image URLs and starts SelectPictureActivity at that index.
 */
package me.ele.im.uikit.message;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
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

public class LeftImageMessageViewHolder extends BaseMessageViewHolder {

    private final AvatarView avatar;
    private final BubbleImageView imageView;
    private final TextView nickname;

    public static LeftImageMessageViewHolder create(ViewGroup parent) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        View itemView = inflater.inflate(R.layout.im_view_message_image_left, parent, false);
        return new LeftImageMessageViewHolder(itemView);
    }

    private LeftImageMessageViewHolder(View itemView) {
        super(itemView);
        avatar = (AvatarView) itemView.findViewById(R.id.avatar);
        imageView = (BubbleImageView) itemView.findViewById(R.id.image);
        nickname = (TextView) itemView.findViewById(R.id.nickname);
        // Assigns the download manager field held by the base class, one for each holder.
        fileDownloadManager = new FileDownloadManager(itemView.getContext());
    }

    @Override
    protected View getMainView() {
        return imageView;
    }

    @Override
    void bindData(Message baseMessage) {
        // Runs before anything else so a recycled holder does not keep the pixel size or scale
        // type left from the previous image.
        restoreInitState(imageView);
        final ImageMessage message = (ImageMessage) baseMessage;

        avatar.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                onAvatarAction(v.getContext(), message);
            }
        });

        if (!message.isValid()) {
            // An invalid message gets a 200dp square with a null URL passed to the loader, and its
            // click listener is cleared so a recycled view cannot open the previous image.
            int size = me.ele.im.base.utils.Utils.dp2px(context, 200);
            imageView.setImageOriginWidth(size);
            imageView.setImageOriginHeight(size);

            imageLoader.loadImage(null, imageView, new EIMImageLoaderAdapter.Quality(size, size), 10002);
            imageView.setOnClickListener(null);
        } else {
            imageView.setImageOriginWidth(message.getWidth());
            imageView.setImageOriginHeight(message.getHeight());
            // The message's own width and height give the bubble its size and the load quality.
            loadImage(message, imageView, message.getWidth(), message.getHeight());
            imageView.setOnClickListener(new DebouncingOnClickListener() {
                @Override
                public void doClick(View v) {
                    // The switch is read at tap time, so a change takes effect without rebinding.
                    boolean isSwitchOn = LimooSwitchManager.getInstance().getSwitchValue("Photo_slide");
                    Context context = v.getContext();
                    if (isSwitchOn && context instanceof LIMActivity) {
                        startPhotoSlide(v, message);
                    } else {
                        getPreviewImageUrl(message, new EIMRequestCallback<String>() {
                            @Override
                            public void onSuccess(String data) {
                                imServiceRef.get().previewImage(data, message.getWidth(), message.getHeight());
                            }

                            @Override
                            public void onFailed(String code, String errorMsg) {

                            }
                        });
                    }
                    // Tracking runs for both the slider path and the preview path.
                    UTTrackMessage(message, v, true);
                }
            });
        }
        doSelfMemberInfoRefresh(message, false);
        refreshMemberInfo(message);
    }

    /**
     * Edits the layout params the view already has, so the view must have them before the first
     * bind, as it does once inflated into its parent.
     */
    private void restoreInitState(ImageView imageView) {
        ViewGroup.LayoutParams layoutParams = imageView.getLayoutParams();
        layoutParams.width = ViewGroup.LayoutParams.WRAP_CONTENT;
        layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        imageView.setLayoutParams(layoutParams);
        imageView.setScaleType(ImageView.ScaleType.FIT_XY);
    }

    public void startPhotoSlide(View v, ImageMessage message) {
        if (v != null && message != null) {
            Context context = v.getContext();
            if (context instanceof LIMActivity) {
                LIMActivity limActivity = (LIMActivity) context;
                MessageController messageController = limActivity.getMessageController();
                if (messageController == null) {
                    return;
                }

                // The controller's image URL list sets the order and content of the slider; a null
                // or empty list opens nothing.
                List<String> imageUrls = messageController.getImageUrls();
                if (imageUrls != null && imageUrls.size() != 0) {
                    String url = message.getUrl();
                    if (TextUtils.isEmpty(url)) {
                        return;
                    }

                    // The loop does not break, so with duplicate URLs the last match wins: for [a,
                    // b, a] and url a, initPos ends as 2.
                    int initPos = -1;
                    for (int i = 0; i < imageUrls.size(); ++i) {
                        if (url.equals(imageUrls.get(i))) {
                            initPos = i;
                        }
                    }

                    // If the URL is not in the list, no preview is opened.
                    if (initPos != -1) {
                        // Copies the image and bitmap loader adapter extras from the hosting
                        // activity's intent so the preview screen gets the same values.
                        Intent intent = new Intent();
                        intent.putExtra("me.ele.im.extra.IMAGE_LOADER_ADAPTER",
                            limActivity.getIntent().getStringExtra("me.ele.im.extra.IMAGE_LOADER_ADAPTER"));
                        intent.putExtra("me.ele.im.extra.BITMAP_LOADER_ADAPTER",
                            limActivity.getIntent().getStringExtra("me.ele.im.extra.BITMAP_LOADER_ADAPTER"));
                        SelectPictureActivity.startPreview(limActivity, intent, initPos, imageUrls);
                    }
                }
            }
        }
    }

    @Override
    void doSelfMemberInfoRefresh(Message message, boolean force) {
        // Unlike the auto-consult holder there is no early return: the avatar is skipped when
        // member info is empty, but the nickname text and visibility are always updated.
        if (force || !isEmptyMember(message)) {
            avatar.setData(imageLoader, message.getMemberInfo(), avatarQuality);
        }
        if (!isDealWithNickName(message, nickname)) {
            nickname.setText(
                Utils.subString(message.getShowRoleName() + (TextUtils.isEmpty(message.getShowRoleName()) ? "" : "-") +
                    message.getOtherShowName(), MAX_NAME_LEN, true));
        }
        if (TextUtils.isEmpty(message.getShowRoleName()) && TextUtils.isEmpty(message.getOtherShowName())) {
            nickname.setVisibility(View.GONE);
        } else {
            nickname.setVisibility(View.VISIBLE);
        }
    }
}
