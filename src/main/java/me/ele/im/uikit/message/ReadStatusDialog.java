/*
 * A bottom dialog-style activity showing which members have read a message and which have not, in
 * two tabs. onCreate builds a fragment for each status in one container and reads the
 * AIMMsgReadStatus from the intent bundle. setReadStatus then turns the user ids into member
 * lists, leaving out the current user, and hands them to the fragments. Tapping a tab label hides
 * both fragments, shows one and recolours the labels; onResume always goes back to the read tab.
 */
package me.ele.im.uikit.message;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.dingpaas.aim.AIMMsgReadStatus;
import com.alibaba.dingpaas.base.DPSUserId;

import java.util.ArrayList;
import java.util.List;

import me.ele.im.base.EIMClient;
import me.ele.im.uikit.AppUtils;
import me.ele.im.uikit.MemberInfo;
import me.ele.im.uikit.MemberManager;
import me.ele.im.uikit.R;
import me.ele.im.uikit.internal.Utils;

public class ReadStatusDialog extends AppCompatActivity implements View.OnClickListener {

    /**
     * Callers put a bundle under KEY_BUNDLE in the intent, holding the serialized AIMMsgReadStatus
     * under KEY_DATA.
     */
    public static final String KEY_BUNDLE = "bundle";
    public static final String KEY_DATA = "data";

    private String mUserId;

    private TextView mUnRead;
    private TextView mRead;

    private ReadStatusFragment mReadStatusFragment;
    private ReadStatusFragment mUnReadStatusFragment;

    /**
     * Each fragment's adapter keeps a reference to one of these lists, so clearing and refilling
     * them changes what the adapter holds.
     */
    private final List<MemberInfo> readMemberList = new ArrayList<>();
    private final List<MemberInfo> unReadMemberList = new ArrayList<>();

    public ReadStatusDialog() {
        // The current user id is read once, when the activity object is created, and is used to
        // leave that user out of both lists.
        mUserId = EIMClient.getCurrentUserId();
    }

