/*
 * Keeps the horizontal shortcut RecyclerView shown under the chat input bar and fills its adapter
 * with shortcut entries and @ targets. setupInputFunction must run first: it creates the adapter
 * and stores the member manager, and the data setters do nothing until then. updateMemberNames
 * builds the @ entries. In a large group these are an optional group-member entry plus one entry
 * per robot; otherwise there is one entry per distinct role. onMemberChanged refreshes member data
 * on an IO thread and rebuilds the entries on the main thread. destory disposes that refresh.
 */
package me.ele.im.uikit.shortcut;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import me.ele.im.base.log.EIMLogManager;
import me.ele.im.base.user.EIMUserId;
import me.ele.im.base.utils.CollectionUtils;
import me.ele.im.base.utils.LimooSwitchManager;
import me.ele.im.uikit.MemberInfo;
import me.ele.im.uikit.MemberManager;
import me.ele.im.uikit.MessageController;
import me.ele.im.uikit.bean.ShortCutBean;
import me.ele.im.uikit.text.TextAtModel;

public class ShortCutPanel {
  /**
   * When true, onEnableInputBar leaves the row's visibility untouched, so a silenced chat does not
   * bring the row back.
   */
  private boolean beSilence = false;
  private Context mContext;
  private RecyclerView rvFunction;
  private MemberManager mMemberManager;

  private ShortCutAdapter mShortCutAdapter;
  private Disposable memberDisposable;
  private String conversationId;
  /**
   * Stored by setupInputFunction; while false, updateMemberNames builds no @ entries.
   */
  private boolean mBeShowAt;

  public ShortCutPanel(Context context, RecyclerView rvFunction, String conversationId) {
    this.rvFunction = rvFunction;
    this.mContext = context;
    this.conversationId = conversationId;
  }

  /**
   * True only when no RecyclerView was supplied; it says nothing about whether the adapter holds
   * items.
   */
  public boolean isEmpty() {
    return rvFunction == null;
  }

  public void setSilence(boolean silence) {
    this.beSilence = silence;
  }

  public void hideIfEmpty() {
    // Any adapter item, of any kind, keeps the row as it is; the row is hidden only when there is
    // no adapter or it reports zero items.
    if (mShortCutAdapter != null && mShortCutAdapter.getItemCount() > 0) {
      return;
    }
    if (rvFunction != null) {
      rvFunction.setVisibility(View.GONE);
    }
  }

  public void hide() {
    if (rvFunction != null) {
      rvFunction.setVisibility(View.GONE);
    }
  }

  public void onEnableInputBar() {
    if (beSilence) {
      return;
    }
    // The adapter exists only after setupInputFunction, so before that call the row stays hidden.
    if (mShortCutAdapter != null) {
      rvFunction.setVisibility(View.VISIBLE);
    } else {
      rvFunction.setVisibility(View.GONE);
    }
  }

  public void setShortCutData(List<ShortCutBean> shortCutBeans) {
    // Ignored before setupInputFunction; afterwards the whole list is replaced and every row is
    // rebound.
    if(mShortCutAdapter == null) {
      return;
    }
    mShortCutAdapter.setShortCutData(shortCutBeans);
    mShortCutAdapter.notifyDataSetChanged();
  }

  public void setupInputFunction(MessageController messageController, MemberManager memberManager,
                                 boolean be1to1, boolean beShowAt, OnSendAtTextListener listener,
                                 String parentId, String sendId) {
    mMemberManager = memberManager;
    mBeShowAt = beShowAt;
    // The adapter, layout manager and at-click listener are built only on the first call. Later
    // calls refresh the member manager, the show-at flag and the visibility, but a new listener,
    // parentId or sendId is not applied.
    if (mShortCutAdapter == null) {
      mShortCutAdapter = new ShortCutAdapter(mContext, messageController, parentId, sendId);
      LinearLayoutManager layoutManager = new LinearLayoutManager(mContext);
      layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
      rvFunction.setLayoutManager(layoutManager);
      rvFunction.setAdapter(mShortCutAdapter);
      mShortCutAdapter.setOnAtClickListener(listener);
    }
    // One-to-one chats hide the row; any other chat shows it.
    if (!be1to1) {
      if (rvFunction != null) {
        rvFunction.setVisibility(View.VISIBLE);
      }

    } else {
      if (rvFunction != null) {
        rvFunction.setVisibility(View.GONE);
      }
    }

  }

