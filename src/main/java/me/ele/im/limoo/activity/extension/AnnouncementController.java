/*
 * Shows a dismissible announcement banner in a conversation's container view, using one layout
 * that is inflated once and reused on later calls. showAnnouncement compares the brief text with a
 * hash stored per conversation in UISP, fills in the text and icon, wires the close, card and fold
 * listeners, then adds the view. Closing the banner stores that hash so the same text is skipped
 * next time, and tapping the card forwards to the host callback. The fold toggle shares
 * unfoldStatus with the two animation builders, which read it to pick a direction before the click
 * handler flips it.
 */
package me.ele.im.limoo.activity.extension;

import android.animation.AnimatorSet;
import android.animation.ValueAnimator;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import me.ele.im.base.conversation.Announcement.AnnouncementJsonData;
import me.ele.im.location.DimenUtil;
import me.ele.im.uikit.EIMAnnouncementCallback;
import me.ele.im.uikit.EIMImageLoaderAdapter;
import me.ele.im.uikit.R;
import me.ele.im.uikit.db.UISP;

public class AnnouncementController {

    private final ViewGroup mContaineView;
    private EIMImageLoaderAdapter mImageLoader;
    private String mConversationId;
    private EIMAnnouncementCallback mCallBack;
    private Context mContext;

    private View mAnnountView;
    /**
     * True while the card is expanded. Both animation builders read it to choose a direction, and
     * the fold click flips it only after building them.
     */
    private boolean unfoldStatus = true;

    public AnnouncementController(Context context, String conversationId, ViewGroup containerView,
                                  EIMImageLoaderAdapter imageLoader, EIMAnnouncementCallback
                                          callBack) {
        mContext = context;
        mContaineView = containerView;
        mImageLoader = imageLoader;
        mConversationId = conversationId;
        mCallBack = callBack;
    }


    /**
     * Inflates the layout once, passing the container only for layout params (attach is false),
     * then returns the same view. Repeated showAnnouncement calls therefore re-bind one view
     * instead of creating new ones.
     */
    private View getmAnnountView() {
        if (mAnnountView == null) {
            mAnnountView = LayoutInflater.from(mContext).inflate(R.layout.popup_announcement,
                    mContaineView, false);
        }
        return mAnnountView;
    }

    public void showAnnouncement(final AnnouncementJsonData announcement) {
        try {
            if (announcement == null
                    || TextUtils.isEmpty(announcement.announcementBrief)
                    || mContaineView == null
                    || TextUtils.isEmpty(mConversationId)) {
                return;
            }

            // The String.hashCode of the brief is compared with the hash saved when this
            // conversation's banner was last closed. Equal text means it was dismissed, so nothing
            // is shown.
            int lastHash = UISP.getAnnouncementContentHash(mConversationId);
            if (announcement.announcementBrief.hashCode() == lastHash) {
                return;
            }

            final View contentView = getmAnnountView();

            if (contentView == null) {
                return;
            }

            // The reused view may still be in the container from an earlier call. It is detached
            // first because addView throws for a child that already has a parent.
            if (mContaineView.indexOfChild(contentView) != -1) {
                mContaineView.removeView(contentView);
            }

            TextView textView = (TextView) contentView.findViewById(R.id.main_text);
            textView.setText(announcement.announcementBrief);

            ImageView trumpet = (ImageView) contentView.findViewById(R.id.trumpet);
            // The icon is requested at 16dp converted to pixels for both width and height.
            int height = DimenUtil.dip2px(16.0F);
            EIMImageLoaderAdapter.Quality quality = new EIMImageLoaderAdapter.Quality(height, height);
            String trumpetUrl = "https://gw.alicdn.com/imgextra/i3/O1CN01fQq8G41IuyYM6JiGu_!!6000000000954-2-tps-48-48.png";
            mImageLoader.loadImage(trumpetUrl, trumpet, quality, -1);

            contentView.findViewById(R.id.close_click_area).setOnClickListener(new View
                    .OnClickListener() {
                @Override
                public void onClick(View v) {
                    //存本地，下次不再展示
                    mContaineView.removeView(contentView);
                    // The hash comes from the announcement captured when the banner was shown.
                    UISP.updateAnnouncementContentHash(mConversationId,
                            announcement.announcementBrief.hashCode());
                }
            });

            //点击card回调
            final View cardView = contentView.findViewById(R.id.card_view);
            cardView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mCallBack != null) {
                        mCallBack.onClick(mContext, mConversationId, announcement);
                    }
                }
            });

            final View foldClickArea = contentView.findViewById(R.id.fold_click_area);
            final View foldIcon = contentView.findViewById(R.id.fold_icon);
            foldClickArea.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Both animators are built before unfoldStatus flips, so they start from the
                    // current state. When expanded, the card shrinks from 84dp to 0 over 400 ms
                    // and the icon then turns from 0 to 180 degrees. When folded, the card grows
                    // back over 600 ms and the icon turns from 180 to 360.
                    ValueAnimator valueAnimator1 = cardViewAnimation(cardView, 84);
                    ValueAnimator valueAnimator2 = foldIconAnimation(foldIcon);

                    AnimatorSet set = new AnimatorSet();
                    // before() starts the icon rotation only after the card height animation has
                    // finished.
                    set.play(valueAnimator1).before(valueAnimator2);
                    set.start();

                    unfoldStatus = !unfoldStatus;
                }
            });

            //添加block
            mContaineView.addView(contentView);
        } catch (Exception exception) {
            // Any failure while binding is logged and swallowed, so it never reaches the caller.
            exception.printStackTrace();
        }
    }

    /**
     * Builds a pixel-height animator for the card. Each update writes the value into the view's
     * existing LayoutParams and requests a layout, so the view must already have LayoutParams when
     * the animation runs.
     */
    private ValueAnimator cardViewAnimation(final View view, int minSize) {
        ValueAnimator valueAnimator;
        if (unfoldStatus) {
            int height = DimenUtil.dip2px(minSize);
            valueAnimator = ValueAnimator.ofInt(height, 0);
            valueAnimator.setDuration(400);
        } else {
            int height = DimenUtil.dip2px(minSize);
            valueAnimator = ValueAnimator.ofInt(0, height);
            valueAnimator.setDuration(600);
        }
        valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                int val = (Integer) animation.getAnimatedValue();
                ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
                layoutParams.height = val;
                view.requestLayout();
            }
        });
        return valueAnimator;
    }

    /**
     * Rotates the fold icon through half a turn. On unfold it continues from 180 to 360, so the
     * icon keeps turning the same way instead of reversing.
     */
    private ValueAnimator foldIconAnimation(final View view) {
        ValueAnimator valueAnimator;
        if (unfoldStatus) {
            valueAnimator = ValueAnimator.ofFloat(0, 180f);
        } else {
            valueAnimator = ValueAnimator.ofFloat(180f, 360f);
        }
        valueAnimator.setDuration(200);
        valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float val = (Float) animation.getAnimatedValue();
                view.setRotation(val);
            }
        });
        return valueAnimator;
    }
}
