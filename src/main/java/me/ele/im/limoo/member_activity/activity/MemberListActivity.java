/*
 * Shows the members of one group conversation as a list with a letter sidebar. onCreate takes the
 * conversation id from the intent, or else from the conversation manager, and closes the page if
 * neither has one. It builds the class loader and image loader from intent extras, then fetches
 * members asynchronously, with each callback posted to the UI thread. Each member becomes a
 * GroupMember with a pinyin-derived index letter, is merged into GroupMemberManager, and reaches
 * the adapter and title. The sidebar and a scroll listener keep letter and list position in step
 * through the adapter's letter lookups.
 */
package me.ele.im.limoo.member_activity.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.Menu;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ta.utdid2.android.utils.StringUtils;

import java.util.ArrayList;
import java.util.List;

import me.ele.im.base.EIMClient;
import me.ele.im.base.EIMRequestCallback;
import me.ele.im.base.conversation.EIMConvManager;
import me.ele.im.base.entity.EIMGroupMember;
import me.ele.im.base.exception.SDKNotInitException;
import me.ele.im.base.log.EIMLogUtil;
import me.ele.im.base.user.EIMUserManager;
import me.ele.im.base.utils.CollectionUtils;
import me.ele.im.base.utils.Utils;
import me.ele.im.limoo.member_activity.GroupMemberManager;
import me.ele.im.limoo.member_activity.MemberAdapter;
import me.ele.im.limoo.member_activity.bean.GroupMember;
import me.ele.im.limoo.member_activity.sidebar.SideBarLayout;
import me.ele.im.uikit.EIMCallback;
import me.ele.im.uikit.EIMClassLoader;
import me.ele.im.uikit.EIMImageLoaderAdapter;
import me.ele.im.uikit.R;
import me.ele.im.uikit.service.config.EIMAPI;
import me.ele.pinyin.PinyinHelper;

/**
 * 群成员列表页
 */
public class MemberListActivity extends AppCompatActivity {

  private static final String TAG = "MemberListActivity";


  private Toolbar toolbar;

  private TextView titleView;

  private RecyclerView memberListView;

  private SideBarLayout sideBarLayout;

  private ProgressBar loadingView;
  private TextView errorTipView;

  // ui 相关
  private MemberAdapter memberAdapter;


  // 数据相关
  private GroupMemberManager groupMemberManager;

  /**
   * Set once in onCreate and never empty afterwards; fetchMemberList reads it.
   */
  private String conversationId;

