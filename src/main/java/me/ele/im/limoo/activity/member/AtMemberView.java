/*
 * Shows a bottom dialog listing a conversation's group members so the user can pick one or several
 * of them, then hands the picks to an IAddAtTextListener as TextAtModel items. show builds the
 * dialog on first use, resets state and calls fetchMemberList. That request goes through
 * listAllMembersByConversationId and runOnUiThread, and the result comes back into
 * notifyMemberUpdate and setupSidebar. One MemberAdapter instance is shared by the list, the
 * BottomSelectView and the EditSelectItemView, so its selection is the state they all work from.
 * Search text is debounced by DelayPostUtil before it reaches the adapter, and every dismissal
 * clears the query and any queued search.
 */
package me.ele.im.limoo.activity.member;

import me.ele.im.limoo.member_activity.bean.GroupMember;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ta.utdid2.android.utils.StringUtils;

import java.util.List;

import me.ele.im.base.EIMClient;
import me.ele.im.base.EIMRequestCallback;
import me.ele.im.base.entity.EIMGroupMember;
import me.ele.im.base.exception.SDKNotInitException;
import me.ele.im.base.log.EIMLogUtil;
import me.ele.im.base.utils.CollectionUtils;
import me.ele.im.limoo.activity.member.sidebar.SideBarLayout;
import me.ele.im.location.SearchView;
import me.ele.im.uikit.EIMCallback;
import me.ele.im.uikit.EIMImageLoaderAdapter;
import me.ele.im.uikit.R;
import me.ele.im.uikit.internal.UI;
import me.ele.im.uikit.text.TextAtModel;

public class AtMemberView {
    public static final String TAG = "AtMemberView";
    /**
     * Labels swapped on tvMultiTip by the multi-select toggle: CANCEL_MULTI_TIP while the mode is
     * on, MULTI_TIP while it is off and after each initState.
     */
    private static String CANCEL_MULTI_TIP = "取消多选";
    private static String MULTI_TIP = "多选";
    /**
     * Image that showEmptyView loads into mEmptyViewIcon when a search leaves no members.
     */
    private static String EMPTY_ICON_URL = "https://gw.alicdn.com/imgextra/i3/O1CN01toR0Pf1g23tsV0umY_!!6000000004083-2-tps-320-270.png";

    private Context mContext;

    private RecyclerView memberListView;
    private ProgressBar loadingView;
    private TextView errorTipView;
    private SideBarLayout sideBarLayout;
    private SearchView searchMemberView;
    private DelayPostUtil delayPostUtil;
    private EIMImageLoaderAdapter mImageLoader;
    private TextView tvMultiTip;
    private EditSelectItemView editSelectItemView;
    private IAddAtTextListener mAddAtTextListener;
    private MemberAdapter memberAdapter;
    /**
     * Created lazily by the first show call and reused afterwards, so the dismiss listener passed
     * to later show calls is never registered.
     */
    private MyDialog mMemberDialog;
    /**
     * Set by each show call and passed unchanged as the second argument of both onAddAtText calls.
     */
    private boolean mIsDelAt;
    /**
     * Root of the inflated layout; it stays null until the dialog is first built, which the
     * animation helpers check for.
     */
    private View mParentView;
    private View mEmptyView;
    private ImageView mEmptyViewIcon;

    public AtMemberView(Context context, EIMImageLoaderAdapter mImageLoader) {
        mContext = context;
        this.mImageLoader = mImageLoader;
    }

    /**
     * Builds the dialog once, records isDelAt for this session, shows the dialog with its enter
     * animation, then clears the previous state and loads members afresh. initState has to run
     * after initShareDialog, because it touches views that initView creates.
     */
    public void show(String conversationId, String imTag, onDismissListener listener, boolean isDelAt) {
        if (mMemberDialog == null) {
            initShareDialog(listener);
        }
        mIsDelAt = isDelAt;
        mMemberDialog.show();
        showAnimation();

        initState(); // 数据状态重置
        fetchMemberList(conversationId, imTag);

        // Exposure tracking for the list, the multi-select toggle, the search box and the sidebar.
        UTTrackUtils.showMemberListUT(mParentView);
        UTTrackUtils.showMemberMultiUT(mParentView);
        UTTrackUtils.showMemberSearchUT(searchMemberView);
        UTTrackUtils.showMemberSideBarUT(sideBarLayout);
    }