  public void updateMemberNames() {
    if (!LimooSwitchManager.beUseNewAtPanel()) {
      return;
    }
    if (!mBeShowAt) {
      return;
    }
    // mMemberManager is set by setupInputFunction, so this also guards the mShortCutAdapter uses
    // below.
    if (mMemberManager == null) {
      return;
    }
    // The large-group flag is read from the shared MemberManager.INT() instance, while the robot
    // list comes from mMemberManager. The entry list here is the OTHER placeholder (added only
    // when the switch is on) followed by one entry per non-null robot.
    if (MemberManager.INT().isLargeGroup()) {
      List<TextAtModel> models = new ArrayList<>();
      if (isOpenAtMember()) {
        // A null user id together with the OTHER name is what TextAtModel.isAtOther recognises as
        // the group-member entry.
        TextAtModel model = new TextAtModel(TextAtModel.OTHER, null);
        models.add(model);
      }
      List<MemberInfo> robotMembers = mMemberManager.getRobotsMembers();
      if (robotMembers != null && robotMembers.size() > 0) {
        for (MemberInfo member : robotMembers) {
          if(member == null){
            continue;
          }
          TextAtModel model = new TextAtModel(member.name, new EIMUserId(member.id, member.domain));
          models.add(model);
        }
      }
      mShortCutAdapter.setAtBeanData(models);
      mShortCutAdapter.notifyDataSetChanged();

    } else {
      List<MemberInfo> members = mMemberManager.getMemberListWithoutMine();
      if (members == null) {
        return;
      }
      // Members are keyed by role name, with "" for members without a role, so a later member with
      // the same role overwrites an earlier one. Members A (role R), B (role R) and C (no role)
      // give {R: B, "": C}, and only R, carrying B's id, becomes an entry.
      Map<String, MemberInfo> role = new HashMap<>();
      for (MemberInfo info : members) {
        if(info == null){
          return;
        }
        role.put(info.roleType != null ? info.roleType.roleName() : "", info);
      }

      List<TextAtModel> models = new ArrayList<>(role.size());
      Collection<MemberInfo> memberInfos = role.values();
      // The entries come out in HashMap order, not in member-list order.
      for (MemberInfo member : memberInfos) {
        if(member == null){
          return;
        }
        if (member != null
            && member.roleType != null
            && !TextUtils.isEmpty(member.roleType.roleName())) {
          TextAtModel model =
              new TextAtModel(
                  member.roleType.roleName(),
                  new EIMUserId(member.id, member.domain));
          models.add(model);
        }
      }
      if (CollectionUtils.isEmpty(models)) {
        mShortCutAdapter.setAtBeanData(new ArrayList<>());
      } else {
        mShortCutAdapter.setAtBeanData(models);
      }
      mShortCutAdapter.notifyDataSetChanged();
    }

  }

  private boolean isOpenAtMember(){
    return LimooSwitchManager.getInstance().getSwitchValue("new_at_member_switch");
  }

  /**
   * The Disposable is kept in doOnSubscribe so that destory can cancel the refresh. The result
   * list itself is not used: updateMemberNames reads the member manager again on the main thread.
   */
  public void onMemberChanged() {
    if(mMemberManager == null){
      return;
    }
    mMemberManager.refreshMemberInfos()
        .doOnSubscribe(
            new Consumer<Disposable>() {
              @Override
              public void accept(Disposable disposable) throws Exception {
                memberDisposable = disposable;
              }
            })
        .subscribeOn(Schedulers.io())
        .observeOn(AndroidSchedulers.mainThread())
        .subscribe(
            new Consumer<ArrayList<MemberInfo>>() {
              @Override
              public void accept(ArrayList<MemberInfo> memberInfos) throws Exception {
                updateMemberNames();
              }
            },
            new Consumer<Throwable>() {
              @Override
              public void accept(Throwable throwable) throws Exception {
                throwable.printStackTrace();
                EIMLogManager.getInstance().reportIMError("", throwable);
              }
            });
  }

  /**
   * Cancels only the latest member refresh, since each onMemberChanged call overwrites
   * memberDisposable.
   */
  public void destory() {
    if (memberDisposable != null && !memberDisposable.isDisposed()) {
      memberDisposable.dispose();
    }
  }

  public void showAtRole(String getFloatCard) {
    if (mShortCutAdapter != null) {
      mShortCutAdapter.showAtRole(getFloatCard);
    }
  }
}