  /**
   * Holds the wrapper from setupImageLoaderAdapter, not the raw adapter named in the intent;
   * MemberAdapter receives it.
   */
  private EIMImageLoaderAdapter imageLoader;
  private EIMClassLoader classLoader;


  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.im_activity_member_list);
    Intent intent = getIntent();
    conversationId = intent.getStringExtra("me.ele.im.extra.CONVERSATION_ID");
    if (TextUtils.isEmpty(conversationId)) {
      // 如果传入的会话ID为空，再从会话管理器获取
      conversationId = EIMConvManager.getInstance().getCid();
      if (TextUtils.isEmpty(conversationId)) {
        // The return stops onCreate here, so no views are bound and no fetch starts for a page
        // without a conversation.
        finish();
        return;
      }
    }
    Bundle customDataBundle = intent.getBundleExtra("me.ele.im.extra.CUSTOM_DATA");
    // The class loader must exist first, because setupImageLoaderAdapter loads the adapter class
    // through it.
    classLoader = setupClassLoader(intent);
    imageLoader = setupImageLoaderAdapter(intent, customDataBundle, classLoader);
    toolbar = findViewById(R.id.toolbar);
    memberListView = findViewById(R.id.member_list);
    sideBarLayout = findViewById(R.id.sidebarLayout);
    loadingView = findViewById(R.id.loading_view);
    errorTipView = findViewById(R.id.error_tip);
    // Created before setupMemberList, whose fetch callback merges results into this manager.
    groupMemberManager = new GroupMemberManager();
    // setupToolbar binds titleView, which updateTitleView uses once members arrive, so it runs
    // before the fetch begins.
    setupToolbar();
    setupMemberList();
  }

  public void setupToolbar() {
    // 设置自定义返回图标
    toolbar.setNavigationIcon(R.drawable.im_ic_location_back);
    toolbar.setNavigationOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        finish();
      }
    });
    // The title TextView is looked up inside the toolbar, not the activity layout.
    titleView = toolbar.findViewById(R.id.title);
  }

  public void setupMemberList() {
    memberListView.setLayoutManager(new LinearLayoutManager(this));
    // Needs imageLoader, which onCreate sets before calling this method.
    memberAdapter = new MemberAdapter(imageLoader);
    memberListView.setAdapter(memberAdapter);
    fetchMemberList();
  }

  public void showLoadingView() {
    loadingView.setVisibility(View.VISIBLE);
  }

  public void hideLoadingView() {
    loadingView.setVisibility(View.GONE);
  }


  public void showErrorTip() {
    errorTipView.setVisibility(View.VISIBLE);
  }

  public void fetchMemberList() {
    showLoadingView();
    // isRefresh is false for this first load.
    listAllMembersByConversationId(conversationId, false, new EIMCallback<List<EIMGroupMember>>() {
      @Override
      public void onResult(List<EIMGroupMember> result) {
        // A null result also arrives here after a failed request, an uninitialised SDK or an empty
        // id. All these cases, and an empty group, log, show the tip and close the page.
        if (CollectionUtils.isEmpty(result)) {
          EIMLogUtil.e(TAG, "加载成员列表失败");
          hideLoadingView();
          showErrorTip();
          finish();
          return;
        }
        hideLoadingView();
        List<GroupMember> groupMemberList = transformToGroupMember(result);
        notifyMemberUpdate(groupMemberList);
        // The sidebar becomes visible and gets its listeners only after a non-empty list has been
        // shown.
        setupSidebar();
      }
    });
  }

  public void listAllMembersByConversationId(String cid, boolean isRefresh, EIMCallback<List<EIMGroupMember>> callback) {
    if (TextUtils.isEmpty(cid)) {
      // An empty id is reported as a null result, through the same UI-thread path as a failure.
      runOnUiThread(null, callback);
      return;
    }
    try {
      // Both calls here can throw SDKNotInitException, which is handled below.
      String myId = EIMUserManager.INT().getCurrentUserId();
      EIMClient.getConversationService().listAllMembers(myId, cid, isRefresh)
          .setCallback(new EIMRequestCallback<List<EIMGroupMember>>() {
            @Override
            public void onSuccess(List<EIMGroupMember> retList) {
              runOnUiThread(retList, callback);
            }

            @Override
            public void onFailed(String code, String data) {
              // The failure code and data are dropped; the caller only sees null.
              runOnUiThread(null, callback);
            }
          });
    } catch (SDKNotInitException e) {
      runOnUiThread(null, callback);
      e.printStackTrace();
    }
  }

  /**
   * Overload of Activity.runOnUiThread that moves a service result onto the main thread before the
   * callback runs. The callback must not be null.
   */
  public void runOnUiThread(final List<EIMGroupMember> result,
                            final EIMCallback<List<EIMGroupMember>> callback) {
    runOnUiThread(new Runnable() {
      @Override
      public void run() {
        callback.onResult(result);
      }
    });
  }

  /**
   * Maps service members to GroupMember, skipping null entries. The result is never null, and is
   * empty for null or empty input.
   */
  public List<GroupMember> transformToGroupMember(List<EIMGroupMember> list) {
    List<GroupMember> groupMemberList = new ArrayList<>();
    if (CollectionUtils.isEmpty(list)) {
      return groupMemberList;
    }
    PinyinHelper pinyinHelper = PinyinHelper.getInstance(this);
    for (EIMGroupMember member : list) {
      if (member == null) {
        continue;
      }
      GroupMember retMember = new GroupMember();
      retMember.groupId = member.getGroupId();
      retMember.eimUserId = member.getEIMUserId();
      retMember.nickName = member.getNickName();
      // 转成拼音
      String nickNamePinyin = pinyinHelper.toPinyin(member.getNickName(), "");
      // Empty pinyin gives letter "#" and key "~".
      if (TextUtils.isEmpty(nickNamePinyin)) {
        retMember.letter = "#";
        nickNamePinyin = "~";
      } else {
        boolean isUpperCase = nickNamePinyin.charAt(0) >= 'A' && nickNamePinyin.charAt(0) <= 'Z';
        boolean isLowerCase = nickNamePinyin.charAt(0) >= 'a' && nickNamePinyin.charAt(0) <= 'z';
        // A key that starts with a non-letter, e.g. "1abc", becomes "~1abc" under "#". The "~"
        // character follows every ASCII letter in ordinal order.
        if (!isUpperCase && !isLowerCase) {
          nickNamePinyin = "~" + nickNamePinyin;
          retMember.letter = "#";
        } else if (isUpperCase) {
          // An upper-case start such as "Zhang" gives letter "Z" and key "zhang". A lower-case
          // "li" gives letter "L" and keeps key "li".
          retMember.letter = nickNamePinyin.substring(0, 1);
          nickNamePinyin = firstCharToLower(nickNamePinyin);
        } else if (isLowerCase) {
          retMember.letter = nickNamePinyin.substring(0, 1).toUpperCase();
        }
      }
      retMember.nickNamePinyin = nickNamePinyin;
      Log.i("MemberListActivity", String.format("user nickName is %s，pinyin is %s", retMember.nickName, retMember.nickNamePinyin));
      retMember.avatar = member.getAvatar();
      retMember.limit = member.getDDMemberRoleType();
      groupMemberList.add(retMember);
    }
    return groupMemberList;
  }

  /**
   * Lower-cases only the first character: "Zhang" becomes "z" + "hang", and "A" becomes "a". Null
   * or empty input is returned unchanged.
   */
  public String firstCharToLower(String input) {
    if (TextUtils.isEmpty(input)) {
      return input;
    }
    String first = input.substring(0, 1).toLowerCase();
    if (input.length() == 1) {
      return first;
    }
    String other = input.substring(1);
    return first + other;
  }


  /**
   * 成员列表更新
   */
  public void notifyMemberUpdate(List<GroupMember> addList) {
    if (CollectionUtils.isEmpty(addList)) {
      return;
    }
    if (null != groupMemberManager) {
      // The batch is merged in as an addition; the manager holds the full list that is shown.
      groupMemberManager.refreshMemberList(addList, GroupMemberManager.RefreshMemberListTypeEnum.ADD_MEMBER);
    }
    notifyUIUpdate();
  }

  /**
   * 普通刷新
   */
  public void notifyUIUpdate() {
    // 通知群人员界面
    if (null == groupMemberManager) {
      return;
    }
    // Reads the manager's merged list rather than the incoming batch, so the count and rows
    // reflect every member it holds.
    List<GroupMember> groupMemberList = groupMemberManager.getMemberList();
    if (CollectionUtils.isEmpty(groupMemberList)) {
      return;
    }
    updateTitleView(groupMemberList.size());
    memberAdapter.updateDataAndRefreshUI(groupMemberList);
  }

  public void updateTitleView(int number) {
    // For 12 members the title reads "群成员(12)".
    titleView.setText(String.format("群成员(%s)", number));
  }


  public void setupSidebar() {
    // 设置sidebar外部的更新
    sideBarLayout.setVisibility(View.VISIBLE);
    sideBarLayout.setOnUpdateExternalComponentListener(new SideBarLayout.OnUpdateExternalComponentListener() {
      @Override
      public void onUpdate(String letter) {
        // -1 means the adapter has no row for that letter, and the list then stays where it is.
        int position = memberAdapter.getFirstPositionOfLetter(letter);
        if (position != -1) {
          moveToPosition(memberListView, position, false);
        }
      }
    });
    // 设置滑动时更新letter部分
    memberListView.addOnScrollListener(new RecyclerView.OnScrollListener() {

      // Starts at an arrow rather than a real letter, so the first letter found while scrolling
      // always updates the sidebar.
      private String preLetter = "↑";

      @Override
      public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
        super.onScrollStateChanged(recyclerView, newState);
      }

      @Override
      public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        super.onScrolled(recyclerView, dx, dy);
        // 获取当前 position
        RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
        if (layoutManager instanceof LinearLayoutManager) {
          int position = ((LinearLayoutManager) layoutManager).findFirstVisibleItemPosition();
          String letter = memberAdapter.getLetterInPosition(position);
          // Skips empty letters and unchanged ones, so the sidebar only updates when the top row's
          // letter changes.
          if (TextUtils.isEmpty(letter) || StringUtils.equals(letter, preLetter)) {
            return;
          }
          preLetter = letter;
          sideBarLayout.updateSideBar(letter);

        }
      }
    });
  }

  public void moveToPosition(final RecyclerView recyclerView, final int position, final boolean isRetry) {
    if (recyclerView == null) {
      return;
    }
    // Layout positions of the first and last attached children bound the range that is on screen
    // now.
    int firstItem = recyclerView.getChildLayoutPosition(recyclerView.getChildAt(0));
    int lastItem = recyclerView.getChildLayoutPosition(recyclerView.getChildAt(recyclerView.getChildCount() - 1));
    if (position < firstItem) {
      // A target above the visible rows is only scrolled into view, without aligning it to the
      // top.
      recyclerView.scrollToPosition(position);
    } else if (position <= lastItem) {
      // Converts the adapter position to a child index: if the first visible row is 5 and the
      // target is 8, child 3 is used. Its top offset is then scrolled away, so it lands at the
      // top.
      int movePosition = position - firstItem;
      if (movePosition >= 0 && movePosition < recyclerView.getChildCount()) {
        View child = recyclerView.getChildAt(movePosition);
        int top = child.getTop();
        recyclerView.smoothScrollBy(0, top);
      }
    } else {
      if (isRetry) {
        // The retry runs at most once, which stops an endless chain when the target still lies
        // below the visible rows.
        return;
      }
      // 目标在可见区域之后：先滚动过去，再延迟对齐一次
      recyclerView.scrollToPosition(position);
      // The 100 ms delay lets the jump lay out before the second pass, which then takes the
      // visible-range branch to align the row.
      recyclerView.postDelayed(new Runnable() {
        @Override
        public void run() {
          moveToPosition(recyclerView, position, true);
        }
      }, 100);
    }
  }

  @Override
  protected void onDestroy() {
    super.onDestroy();
  }

  @Override
  public boolean onPrepareOptionsMenu(Menu menu) {
    // Returning false keeps the options menu from being shown.
    return false;
  }

  public EIMClassLoader setupClassLoader(Intent intent) {
    String classLoaderName = intent.getStringExtra("me.ele.im.extra.CLASS_LOADER");
    try {
      // The class must have a public no-argument constructor. A missing extra, an unknown class or
      // a failed instantiation is caught and leads to the fallback below.
      Class<? extends EIMClassLoader> clazz = (Class<EIMClassLoader>) Class.forName(classLoaderName);
      return clazz.newInstance();
    } catch (Exception e) {
      e.printStackTrace();
    }
    // The fallback resolves names with Class.forName and returns null for an empty name.
    return new EIMClassLoader() {
      @Override
      public Class<?> loadClass(Bundle customData, String fullClassName) throws Exception {
        if (!TextUtils.isEmpty(fullClassName)) {
          return Class.forName(fullClassName);
        }
        return null;
      }
    };

  }

  public EIMImageLoaderAdapter setupImageLoaderAdapter(Intent intent, Bundle customDataBundle, EIMClassLoader classLoader) {
    EIMImageLoaderAdapter imageLoaderAdapter = null;
    try {
      String className = intent.getStringExtra("me.ele.im.extra.IMAGE_LOADER_ADAPTER");
      // A null class from the loader makes newInstance throw, which is caught, and the wrapped
      // adapter stays null.
      Class<?> clazz = classLoader.loadClass(customDataBundle, className);
      imageLoaderAdapter = (EIMImageLoaderAdapter) clazz.newInstance();
    } catch (Exception e) {
      e.printStackTrace();
    }
    final EIMImageLoaderAdapter finalImageLoader = imageLoaderAdapter;

    // Sets a global hashing flag in Utils on every call, before any URL is converted.
    Utils.setsNewImageHashEnable(EIMAPI.enableNewHash());
    return new EIMImageLoaderAdapter() {
      @Override
      public void loadImage(String url, ImageView imageView, Quality quality, int placeHolder) {
        // Requests with no size default to 80 by 80.
        if (quality == null) {
          quality = new Quality(80, 80);
        }

        if (!TextUtils.isEmpty(url)) {
          // Values without a file, http or https scheme are treated as image hashes and converted
          // to URLs at the requested width and height.
          if (!url.startsWith("file:") && !url.startsWith("http:") && !url.startsWith("https:")) {
            String url_from_hash = Utils.getUrlFromHash(url, quality.width, quality.height);
            EIMLogUtil.d(TAG, "loadImage url: " + url + " -> " + url_from_hash);
            url = url_from_hash;
          }
        }
        // With no adapter loaded, the call does nothing and the ImageView is left untouched.
        if (finalImageLoader != null) {
          finalImageLoader.loadImage(url, imageView, quality, placeHolder);
        }
      }
    };
  }
}