    /**
     * Hides the content first, then a posted runnable attaches the enter animation and makes the
     * content visible; exceptions inside the runnable are caught and printed.
     */
    private void showAnimation() {
        if (mParentView == null) {
            return;
        }
        mParentView.setVisibility(View.GONE);
        UI.postDelay(new Runnable() {
            @Override
            public void run() {
                try {
                    Animation animation = AnimationUtils.loadAnimation(mParentView.getContext(), R.anim.dialog_enter_ex);
                    mParentView.setAnimation(animation);

                    mParentView.setVisibility(View.VISIBLE);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }, 60);
    }

    /**
     * Plays the exit animation and dismisses the dialog when it ends. If the content is not
     * visible, for example before the enter runnable has run, the dialog is dismissed at once
     * instead.
     */
    private void hideAnimation(final Dialog dialog) {
        if (mParentView == null || dialog == null) {
            return;
        }
        if (mParentView.getVisibility() != View.VISIBLE) {
            dialog.dismiss();
            return;
        }
        Animation animation = AnimationUtils.loadAnimation(mParentView.getContext(), R.anim.dialog_exit_ex);
        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                if (dialog != null) {
                    dialog.dismiss();
                }
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        mParentView.startAnimation(animation);
    }

    /**
     * Configures the dialog. An outside click first closes the edit panel if it is open, and
     * otherwise animates the dialog out. Dismissal by any path resets the search query and pending
     * search before the caller's listener is told.
     */
    private void initShareDialog(final onDismissListener dismissListener) {
        mMemberDialog = new MyDialog(mContext, R.style.dialog_bottom_full);
        // The platform's cancel-on-outside-touch is off, so outside touches are left to the
        // onOutSideClickListener registered below.
        mMemberDialog.setCanceledOnTouchOutside(false);
        mMemberDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                if (searchMemberView != null) {
                    // The query is reset so the next show starts with an empty search box. clear
                    // runs after this, so a search queued by the reset, if there is one, is
                    // dropped as well.
                    searchMemberView.setQuery("", false);
                }
                if (delayPostUtil != null) {
                    delayPostUtil.clear();
                }
                if (dismissListener != null) {
                    dismissListener.dismiss();
                }
            }
        });
        mMemberDialog.setOnOutSideClickListener(new MyDialog.onOutSideClickListener() {
            @Override
            public void onClick() {
                if (isEditViewShow()) {
                    hideEditSelectView();
                } else {
                    hideAnimation(mMemberDialog);
                }
            }
        });
        mMemberDialog.setCancelable(true);
        Window dialogWindow = mMemberDialog.getWindow();
        dialogWindow.setGravity(Gravity.BOTTOM);

        // initView reaches initSearchView, which reads mMemberDialog for its context, so the
        // dialog must already exist at this point.
        mParentView = initView(mContext);
        dialogWindow.setContentView(mParentView);

