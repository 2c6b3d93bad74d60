/*
 * Builds a single-choice popup listing strings: a full-width PopupWindow with an optional title, a
 * cancel view and a ListView backed by a PopStrAdapter. The constructor creates every view and the
 * adapter, so setStrArray and setOnItemClickListener can be called before show. The title and its
 * divider stay hidden until a setTitle call. Item clicks go only to the caller's listener and do
 * not close the popup; cancel, the background area and the window's outside-touch and back
 * handling do.
 */
package com.valravel.ebai.widget.commonui.pop;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.valravel.ebai.widget.commonui.R;

import java.util.List;

public class SingleSelectPopWindow {

    protected Context mContext;
    protected View mAnchor;
    private View mTitleDivider;
    private TextView mTitleView;
    private View mCancelView;
    private ListView mListView;
    private PopupWindow mPopupWindow;
    private View mContentView;
    private View mClickBg;

    private PopStrAdapter mStrArrayAdapter;


    public SingleSelectPopWindow(Context context, View anchor) {
        mContext = context;
        mAnchor = anchor;
        init();
    }

    public void show() {
        try {
            // Placed at the left edge of the anchor's window with no offsets; any exception is
            // printed and not rethrown.
            mPopupWindow.showAtLocation(mAnchor, Gravity.LEFT, 0, 0);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void dismiss() {
        try {
            mPopupWindow.dismiss();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void setTitle(int resId) {
        mTitleView.setText(resId);
        // Title and divider start GONE, so each setTitle overload makes both visible.
        mTitleView.setVisibility(View.VISIBLE);
        mTitleDivider.setVisibility(View.VISIBLE);
    }

    public void setTitle(String title) {
        mTitleView.setText(title);
        mTitleView.setVisibility(View.VISIBLE);
        mTitleDivider.setVisibility(View.VISIBLE);
    }

    public void setStrArray(String[] strArray) {
        mStrArrayAdapter.setGroup(strArray);
    }

    public void setStrArray(List<String> strArray) {
        mStrArrayAdapter.setGroup(strArray);
    }

    /**
     * The listener receives the ListView position, which indexes the array given to setStrArray;
     * closing the popup after a pick is up to the listener.
     */
    public void setOnItemClickListener(AdapterView.OnItemClickListener listener) {
        mListView.setOnItemClickListener(listener);
    }

    public ListView getListView() {
        return mListView;
    }

    public PopupWindow getPopWindow() {
        return mPopupWindow;
    }

    private void init() {
        initUI();
    }

    private void initUI() {
        mPopupWindow = new PopupWindow(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        mPopupWindow.setBackgroundDrawable(new ColorDrawable(0x7f000000));
        mPopupWindow.setFocusable(true);
        mPopupWindow.setOutsideTouchable(true);
        mContentView = View.inflate(mContext, R.layout.pop_single_select, null);
        mPopupWindow.setContentView(mContentView);
        Animation su = AnimationUtils.loadAnimation(mContext, R.anim.pop_pull_up);
        mContentView.setAnimation(su);

        mClickBg = mContentView.findViewById(R.id.click_bg);
        mClickBg.setOnClickListener(mOnClickListener);
        mTitleView = (TextView) mContentView.findViewById(R.id.title);
        mTitleDivider = mContentView.findViewById(R.id.title_divider);
        // Hidden by default so a popup without a title shows no empty header or stray divider.
        mTitleView.setVisibility(View.GONE);
        mTitleDivider.setVisibility(View.GONE);

        mCancelView = mContentView.findViewById(R.id.cancel);
        mCancelView.setOnClickListener(mOnClickListener);
        mListView = (ListView) mContentView.findViewById(R.id.listview);
        mListView.setSelector(R.drawable.pop_selector);
        // PopStrAdapter draws its own divider in each row, so the ListView divider is removed.
        mListView.setDivider(null);

        mStrArrayAdapter = new PopStrAdapter(mContext);
        mListView.setAdapter(mStrArrayAdapter);
    }

    private View.OnClickListener mOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            if (view == mCancelView) {
                dismiss();
            } else if (view == mClickBg) {
                dismiss();
            }
        }
    };

    public void setContentAnimation(Animation animation) {
        // Replaces the pull-up animation attached in initUI on the same content view the popup
        // shows.
        mContentView.setAnimation(animation);
    }

    public View getContentView() {
        return mContentView;
    }
}