    @Override
    protected void onCreate(Bundle saveInstance) {
        super.onCreate(saveInstance);
        // Touching outside the window closes the activity, as a dialog would.
        setFinishOnTouchOutside(true);
        setContentView(R.layout.im_layout_read_status);
        setTitle("");
        mRead = findViewById(R.id.tv_read);
        mRead.setOnClickListener(this);
        mUnRead = findViewById(R.id.tv_unread);
        mUnRead.setOnClickListener(this);
        findViewById(R.id.iv_close).setOnClickListener(this);
        // Each fragment gets its status through arguments before it is added, so onCreateView
        // knows which hint to show.
        mReadStatusFragment = new ReadStatusFragment();
        Bundle bundle = new Bundle();
        bundle.putInt(ReadStatusFragment.KEY_READ_STATUS, ReadStatusFragment.READ_STATUS_READ);
        mReadStatusFragment.setArguments(bundle);
        mUnReadStatusFragment = new ReadStatusFragment();
        bundle = new Bundle();
        bundle.putInt(ReadStatusFragment.KEY_READ_STATUS, ReadStatusFragment.READ_STAUS_UNREAD);
        mUnReadStatusFragment.setArguments(bundle);
        // Both fragments share fl_container; which one is visible is left to setTabIndex.
        getSupportFragmentManager().beginTransaction()
            .add(R.id.fl_container, mReadStatusFragment)
            .add(R.id.fl_container, mUnReadStatusFragment)
            .commitAllowingStateLoss();
        Intent intent = getIntent();
        if (intent != null) {
            Bundle data = intent.getBundleExtra(KEY_BUNDLE);
            // setReadStatus runs only after the fragments exist, because it calls setData on them.
            // With no bundle the lists stay empty and the tab titles keep their layout text.
            if (data != null) {
                AIMMsgReadStatus msgReadStatus = (AIMMsgReadStatus) data.getSerializable(KEY_DATA);
                setReadStatus(msgReadStatus);
            }
        }
        // Full width and 320 dp tall, pinned to the bottom of the screen.
        getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, Utils.dp2px(this, 320));
        getWindow().setGravity(Gravity.BOTTOM);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The simulated click goes through onClick, so every resume shows and highlights the read
        // tab.
        mRead.performClick();
    }

    /**
     * Index 0 shows the read list; any other value shows the unread list.
     */
    public void setTabIndex(int index) {
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.hide(mReadStatusFragment).hide(mUnReadStatusFragment);
        if (index == 0) {
            transaction.show(mReadStatusFragment);
        } else {
            transaction.show(mUnReadStatusFragment);
        }
        transaction.commitAllowingStateLoss();
    }

    /**
     * Both lists are cleared first, so a repeat call replaces the data instead of adding to it. A
     * member is listed only when MemberManager returns info with a non-empty id; other ids are
     * dropped without notice. Tab titles show the filtered counts. For example, 3 read ids, one of
     * them the current user, give a read count of 2.
     */
    public void setReadStatus(AIMMsgReadStatus msgReadStatus) {
        readMemberList.clear();
        unReadMemberList.clear();
        ArrayList<DPSUserId> readUids = msgReadStatus.getReadUids();
        if (readUids != null) {
            for (DPSUserId userId : readUids) {
                if (userId.getUid().equals(mUserId)) {
                    continue;
                }
                MemberInfo info = getMember(userId.uid);
                if (info != null && !TextUtils.isEmpty(info.id)) {
                    readMemberList.add(info);
                }
            }
        }
        ArrayList<DPSUserId> unReadUids = msgReadStatus.getUnreadUids();
        if (unReadUids != null) {
            for (DPSUserId userId : unReadUids) {
                if (userId.getUid().equals(mUserId)) {
                    continue;
                }
                MemberInfo info = getMember(userId.uid);
                if (info != null && !TextUtils.isEmpty(info.id)) {
                    unReadMemberList.add(info);
                }
            }
        }
        mRead.setText(String.format(getResources().getString(R.string.im_read_status_dialog_left_tab_title),
            readMemberList.size()));
        mUnRead.setText(String.format(getResources().getString(R.string.im_read_status_dialog_right_tab_title),
            unReadMemberList.size()));
        mReadStatusFragment.setData(readMemberList);
        mUnReadStatusFragment.setData(unReadMemberList);
    }

    private MemberInfo getMember(String userId) {
        return MemberManager.INT().getMember(userId);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.tv_read) {
            setTabIndex(0);
            updateReadTab(true);
        } else if (v.getId() == R.id.tv_unread) {
            setTabIndex(1);
            updateReadTab(false);
        } else if (v.getId() == R.id.iv_close) {
            finish();
        }
    }

    private void updateReadTab(boolean isRead) {
        // The selected tab gets the accent colour and the selected state, and the other tab is
        // reset.
        if (isRead) {
            mRead.setTextColor(Color.parseColor("#1989FA"));
            mRead.setSelected(true);
            mUnRead.setSelected(false);
            mUnRead.setTextColor(Color.parseColor("#606266"));
        } else {
            mRead.setTextColor(Color.parseColor("#606266"));
            mRead.setSelected(false);
            mUnRead.setSelected(true);
            mUnRead.setTextColor(Color.parseColor("#1989FA"));
        }
    }

    public static class ReadStatusViewHolder extends RecyclerView.ViewHolder {
        public ImageView ivProfile;
        public TextView tvContent;

        public ReadStatusViewHolder(View itemView) {
            super(itemView);
            ivProfile = itemView.findViewById(R.id.iv_profile);
            tvContent = itemView.findViewById(R.id.tv_content);
        }
    }

    public static class ReadStatusAdapter extends RecyclerView.Adapter<ReadStatusViewHolder> {

        /**
         * Holds the list passed to setData by reference, not a copy.
         */
        private List<MemberInfo> mMemberInfoList = new ArrayList<>();

        public void setData(List<MemberInfo> data) {
            if (mMemberInfoList == null) {
                mMemberInfoList = new ArrayList<>();

            }
            mMemberInfoList = data;
        }

        @Override
        public ReadStatusViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.im_item_read_status, parent, false);
            return new ReadStatusViewHolder(view);
        }

        @Override
        public void onBindViewHolder(ReadStatusViewHolder holder, int position) {
            MemberInfo info = mMemberInfoList.get(position);
            AppUtils.getImageLoader().loadImage(info.avatar, holder.ivProfile, AppUtils.getProfileQuality(),
                info.roleType.roleId());
            // Uses the member's role description when it is set, otherwise the role name, followed
            // by the member name in full-width brackets.
            String name = TextUtils.isEmpty(info.getUserRoleDesc()) ? info.getRoleName() : info.getUserRoleDesc();
            holder.tvContent.setText(String.format("%s（%s）", name, info.name));
        }

        @Override
        public int getItemCount() {
            return mMemberInfoList.size();
        }
    }

    public static class ReadStatusFragment extends Fragment {
        public static final String KEY_READ_STATUS = "read_status";

        public static final int READ_STATUS_READ = 1;
        public static final int READ_STAUS_UNREAD = 2;

        /**
         * Defaults to the read status when no arguments or no key are given.
         */
        private int mReadStatus = READ_STATUS_READ;

        private ReadStatusAdapter adapter = new ReadStatusAdapter();
        private TextView tvHint;

        @Override
        public void setArguments(Bundle args) {
            // The status is read here, at setArguments time, so it is set before onCreateView
            // runs.
            super.setArguments(args);
            if (args != null) {
                mReadStatus = args.getInt(KEY_READ_STATUS, READ_STATUS_READ);
            }
        }

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container,
                                 Bundle savedInstanceState) {
            View view = inflater.inflate(R.layout.im_fragment_read_status, container, false);
            RecyclerView rvList = view.findViewById(R.id.rv_list);
            tvHint = view.findViewById(R.id.tv_hint);
            // Each tab's hint is named after the other status: the read tab, empty, says none have read.
            if (mReadStatus == READ_STATUS_READ) {
                tvHint.setText(getResources().getString(R.string.im_read_status_unread_hint));
            } else {
                tvHint.setText(getResources().getString(R.string.im_read_status_read_hint));
            }
            LinearLayoutManager manager = new LinearLayoutManager(container.getContext());
            manager.setOrientation(LinearLayoutManager.VERTICAL);
            rvList.setLayoutManager(manager);
            rvList.setAdapter(adapter);
            // The hint is shown or hidden from the item count at the moment the view is created.
            if (adapter.getItemCount() == 0) {
                tvHint.setVisibility(View.VISIBLE);
            } else {
                tvHint.setVisibility(View.GONE);
            }
            adapter.notifyDataSetChanged();
            return view;
        }

        /**
         * Replaces the adapter's list and redraws the RecyclerView.
         */
        public void setData(List<MemberInfo> data) {
            adapter.setData(data);
            adapter.notifyDataSetChanged();
        }
    }
}
