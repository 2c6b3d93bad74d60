/*
 * Base screen for web pages. It inflates a layout with a title bar and a frame container, and
 * wires both the image and the icon-font back and close buttons to the abstract onBackClick and
 * onCloseClick. The subclass's createContentView result goes into the container. It registers with
 * the shared BaseWebActivityTrackManager on create and unregisters on destroy, so the manager's
 * stacks follow the open web activities.
 */
package me.ele.saas.retail.web;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import me.ele.saas.retail.base.BaseEBaiActivity;
import me.ele.saas.retail.web.widget.IconFontView;
import me.ele.saas.retail.webview.R;

public abstract class BaseWebActivity extends BaseEBaiActivity {
    protected ImageView backIv;
    protected ImageView closeIv;
    protected TextView mTitle;
    protected RelativeLayout mRlOldIv;
    protected RelativeLayout mRlNewIv;
    protected IconFontView mBackIfv;
    protected IconFontView mCloseIfv;

    public FrameLayout fl_container;
    protected View rl_title;

    private BaseWebActivityTrackManager trackManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Inflated with no parent and then set as the whole content view.
        ViewGroup contentView = (ViewGroup) View.inflate(this, R.layout.title_web_bar, null);
        fl_container = (FrameLayout) contentView.findViewById(R.id.fl_container_web);
        rl_title = contentView.findViewById(R.id.rl_title);
        backIv = (ImageView) contentView.findViewById(R.id.back_iv);
        closeIv = (ImageView) contentView.findViewById(R.id.close_iv);
        mTitle = (TextView) contentView.findViewById(R.id.mid_tv);
        mRlOldIv = (RelativeLayout) contentView.findViewById(R.id.rl_old_iv);
        mRlNewIv = (RelativeLayout) contentView.findViewById(R.id.rl_new_iv);
        mBackIfv = (IconFontView) contentView.findViewById(R.id.back_ifv);
        mCloseIfv = (IconFontView) contentView.findViewById(R.id.close_ifv);

        setContentView(contentView);
        // Both sets of back and close buttons share the same two listeners, so whichever set the
        // layout shows routes to the same callbacks.
        backIv.setOnClickListener(backClickListener);
        closeIv.setOnClickListener(closeClickListener);
        mBackIfv.setOnClickListener(backClickListener);
        mCloseIfv.setOnClickListener(closeClickListener);

        // Registration happens before createContentView, so a subclass building its view can
        // already add tracking params, which land in this activity's map on top of the stack.
        trackManager = BaseWebActivityTrackManager.getInstance();
        trackManager.onActivityCreate(this);
        View webView = createContentView();
        // A null view leaves the container empty.
        if (webView != null) {
            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            fl_container.addView(webView, layoutParams);
        }
    }

    @Override
    protected void onDestroy() {
        // Unregisters before super.onDestroy, removing this activity's entry from both tracker
        // stacks.
        trackManager.onActivityDestroy(this);
        super.onDestroy();
    }

    public void showTitleNavBar() {
        rl_title.setVisibility(View.VISIBLE);
    }

    public void hideTitleNavBar() {
        rl_title.setVisibility(View.GONE);
    }

    protected abstract View createContentView();

    protected abstract void onBackClick();

    protected abstract void onCloseClick();

    /**
     * Field initializers run during construction, so both listeners exist by the time onCreate
     * attaches them.
     */
    private View.OnClickListener backClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            onBackClick();
        }
    };

    private View.OnClickListener closeClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            onCloseClick();
        }
    };
}