        // Full width and as tall as its content, pinned to the bottom by the gravity set above.
        dialogWindow.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
    }

    public View getParentView() {
        return mParentView;
    }

    /**
     * Inflates the layout and connects its parts to the single MemberAdapter: row taps, the
     * multi-select toggle, search filtering, the bottom bar and the edit panel all go through it.
     */
    private View initView(final Context context) {
        View view = View.inflate(context, R.layout.at_member_layout, null);
        tvMultiTip = view.findViewById(R.id.tv_check);
        tvMultiTip.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The boolean returned by refreshMultiCheckState tells which mode is now active,
                // and that picks the label.
                if (memberAdapter.refreshMultiCheckState()) {
                    tvMultiTip.setText(CANCEL_MULTI_TIP);

                    UTTrackUtils.showMemberSelectUT(tvMultiTip);
                } else {
                    tvMultiTip.setText(MULTI_TIP);
                }
                UTTrackUtils.ClickMemberMultiUT(tvMultiTip);
            }
        });
        memberListView = view.findViewById(R.id.member_list);
        loadingView = view.findViewById(R.id.loading_view);
        errorTipView = view.findViewById(R.id.error_tip);
        sideBarLayout = view.findViewById(R.id.sidebarLayout);
        mEmptyView = view.findViewById(R.id.view_empty);
        mEmptyViewIcon = view.findViewById(R.id.view_empty_img);
        // An empty click listener makes the empty view clickable, so it takes the taps that land
        // on it.
        mEmptyView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });

        memberListView.setLayoutManager(new LinearLayoutManager(mContext));
        memberAdapter = new MemberAdapter(mImageLoader);
        memberListView.setAdapter(memberAdapter);

        memberAdapter.setMemberClickListener(new IMemberClickListener() {
            @Override
            public void onItemClick(View view, List<GroupMember> selectMember) {
                if (mAddAtTextListener != null) {
                    mAddAtTextListener.onAddAtText(Utils.transformToTextAtModel(selectMember), mIsDelAt);
                }
                mMemberDialog.dismiss();
            }
        });

        memberAdapter.setOnSearchStateChangelistener(new MemberAdapter.onSearchChangelistener() {
            @Override
            public void onChange(String query, List<GroupMember> newList) {
                // While the query is non-empty the letter sidebar is hidden, and it returns once
                // the query is cleared. A null or empty filtered list shows the empty view.
                if (!TextUtils.isEmpty(query)) {
                    sideBarLayout.setVisibility(View.GONE);
                } else {
                    sideBarLayout.setVisibility(View.VISIBLE);
                }
                if (CollectionUtils.isEmpty(newList)) {
                    showEmptyView();
                } else {
                    hideEmptyView();
                }
            }
        });

        BottomSelectView bottomSelectView = view.findViewById(R.id.bottom_select_view);
        bottomSelectView.initList(mImageLoader);
        bottomSelectView.setOkListener(new BottomSelectView.onClickOkListener() {
            @Override
            public void onClick(View v) {
                onOKSendClick();
            }
        });
        // A tap on the bar itself, rather than on its OK button, opens the edit panel.
        bottomSelectView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showEditSelectView(v.getContext());
            }
        });
        // The adapter is given the bar; BottomSelectView.setSelectedData is the method that
        // updates the bar's count, OK state and avatars.
        memberAdapter.setBottomView(bottomSelectView);

        editSelectItemView = view.findViewById(R.id.edit_select_view);
        editSelectItemView.setImageLoader(mImageLoader);
        // The panel receives the adapter's selection list. Edits made there call back into
        // onChange, which asks the adapter to refresh through onSelectDataChange.
        editSelectItemView.setSelectItems(memberAdapter.getSelectMember());
        editSelectItemView.setOnDataChanger(new EditSelectItemView.onDataChangeListener() {
            @Override
            public void onChange() {
                if(memberAdapter != null) { memberAdapter.onSelectDataChange(); }
            }

            @Override
            public void onOkClick() {
                onOKSendClick();
            }
        });
        initSearchView(view);

        return view;
    }

    /**
     * Shows the placeholder and loads its image, skipping the image when either the icon view or
     * the loader is missing.
     */
    private void showEmptyView() {
        if (mEmptyView == null) {
            return;
        }
        mEmptyView.setVisibility(View.VISIBLE);
        if (mEmptyViewIcon != null && mImageLoader != null) {
            EIMImageLoaderAdapter.Quality quality = new EIMImageLoaderAdapter.Quality(360, 270);
            mImageLoader.loadImage(EMPTY_ICON_URL, mEmptyViewIcon, quality, -1);
        }
    }

    private void hideEmptyView() {
        if (mEmptyView != null) {
            mEmptyView.setVisibility(View.GONE);
        }
    }

    private void initSearchView(View view) {
        // Uses the dialog's context, which is why initShareDialog creates mMemberDialog before
        // calling initView.
        delayPostUtil = new DelayPostUtil(mMemberDialog.getContext());
        delayPostUtil.setOnPostListener(new DelayPostUtil.OnPostDataListener() {
            @Override
            public void onAction(Object param) {
                // A non-String value, null included, is sent to the adapter as an empty query.
                if (param != null && param instanceof String) {
                    memberAdapter.onSearch((String) param);
                } else {
                    memberAdapter.onSearch("");
                }
            }
        });

        searchMemberView = view.findViewById(R.id.search_member_view);
        searchMemberView.setHint("搜索成员名称");
        // Both clearing and typing go through the debounce, so a burst of keystrokes results in a
        // single search for the last text.
        searchMemberView.setOnClearQueryListener(new SearchView.OnClearQueryListener() {
            @Override
            public void onClear() {
                delayPostUtil.sendPostData("");
            }
        });
        searchMemberView.setQueryChangeListener(new SearchView.OnQueryChangeListener() {
            @Override
            public boolean onQueryTextChange(String query) {
                delayPostUtil.sendPostData(query);
                return true;
            }
        });
        searchMemberView.setOnSearchClickListener(new SearchView.OnSearchClickListener() {
            @Override
            public void onClick(View v) {
                UTTrackUtils.ClickMemberSearchUT(v);
            }
        });
        memberAdapter.setSearchView(searchMemberView);
    }

    private void showEditSelectView(Context context) {
        if (editSelectItemView == null) {
            return;
        }
        editSelectItemView.show();
    }

    private void hideEditSelectView() {
        if (editSelectItemView == null) {
            return;
        }
        editSelectItemView.hideView();
    }

    /**
     * The outside-click handler uses this check to close the edit panel before it closes the
     * dialog.
     */
    private boolean isEditViewShow() {
        return editSelectItemView != null && editSelectItemView.getVisibility() == View.VISIBLE;
    }

    public void setOnAddAtTextListener(IAddAtTextListener listener) {
        mAddAtTextListener = listener;
    }

    /**
     * Runs on each show. It puts the label back to MULTI_TIP, resets the adapter, and hides the
     * edit panel and the empty view, so a reopened dialog starts from its initial state.
     */
    private void initState() {
        tvMultiTip.setText(MULTI_TIP);

        memberAdapter.initState();
        editSelectItemView.setVisibility(View.GONE);
        hideEmptyView();
    }

    /**
     * Sends the adapter's current selection, and the tracking call gets its size, or 0 when the
     * transform returns null. With no listener set, nothing is sent but the dialog still closes.
     */
    private void onOKSendClick() {
        if(mAddAtTextListener != null) {
            List<TextAtModel> paramList = Utils.transformToTextAtModel(memberAdapter.getSelectMember());
            mAddAtTextListener.onAddAtText(paramList, mIsDelAt);
            UTTrackUtils.ClickMemberBottomBarOKButtonUT(mParentView, paramList != null ? paramList.size() : 0);
        }
        mMemberDialog.dismiss();
    }

    /**
     * Shows the spinner and hides any earlier error before the request. The result arrives in
     * onResult through runOnUiThread.
     */
    public void fetchMemberList(String conversationId, String imTag) {
        showLoadingView();
        hideErrorTip();
        listAllMembersByConversationId(conversationId, imTag, new EIMCallback<List<EIMGroupMember>>() {
            @Override
            public void onResult(List<EIMGroupMember> st) {
                // A null or empty result counts as failure: the spinner is hidden, the error tip
                // is shown, and the list and sidebar keep whatever they held before.
                if(CollectionUtils.isEmpty(st)) {
                    EIMLogUtil.e(TAG, "加载成员列表失败");
                    hideLoadingView();
                    showErrorTip();
                    return;
                } else {
                    hideLoadingView();
                }

                String currentUid = EIMClient.getCurrentUserId();

                // The members are converted using the current user id. The manager check runs on
                // the raw list, and its result is passed to the adapter together with the
                // converted members.
                List<GroupMember> groupMembers = Utils.transformToGroupMemberExCurUid(mContext, st, currentUid);
                boolean isSelfManager = Utils.isManager(st, currentUid);

                notifyMemberUpdate(groupMembers, isSelfManager);

                //提取首字母
                List<String> list = Utils.getLettersFromMember(groupMembers);
                setupSidebar(list);
            }
        });
    }

    /**
     * Sidebar taps scroll the list to the first row of the chosen letter. In turn, list scrolling
     * highlights the letter of the top visible row on the sidebar.
     */
    private void setupSidebar(List<String> list) {
        sideBarLayout.setVisibility(View.VISIBLE);
        sideBarLayout.setLetters(list);
        sideBarLayout.setOnUpdateExternalComponentListener(new SideBarLayout.OnUpdateExternalComponentListener() {
            @Override
            public void onUpdate(String letter) {
                int pos = memberAdapter.getFirstPositionOfLetter(letter);
                // A result of -1 means the adapter has no row for that letter, so the list stays
                // where it is.
                if (pos != -1) {
                    Utils.moveToPosition(memberListView, pos, false);
                }

                UTTrackUtils.ClickMemberSideBarUT(sideBarLayout, letter);
                UTTrackUtils.showMemberLetterBarUT(sideBarLayout, letter);
            }
        });

        memberListView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            // The last letter pushed to the sidebar. It starts as the arrow marker, so the first
            // different letter seen is pushed.
            private String preLetter = "↑";

            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);

            }

            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);

                RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
                if(layoutManager instanceof LinearLayoutManager) {
                    int findFirstVisibleItemPosition = ((LinearLayoutManager) layoutManager).findFirstVisibleItemPosition();
                    String letter = memberAdapter.getLetterInPosition(findFirstVisibleItemPosition);
                    // The sidebar is updated only when the letter changes, and empty letters are
                    // skipped. Example: scrolling from the last "B" row to the first "C" row gives
                    // "C", which differs from preLetter "B", so the sidebar moves and preLetter
                    // becomes "C".
                    if(!TextUtils.isEmpty(letter) && !StringUtils.equals(letter, preLetter)) {
                        sideBarLayout.updateSideBar(letter);
                        preLetter = letter;
                    }
                }
            }
        });
    }

    private void notifyMemberUpdate(List<GroupMember> members, boolean isSelfM) {

        // Members are sorted here before the adapter sees them; the adapter receives the same list
        // object that was passed to the sort.
        Utils.sortByLimitAndPinyin(members);

        memberAdapter.updateDataAndRefreshUI(members, isSelfM);
    }

    /**
     * Each branch ends in runOnUiThread: it passes the member list on success, and null for a
     * blank targetId, for a reported failure, or when SDKNotInitException is thrown.
     * fetchMemberList passes imTag as targetId.
     */
    public void listAllMembersByConversationId(final String conversationId, final String targetId, final EIMCallback<List<EIMGroupMember>> callback) {

        // With a blank targetId no request is made, and fetchMemberList shows this null result as
        // the error tip.
        if (TextUtils.isEmpty(targetId)) {
            runOnUiThread(null, callback);
        } else {
            try {
                EIMClient.getConversationService().listAllMembers(conversationId, targetId, false).setCallback(new EIMRequestCallback<List<EIMGroupMember>>() {
                    @Override
                    public void onSuccess(final List<EIMGroupMember> base) {
                        runOnUiThread(base, callback);
                    }

                    @Override
                    public void onFailed(String code, String error) {
                        runOnUiThread(null, callback);
                    }
                });
            } catch (SDKNotInitException e) {
                runOnUiThread(null, callback);
                e.printStackTrace();
            }
        }
    }

    /**
     * Defers callback.onResult to a posted Runnable, so both the request paths and the immediate
     * null paths reach the caller the same deferred way. callback must not be null.
     */
    public void runOnUiThread(final List<EIMGroupMember> base, final EIMCallback<List<EIMGroupMember>> callback) {
        UI.getHandler().post(new Runnable() {
            @Override
            public void run() {
                callback.onResult(base);
            }
        });
    }

    /**
     * These visibility helpers check for null, so they do nothing if fetchMemberList is called
     * before the views exist.
     */
    public void showLoadingView() {
        if(loadingView != null) {
            loadingView.setVisibility(View.VISIBLE);
        }
    }

    public void hideLoadingView() {
        if(loadingView != null) {
            loadingView.setVisibility(View.GONE);
        }
    }

    public void showErrorTip() {
        if(errorTipView != null) {
            errorTipView.setVisibility(View.VISIBLE);
        }
    }

    public void hideErrorTip() {
        if(errorTipView != null) {
            errorTipView.setVisibility(View.GONE);
        }
    }

    /**
     * Called from the dialog's dismiss listener after the search reset, on every dismissal.
     */
    public interface onDismissListener {
        void dismiss();
    }
}
