/*
 * Binds a sent location message into a right-aligned chat row that shows a map snapshot, a title
 * and an address. The snapshot is drawn at a fixed pixel size, computed once per row from 246 by
 * 75 dp. It comes from the local file while that file still exists on disk, and otherwise through
 * loadImageIm2. A tap on the snapshot goes to onClickLocationMessage and a tap on the avatar to
 * onAvatarAction. Sender name, avatar and delivery indicators are refreshed the same way as in the
 * other right-side holders.
 */
package me.ele.im.uikit.message;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import java.io.File;

import me.ele.im.uikit.EIMImageLoaderAdapter;
import me.ele.im.uikit.R;
import me.ele.im.uikit.constants.UIConstants;
import me.ele.im.uikit.internal.DebouncingOnClickListener;
import me.ele.im.uikit.io.FileDownloadManager;
import me.ele.im.uikit.message.model.LocationMessage;
import me.ele.im.uikit.message.model.Message;
import me.ele.im.uikit.widget.AvatarView;

public class RightLocationMessageViewHolder extends BaseMessageViewHolder {
    private final AvatarView avatar;
    private final TextView nickName;
    private final ImageView imageView;
    private final TextView readIndicator;
    private final ImageView sendIndicator;
    private final ProgressBar progressIndicator;
    private TextView tvTitle;
    private TextView tvSubtitle;
    /**
     * Kept for every bind, so each snapshot request asks for the same target size whatever the
     * message holds.
     */
    private final int imageFixedWidth;
    private final int imageFixedHeight;

    public static RightLocationMessageViewHolder create(ViewGroup parent) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.im_view_message_location_right, parent, false);
        return new RightLocationMessageViewHolder(itemView);
    }

    private RightLocationMessageViewHolder(View itemView) {
        super(itemView);
        avatar = itemView.findViewById(R.id.avatar);
        nickName = itemView.findViewById(R.id.nickname);
        imageView = itemView.findViewById(R.id.iv_location);
        readIndicator = itemView.findViewById(R.id.read_indicator);
        sendIndicator = itemView.findViewById(R.id.send_indicator);
        progressIndicator = itemView.findViewById(R.id.progress_indicator);
        fileDownloadManager = new FileDownloadManager(itemView.getContext());
        tvTitle = itemView.findViewById(R.id.tv_title);
        tvSubtitle =itemView.findViewById(R.id.tv_subtitle);
        Context context = itemView.getContext();
        // Converted with the internal Utils.dp2px and this row's context, once per holder rather
        // than once per bind.
        imageFixedWidth = me.ele.im.uikit.internal.Utils.dp2px(context, 246);
        imageFixedHeight = me.ele.im.uikit.internal.Utils.dp2px(context, 75);
    }

    @Override
    void bindData(final Message message) {
        final LocationMessage data = (LocationMessage) message;
        doSelfMemberInfoRefresh(message, false);
        refreshMemberInfo(message);

        String localPath = data.getLocalPath();
        // The local copy is used only when the path is non-empty and the file exists; a path whose
        // file was deleted falls through to loadImageIm2.
        if (!TextUtils.isEmpty(localPath) && new File(localPath).exists()) {
            // SCHEME_FILE is prefixed so the loader receives a file URI instead of a bare path;
            // 10002 is passed through as in the image holder.
            imageLoader.loadImage(UIConstants.SCHEME_FILE + localPath, imageView, new EIMImageLoaderAdapter.Quality(imageFixedWidth, imageFixedHeight),
                    10002);
        } else {
            loadImageIm2(data, imageView, imageFixedWidth, imageFixedHeight);
        }
        // A new listener on every bind captures the current message and replaces the one from the
        // row's previous use.
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onClickLocationMessage(view, data);
            }
        });
        avatar.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                onAvatarAction(v.getContext(), message);
            }
        });
        // Title and address are set on every bind, so a recycled row never keeps the earlier
        // location's text.
        tvTitle.setText(data.getLocationTitle());
        tvSubtitle.setText(data.getLocationAddress());
        if (message.canShowIndicators()) {
            Utils.setupIndicators(this, message, readIndicator, sendIndicator, progressIndicator);
        }
        if (message.canSelfShowName()) {
            nickName.setVisibility(View.VISIBLE);
        } else {
            nickName.setVisibility(View.GONE);
        }
    }

    @Override
    void doSelfMemberInfoRefresh(Message message, boolean update) {
        // bindData passes update=false, so the avatar changes here only when the message already
        // carries member info.
        if (update || !isEmptyMember(message)) {
            avatar.setData(imageLoader, message.getMemberInfo(), avatarQuality);
        }
        nickName.setText(Utils.subString(message.getSelfShowName(), MAX_NAME_LEN, true));
    }
}
