/*
 * A bordered FrameLayout with a horizontal row of @ buttons; callers place it with attachToParent
 * and remove it with detachFromParent. setNames supplies the models and says whether they are
 * robots. A click on a robot entry sends that single model to the listener. A click on a role
 * entry finds every member in the shared MemberManager whose role name equals the button's name
 * and sends one model per member. The listener receives the model lists and inserts nothing
 * itself.
 */
package me.ele.im.uikit.text;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.core.view.ViewCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import io.reactivex.Observable;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.functions.Predicate;

import java.util.ArrayList;
import java.util.List;

import me.ele.im.base.user.EIMUserId;
import me.ele.im.uikit.AppUtils;
import me.ele.im.uikit.MemberInfo;
import me.ele.im.uikit.MemberManager;
import me.ele.im.uikit.R;
import me.ele.im.uikit.drawable.BorderDrawable;
import me.ele.im.uikit.internal.Utils;
import me.ele.im.uikit.shortcut.OnSendAtTextListener;
import me.ele.im.uikit.widget.SpaceItemDecoration;

public class TextAtPanel extends FrameLayout {

  /**
   * Read when a button is clicked, not when it is bound, so it follows the last setNames call.
   */
  private boolean isRobots = false;

  /**
   * Only this constructor stores a member manager and builds the background, list and adapter; the
   * XML-style constructors do neither.
   */
  public TextAtPanel(Context context, MemberManager memberManager) {
    super(context);
    this.memberManager = memberManager;
    setup(context);
  }

  private RecyclerView recyclerView;

  private TextAtAdapter recyclerViewAdapter;
  private OnSendAtTextListener listener;
  private MemberManager memberManager;

  public TextAtPanel(Context context, AttributeSet attrs) {
    super(context, attrs);
  }

  public TextAtPanel(Context context, AttributeSet attrs,
                     int defStyleAttr) {
    super(context, attrs, defStyleAttr);
  }

  public TextAtPanel(Context context, AttributeSet attrs, int defStyleAttr,
                     int defStyleRes) {
    super(context, attrs, defStyleAttr, defStyleRes);
  }

  private void setup(Context context) {
    int pageColor =
        AppUtils.getContext().getResources().getColor(R.color.im_color_ui_page_bg);
    int borderColor =
        AppUtils.getContext().getResources().getColor(R.color.im_color_ui_divided_line);
    ViewCompat.setBackground(
        this,
        new BorderDrawable(
            Utils.dp2pxFloat(
                context, 0.5f),
            borderColor,
            pageColor));
    // The layout is inflated into this view so that panel_at_recyclerview can be found next.
    inflate(context, R.layout.im_panel_at, this);

    recyclerView = findViewById(R.id.panel_at_recyclerview);
    recyclerView.addItemDecoration(
        new SpaceItemDecoration(8));
    LinearLayoutManager layoutManager =
        new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false);
    recyclerView.setLayoutManager(layoutManager);
    recyclerViewAdapter = new TextAtAdapter();
    recyclerView.setAdapter(recyclerViewAdapter);
  }

  public void setListener(OnSendAtTextListener listener) {
    this.listener = listener;
  }

  public void setNames(List<TextAtModel> names, boolean isRobots) {
    // The list is kept as given, not copied, so later changes by the caller show up in clicks.
    recyclerViewAdapter.updateList(names);
    this.isRobots = isRobots;
  }

  public void attachToParent(final FrameLayout frameLayout) {
    // 40 dp converted to pixels sets the panel height when it is added.
    final int height = Utils.dp2px(getContext(), 40);

    ViewGroup parent = (ViewGroup) getParent();
    try {
      if (parent != null) {
        // A View can have only one parent, so the panel is removed from its current one before it
        // is added; otherwise addView would throw. Failures are printed and not rethrown.
        parent.removeView(this);
      }
      frameLayout.addView(this, new LayoutParams(LayoutParams.MATCH_PARENT, height));
    } catch (Exception e) {
      e.printStackTrace();
    }

  }

  public void detachFromParent() {
    ViewGroup parentView = (ViewGroup) getParent();
    if (parentView != null) {
      try {
        parentView.removeView(this);
      } catch (Exception e) {
        e.printStackTrace();
      }

    }
  }

  class TextAtAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private List<TextAtModel> names;

    public void updateList(List<TextAtModel> list) {
      names = list;
      notifyDataSetChanged();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(
        ViewGroup parent, int viewType) {
      return TextAtRecyclerViewItem.create(parent);
    }

    @Override
    public void onBindViewHolder(
        final RecyclerView.ViewHolder holder, int position) {
      // The bounds check leaves a holder showing old text and its old click listener if the list
      // has shrunk.
      if (names != null && position < names.size() && position >= 0) {
        final TextAtRecyclerViewItem item = (TextAtRecyclerViewItem) holder;
        item.bindData(names.get(position).getAtNameString());
        item.setOnClickListener(
            new OnClickListener() {
              @Override
              public void onClick(View v) {
                if (holder.getAdapterPosition() == RecyclerView.NO_POSITION) {
                  return;
                }
                if (listener != null) {
                    if (isRobots) {
                      // The position is read at click time from the holder, not from the bind-time
                      // position, so it follows later list changes. A click while the item is
                      // being removed (NO_POSITION) is ignored above.
                      TextAtModel atModel = names.get(holder.getAdapterPosition());
                      if(atModel != null){
                        List<TextAtModel> models = new ArrayList<>();
                        models.add(atModel);
                        listener.onSendAtText(models);
                      }
                    } else {
                      // Role expansion needs the shared member list, so a click does nothing while
                      // that list is null or empty.
                      if (MemberManager.INT().getMemberList() == null
                          || MemberManager.INT().getMemberList().size() == 0) {
                        return;
                      }

                      final TextAtModel textAtModel = names.get(holder.getAdapterPosition());
                      // With no scheduler this RxJava chain runs synchronously on the click
                      // thread. A button named R becomes the list of every member whose role name
                      // equals R, each as TextAtModel(R, that member's id), in member-list order,
                      // and the whole list is delivered once.
                      Observable.fromIterable(MemberManager.INT().getMemberList())
                          .filter(
                              new Predicate<MemberInfo>() {
                                @Override
                                public boolean test(MemberInfo memberInfo) throws Exception {
                                  if(memberInfo != null && memberInfo.roleType!=null && textAtModel != null){
                                    return memberInfo.roleType.roleName().equals(textAtModel.getName());
                                  }
                                  return false;
                                }
                              })
                          .map(
                              new Function<MemberInfo, TextAtModel>() {
                                @Override
                                public TextAtModel apply(MemberInfo memberInfo) throws Exception {
                                  if(memberInfo==null){
                                    return new TextAtModel();
                                  }else {
                                    return new TextAtModel(
                                            memberInfo.roleType != null
                                                ? memberInfo.roleType.roleName()
                                                : "",
                                            new EIMUserId(memberInfo.id, memberInfo.domain));
                                  }
                                }
                              })
                          .toList()
                          .subscribe(
                              new Consumer<List<TextAtModel>>() {
                                @Override
                                public void accept(List<TextAtModel> list) throws Exception {
                                  listener.onSendAtText(list);
                                }
                              });
                    }
                  }


              }
            });
      }
    }

    @Override
    public int getItemCount() {
      return names != null ? names.size() : 0;
    }
  }
}
