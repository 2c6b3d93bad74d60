/*
 * Extracts descriptive data from Android views for automatic event logging: display text, a
 * "feature" label, resource id, sibling index, xpath, owning Activity and fragment, plus
 * screen-geometry helpers and per-mille shares of heat-map data. Text lookup runs in layers.
 * getTotalViewText first asks getCustomViewText, which reads the content description or the
 * aes_tag_view_data tag and parses it with getViewText(String). It then falls back to
 * widget-specific reads, and for containers joins leaf texts through traverseView and
 * getViewText(View). State shared across calls lives only in view tags, such as the click
 * timestamp used by isDoubleClick and the fragment name walked by getFragmentFromView. All members
 * are static, and many catch exceptions and return null, "", -1 or false instead.
 */
package com.alibaba.aes.autolog.util;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.graphics.Rect;
import android.os.Build;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CheckedTextView;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RatingBar;
import android.widget.SeekBar;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.alibaba.aes.AES;
import com.alibaba.aes.R;
import com.alibaba.aes.autolog.bean.AutologCommonBean;
import com.alibaba.aes.autolog.cache.ViewCache;
import com.alibaba.aes.autolog.visual.TrackerPluginAdata;
import com.alibaba.aes.autolog.visual.ViewTreeStatusObservable;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.ut.mini.IUTPageTrack;

import java.lang.reflect.Method;
import java.util.List;

import p.r.o.x.y.PrivacyApi;

public class AESUtil {

    private static final String tag = "AESUtil";

    /**
     * 遍历控件树，返回控件树下面所有的文本内容
     * @param content
     * @param viewGroup
     * @return
     */
    public static String traverseView(StringBuilder content, ViewGroup viewGroup) {
        // Depth-first walk that reuses one builder: visible child groups are recursed into, and
        // each visible leaf with non-empty text adds "text-". A group holding "OK" and "Cancel"
        // yields "OK-Cancel-", and callers strip the trailing dash. A null builder gets a fresh
        // one.
        try {
            if (content == null) {
                content = new StringBuilder();
            }

            // A null group returns whatever the builder already holds, which is "" for a fresh
            // builder.
            if (viewGroup == null) return content.toString();

            int childCount = viewGroup.getChildCount();
            for (int i = 0; i < childCount; i++) {
                View childView = viewGroup.getChildAt(i);
                // Invisible or gone children are skipped together with their whole subtree.
                if (childView != null && childView.getVisibility() == View.VISIBLE) {
                    if (childView instanceof ViewGroup) {
                        traverseView(content, (ViewGroup) childView);
                    } else {
                        // getViewText(View) returns "" for EditText, so typed input never enters
                        // the joined text.
                        String text = getViewText(childView);
                        if (!TextUtils.isEmpty(text)) {
                            content.append(text).append("-");
                        }
                    }
                }
            }

            return content.toString();
        } catch (Throwable e) {
            // A failure partway through returns the text gathered so far rather than discarding
            // it.
            return content != null ? content.toString() : "";
        }
    }

    /**
     * 获取自定义的text数据，设置text的方法有：
     * 1、setContentDescription()；
     * 2、setTag( R.id.aes_tag_view_data, ... )，内容以"|"分隔，text字段形如"text=..."；
     * @param view
     * @return
     */
    public static String getCustomViewText(View view) {
        // The content description wins; the tag is read only when the description gives no "text="
        // value. For example, description "feature=buy" plus tag "text=Pay" gives "Pay". Returns
        // null when neither source carries text. The tag must be a String or absent.
        String contentDescription = null;
        if (!TextUtils.isEmpty(view.getContentDescription())) {
            contentDescription = getViewText(String.valueOf(view.getContentDescription()));
        }

        // 设置点击的埋点text字段
        String aesText = (String) view.getTag(R.id.aes_tag_view_data);

        if (TextUtils.isEmpty(contentDescription)
                && !TextUtils.isEmpty(aesText)) {
            contentDescription = getViewText(aesText);
        }
        return contentDescription;
    }

    /**
     * 获取控件的text
     *
     * @param view
     * @return
     */
    public static String getTotalViewText(View view) {
        // Same as the two-argument form with EditText content excluded.
        return getTotalViewText(view, false);
    }

    /**
     * 获取控件的text
     *
     * @param view                view
     * @param withEditTextContent 判断{@link EditText} 是否获取其文本内容
     * @return
     */
    public static String getTotalViewText(View view, boolean withEditTextContent) {
        // Custom text from the description or tag skips every widget-specific branch below,
        // including the EditText rule.
        CharSequence viewText = getCustomViewText(view);

        if (TextUtils.isEmpty(viewText)) {
            // Branch order matters. CheckBox and RadioButton are caught before the CompoundButton
            // branch, so they report their label. Other compound buttons report their on/off text,
            // or "UNKNOWN" when that reflection fails.
            if (view instanceof CheckBox) {
                viewText = ((CheckBox) view).getText();

            } else if (view instanceof RadioButton) {
                viewText = ((RadioButton) view).getText();

            } else if (view instanceof ToggleButton) {
                viewText = getCompoundButtonText(view);

            } else if (view instanceof CompoundButton) {
                viewText = getCompoundButtonText(view);

            } else if (view instanceof Button) {
                viewText = ((Button) view).getText();

            } else if (view instanceof CheckedTextView) {
                viewText = ((CheckedTextView) view).getText();

            } else if (view instanceof TextView) {
                viewText = ((TextView) view).getText();

            } else if (view instanceof ImageView) {
                ImageView imageView = (ImageView) view;
                if (!TextUtils.isEmpty(imageView.getContentDescription())) {
                    viewText = imageView.getContentDescription().toString();
                }

            } else if (view instanceof RatingBar) {
                // Rating and progress are reported as numbers, e.g. 3.5 stars gives "3.5" and
                // progress 40 gives "40".
                viewText = String.valueOf(((RatingBar) view).getRating());

            } else if (view instanceof SeekBar) {
                viewText = String.valueOf(((SeekBar) view).getProgress());

            } else if (view instanceof Spinner) {
                try {
                    // A Spinner's visible child texts are joined and the trailing "-" is removed,
                    // so a shown item "Red" becomes "Red".
                    viewText = traverseView(new StringBuilder(), (ViewGroup) view);
                    if (!TextUtils.isEmpty(viewText)) {
                        viewText = viewText.toString().substring(0, viewText.length() - 1);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

            } else {
                // Views that are not standard widgets are tested in turn as a tab view, a bottom
                // navigation item, a navigation view and finally a generic ViewGroup, using
                // ViewUtil helpers.
                Object tabView = ViewUtil.instanceOfTabView(view);
                if (tabView != null) {
                    //tablayout-tab
                    viewText = ViewUtil.getTabLayoutContent(tabView);

                } else {
                    if (ViewUtil.instanceOfBottomNavigationItemView(view)) {
                        //底部导航栏
                        Object itemData = ViewUtil.getItemData(view);

                        if (itemData != null) {
                            try {
                                // The item title is read by reflection from the mTitle field of
                                // the androidx MenuItemImpl. Any failure leaves viewText empty so
                                // the later fallbacks apply.
                                Class MenuItemImplClass = ReflectUtil.getCurrentClass(new String[]{"androidx.appcompat.view.menu.MenuItemImpl"});

                                if (MenuItemImplClass != null) {
                                    String title = (String) ReflectUtil.findField(MenuItemImplClass, itemData, "mTitle");
                                    if (!TextUtils.isEmpty(title)) {
                                        viewText = title;
                                    }
                                }

                            } catch (Exception e) {
                            }
                        }
                    } else {
                        if (ViewUtil.instanceOfNavigationView(view)) {
                            //侧滑导航view
                            if (ViewUtil.isViewSelfVisible(view)) {
                                // The navigation view reports its own visibility state rather than
                                // a label.
                                viewText = "Open";
                            } else {
                                viewText = "Close";
                            }

                        } else {
                            // A container prefers its own content description and otherwise joins
                            // its visible leaves' text, as in the Spinner case.
                            if (view instanceof ViewGroup) {
                                //子viewGroup contentDescription保存text信息
                                viewText = view.getContentDescription();

                                //如果获取不到text信息，就去遍历当前ViewGroup的子view，拿所有的text信息
                                if (TextUtils.isEmpty(viewText)) {
                                    try {
                                        viewText = traverseView(new StringBuilder(), (ViewGroup) view);
                                        if (!TextUtils.isEmpty(viewText)) {
                                            viewText = viewText.toString().substring(0, viewText.length() - 1);
                                        }
                                    } catch (Exception e) {
                                    }
                                }
                            }
                        }
                    }
                }
            }

            //view的text为空时，取hint内容
            if (TextUtils.isEmpty(viewText) && view instanceof TextView) {
                // Fallbacks apply in order: the hint for TextViews, then the content description
                // for any view.
                viewText = ((TextView) view).getHint();
            }

            //仍为空时，取contentDescription保存的text内容
            if (TextUtils.isEmpty(viewText)) {
                viewText = view.getContentDescription();
            }

            // This runs after the fallbacks, so an EditText never reports its hint or description.
            // It gives its typed text when withEditTextContent is true, else "".
            if (view instanceof EditText) {
                if (withEditTextContent) {
                    viewText = ((EditText) view).getText();
                } else {
                    viewText = "";
                }
            }

            //判断viewText值是否为空
            if (TextUtils.isEmpty(viewText)) {
                // Normalizes null to "" so the final toString never sees null.
                viewText = "";
            }
        }

        return viewText.toString();
    }

    /**
     * 拆分text
     *
     * @param contentDescription
     * @return
     */
    public static String getViewText(String contentDescription) {
        // Splits on "|" and keeps the trimmed part after "text=" from the last segment containing
        // it, e.g. "feature=buy|text= Pay " gives "Pay". Returns null for empty input or when no
        // segment matches. Because the test uses contains, a segment such as "subtext=x" also
        // matches.
        String result = null;
        if (!TextUtils.isEmpty(contentDescription)) {
            String[] split = contentDescription.split("\\|");

            for (int i = 0; i < split.length; i++) {
                if (split[i].contains("text=")) {
                    result = split[i].split("text=", -1)[1].trim();
                }
            }
        }

        return result;
    }

    /***
     * 获取viewText
     */
    public static String getViewText(View view) {
        //如果是EditText，默认返回为空
        if (view instanceof EditText) {
            return "";
        }

        CharSequence viewText = null;

        // SwitchCompat is looked up on each call, first in the support library and then in
        // androidx. If neither is on the classpath, the switch branch is skipped.
        Class aSwitchClass = null;
        try {
            aSwitchClass = Class.forName("android.support.v7.widget.SwitchCompat");
        } catch (Exception e) {
        }
        if (aSwitchClass == null) {
            try {
                aSwitchClass = Class.forName("androidx.appcompat.widget.SwitchCompat");
            } catch (Exception e) {
            }
        }

        try {
            // The switch test must come before RadioButton, ToggleButton and Button. SwitchCompat
            // is itself a CompoundButton and Button, so it would otherwise report its plain text
            // instead of its on/off text.
            if (view instanceof CheckBox) {
                viewText = ((CheckBox) view).getText();
            } else if (aSwitchClass != null && aSwitchClass.isInstance(view)) {
                boolean checked = ((CompoundButton) view).isChecked();
                Method method;
                if (checked) {
                    method = view.getClass().getMethod("getTextOn");
                } else {
                    method = view.getClass().getMethod("getTextOff");
                }
                // The reflective result is cast to String; a failing lookup or cast drops to the
                // catch and returns "".
                viewText = (String) PrivacyApi.invoke(method, view);
            } else if (view instanceof RadioButton) {
                viewText = ((RadioButton) view).getText();
            } else if (view instanceof ToggleButton) {
                if (((ToggleButton) view).isChecked())
                    viewText = ((ToggleButton) view).getTextOn();
                else
                    viewText = ((ToggleButton) view).getTextOff();
            } else if (view instanceof Button) {
                viewText = ((Button) view).getText();
            } else if (view instanceof CheckedTextView) {
                viewText = ((CheckedTextView) view).getText();
            } else if (view instanceof TextView) {
                viewText = ((TextView) view).getText();
            } else if (view instanceof ImageView) {
                ImageView imageView = (ImageView) view;
                if (!TextUtils.isEmpty(imageView.getContentDescription())) {
                    viewText = imageView.getContentDescription().toString();
                }
            } else {
                // Any other leaf view is described only by its content description.
                viewText = view.getContentDescription();
            }
            if (TextUtils.isEmpty(viewText) && view instanceof TextView) {
                viewText = ((TextView) view).getHint();
            }
            // Null and empty both become "", so callers can test the result with isEmpty alone.
            if (viewText == null || TextUtils.isEmpty(viewText)) {
                return "";
            }

            return viewText.toString();
        } catch (Exception e) {
        }
        return "";
    }

    /**
     * Resolves the feature label with the same priority as getCustomViewText: content description,
     * then the aes_tag_view_data tag. With neither, it falls back to whatever
     * ViewUtil.getCanonicalName returns for the view's class.
     */
    public static String getViewFeature(View view) {
        String feature = null;

        if (!TextUtils.isEmpty(view.getContentDescription())) {
            feature = getViewFeature(String.valueOf(view.getContentDescription()));
        }

        // 设置点击的埋点feature字段
        String aesText = (String) view.getTag(R.id.aes_tag_view_data);

        if (TextUtils.isEmpty(feature)
                && !TextUtils.isEmpty(aesText)) {
            feature = getViewFeature(aesText);
        }

        if (TextUtils.isEmpty(feature)) {
            feature = ViewUtil.getCanonicalName(view.getClass());
        }
        return feature;
    }

    /**
     * 拆分feature
     *
     * @param contentDescription
     * @return
     */
    public static String getViewFeature(String contentDescription) {
        // Same parsing as getViewText(String) but for "feature=", and the last matching segment
        // wins. String.valueOf turns null into "null", which holds no marker, so null input yields
        // null.
        String result = null;
        String[] split = String.valueOf(contentDescription).split("\\|");

        for (int i = 0; i < split.length; i++) {
            if (split[i].contains("feature=")) {
                result = split[i].split("feature=", -1)[1].trim();
            }
        }
        return result;
    }

    /***
     * CompoundButton 可以设置getTextOn getTextOff 的系统控件例如：ToggleButton、Switch、以及用户自定义的控件
     * @param view
     * @return
     */
    public static String getCompoundButtonText(View view) {
        // getTextOn or getTextOff is found by reflection on the runtime class, chosen by the
        // checked state. A view that is not a CompoundButton, lacks the method, or returns a
        // non-String yields "UNKNOWN".
        try {
            CompoundButton compoundButton = (CompoundButton) view;
            boolean checked = compoundButton.isChecked();
            Method method;
            if (checked) {
                method = view.getClass().getMethod("getTextOn");
            } else {
                method = view.getClass().getMethod("getTextOff");
            }
            return (String) PrivacyApi.invoke(method, view);
        } catch (Exception e) {
            return "UNKNOWN";
        }
    }

    /**
     * 获取当前view的xpath
     * @param view
     * @return
     */
    public static String getXpath(View view) {
        // Delegates to the ViewTreeStatusObservable singleton, which maps the view to its node and
        // returns that node's recorded path.
        return ViewTreeStatusObservable.getInstance().getViewNode(view).getViewOriginalPath();
    }

    /**
     * 判断view是否设置为忽略点击
     * @param view
     * @return
     */
    public static boolean isViewIgnored(View view) {
        try {
            // A missing tag fails on unboxing and a non-Boolean tag fails on the cast; both land
            // in the catch and count as not ignored.
            return (Boolean) view.getTag(R.id.aes_tag_view_ignored);
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * 获取view所属的activity
     * @param context
     * @param view
     * @return
     */
    public static Activity getActivityFromContext(Context context, View view) {
        Activity contextActivity = null;
        // Follows the getBaseContext chain of ContextWrappers until an Activity appears or the
        // chain ends. A theme wrapper around an Activity resolves to that Activity. A null or
        // application context gives null.
        if (context != null) {
            try {
                if (context instanceof Activity) {
                    contextActivity = (Activity) context;
                } else if (context instanceof ContextWrapper) {
                    while (!(context instanceof Activity) && context instanceof ContextWrapper) {
                        context = ((ContextWrapper) context).getBaseContext();
                    }
                    if (context instanceof Activity) {
                        contextActivity = (Activity) context;
                    }
                }
            } catch (Exception e) {
            }
        }
        return contextActivity;
    }

    /**
     * 判断view是否连续点击state.
     *
     * @return true:双击/多击
     * @param view 检测的目标view
     */
    public static boolean isDoubleClick(View view) {
        if (view == null) {
            return false;
        }

        try {
            // elapsedRealtime is monotonic, so changing the wall clock cannot fake or hide a
            // repeat.
            long timeMillis = SystemClock.elapsedRealtime();
            String lastClickTime = (String) view.getTag(R.id.aes_tag_view_onclick_timestamp);
            // A click within 500 ms of the stored stamp returns true without updating the stamp.
            // With a stamp at 1000, a tap at 1300 is a double click; a tap at 1600 is 600 ms
            // later, so it is accepted and stored.
            if (!TextUtils.isEmpty(lastClickTime)
                    && (timeMillis - Long.parseLong(lastClickTime) < 500)) {
                return true;
            }
            // The stamp is stored as a String in a view tag, so each view tracks its own clicks.
            view.setTag(R.id.aes_tag_view_onclick_timestamp, String.valueOf(timeMillis));
        } catch (Exception e) {
        }
        return false;
    }

    /**
     * 获取视图所在父视图的对应类名视图列表的顺序
     *
     * @param parent
     * @param child
     * @return
     */
    public static int getChildIndex(ViewParent parent, View child) {
        try {
            if (!(parent instanceof ViewGroup)) {
                return -1;
            }
            // Counts only siblings that Pathfinder.hasClassName matches against the child's
            // canonical name, giving a per-class position. With children TextView, Button,
            // TextView, the child last and only the TextViews matching, the result is 1. Returns
            // -1 when the parent is not a ViewGroup or the child is not found.
            int index = 0;
            ViewGroup viewGroup = (ViewGroup) parent;
            String targetCanonicalName = ViewCache.getInstance().getCanonicalName(child);
            for (int i = 0; i < viewGroup.getChildCount(); i++) {
                View targetChild = viewGroup.getChildAt(i);
                if (Pathfinder.hasClassName(targetChild, targetCanonicalName)) {
                    if (targetChild == child) {
                        return index;
                    }
                    index++;
                }
            }
            return -1;
        } catch (Exception e) {
            return -1;
        }
    }

    /**
     * 获取视图的view id
     *
     * @param view
     * @return
     */
    public static String getViewId(View view) {
        String viewId = null;
        try {
            if (TextUtils.isEmpty(viewId)) {
                // Only ids passing isValidResId are resolved to an entry name, e.g. an id declared
                // as submit_btn gives "submit_btn". Otherwise, or if the lookup throws, null is
                // returned.
                int identifier = view.getId();
                if (isValidResId(identifier)) {
                    viewId = view.getContext().getResources().getResourceEntryName(view.getId());
                }
            }
        } catch (Exception e) {
        }
        return viewId;
    }

    private static boolean isValidResId(int id) {
        // Both the top byte and the next byte must be non-zero, as in 0x7f0a0012. NO_ID (-1) and
        // ids such as 0x00000005 fail.
        return id != -1 && (id & 0xFF000000) != 0 && (id & 0x00FF0000) != 0;
    }

    /**
     * 获取当前view所属的fragment
     *
     * @param view
     * @return
     */
    public static Object getFragmentFromView(View view) {
        // Uses the Activity resolved from the view's own context.
        return getFragmentFromView(view, null);
    }

    public static Object getFragmentFromView(View view, Activity activity) {
        if (view != null) {
            try {
                // The view's own fragment tag comes first. Ancestors are searched only when the
                // Activity's window is active and its decor root view carries a fragment tag. The
                // resulting tag, which may be null, is then looked up through FragmentCacheUtil.
                String tag = (String) view.getTag(R.id.aes_tag_view_fragment_name);
                if (TextUtils.isEmpty(tag)) {
                    if (activity == null) {
                        activity = getActivityFromContext(view.getContext(), view);
                    }

                    if (activity != null) {
                        Window window = activity.getWindow();
                        if (window != null && window.isActive()) {
                            Object obj = window.getDecorView().getRootView().getTag(R.id.aes_tag_view_fragment_name);
                            if (obj != null) {
                                tag = findFragmentTag(view);
                            }
                        }
                    }
                }
                return FragmentCacheUtil.getFragmentFromCache(tag);
            } catch (Exception e) {
                e.printStackTrace();
                return null;
            }
        } else {
            return null;
        }
    }

    private static String findFragmentTag(View view) {
        // Climbs one parent at a time until a non-empty fragment name tag is found or the parent
        // is no longer a View. Returns null when no ancestor is tagged.
        try {
            String tag = null;
            ViewParent viewParent = view.getParent();
            while (TextUtils.isEmpty(tag) && viewParent instanceof View) {
                View parentView = (View) viewParent;
                tag = (String) parentView.getTag(R.id.aes_tag_view_fragment_name);
                viewParent = viewParent.getParent();
            }
            return tag;
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }

    /**
     * 获取fragment的pagename
     *
     * @param object
     * @return
     */
    public static String getFragmentName(Object object) {
        // IUTPageTrack implementations give their own page name. Other objects use their simple
        // class name minus a trailing "fragment", matched case-insensitively, e.g. HomeFragment
        // gives "Home". The object must be non-null.
        if (object instanceof IUTPageTrack) {
            return ((IUTPageTrack) object).getPageName();
        } else {
            String className = object.getClass().getSimpleName();
            String classNameLowerCase = className.toLowerCase();
            if (classNameLowerCase.endsWith("fragment")) {
                className = className.substring(0, className.length() - "fragment".length());
            }
            return className;
        }
    }

    /**
     * 获取view在屏幕上可是区域大小
     *
     * @param view   view
     * @param rect   rect
     * @param global global
     */
    public static void getVisibleRect(View view, Rect rect, boolean global) {
        // Fills rect in place. The non-global path shifts the view-local visible area by the
        // view's screen position: a fully visible 50x30 view at screen (100, 200) gives (100, 200,
        // 150, 230).
        if (global) {
            view.getGlobalVisibleRect(rect);
        } else {
            int[] location = new int[2];
            view.getLocationOnScreen(location);
            view.getLocalVisibleRect(rect);
            rect.offset(location[0], location[1]);
        }
    }

    /**
     * 通过flag来判断状态栏是否显示
     *
     * @param activity
     */
    public static boolean isStatusBarShown(Activity activity) {
        WindowManager.LayoutParams params = activity.getWindow().getAttributes();

        int paramsFlag = params.flags;
        // Masking out FLAG_FULLSCREEN changes the flags only when that bit is set, so the result
        // is true exactly when the window is not flagged fullscreen.
        return !((~WindowManager.LayoutParams.FLAG_FULLSCREEN & paramsFlag) != paramsFlag);
    }

    /**
     * 判断是否是mui手机
     *
     * @return
     */
    public static boolean isMIUIDevice() {
        String manufacturer = Build.MANUFACTURER;
        // Compares Build.MANUFACTURER with one exact, case-sensitive string.
        return "Xiaomi".equals(manufacturer);
    }

    /**
     * 获取状态栏高度
     *
     * @param context
     * @return
     */
    public static int getStatusBarHeight(Context context) {
        // Returns -1 when the system dimension cannot be read.
        return getSystemComponentDimen(context, "status_bar_height");
    }

    /**
     * 获取系统组件的尺寸
     *
     * @param context
     * @return
     */
    public static int getSystemComponentDimen(Context context, String dimenName) {
        int statusHeight = -1;
        try {
            // Reflection reads the named dimension's resource id from the platform's internal
            // R$dimen class, and the app's resources convert it to pixels. Any failure, such as a
            // missing field, keeps -1.
            Class<?> clazz = Class.forName("com.android.internal.R$dimen");
            Object object = clazz.newInstance();
            int height = Integer.parseInt(clazz.getField(dimenName).get(object).toString());
            statusHeight = context.getResources().getDimensionPixelSize(height);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return statusHeight;
    }

    /**
     * 获取时间区间选项对应的start、end参数
     *
     * @param selectTime
     * @return
     */
    public static String[] getDateSelect(String selectTime) {
        // Maps a range label to TimeUtil's start/end pair. The 7, 14, 30 and 90 day windows come
        // with and without today, and an unknown label falls back to today. A null label throws
        // NullPointerException in the string switch.
        switch (selectTime) {
            case "今天":
                return TimeUtil.getToday();
            case "昨天":
                return TimeUtil.getYesterday();
            case "本周":
                return TimeUtil.getCurrentWeek();
            case "上周":
                return TimeUtil.getOriginalWeek();
            case "本月":
                return TimeUtil.getMonth();
            case "上月":
                return TimeUtil.getOriginalMonth();
            case "近7天":
                return TimeUtil.getNearlyDays(7);
            case "近14天":
                return TimeUtil.getNearlyDays(14);
            case "近30天":
                return TimeUtil.getNearlyDays(30);
            case "近90天":
                return TimeUtil.getNearlyDays(90);
            case "近7天(不包含今天)":
                return TimeUtil.getNearlyNoTodayDays(7);
            case "近14天(不包含今天)":
                return TimeUtil.getNearlyNoTodayDays(14);
            case "近30天(不包含今天)":
                return TimeUtil.getNearlyNoTodayDays(30);
            case "近90天(不包含今天)":
                return TimeUtil.getNearlyNoTodayDays(90);
            default:
                return TimeUtil.getToday();
        }
    }

    /**
     * 获取当前页面的autolog配置数据
     * @return
     */
    public static List<AutologCommonBean> getTrackData(Activity activity) {
        // The schema comes from TrackerPluginAdata, keyed by the Activity's page id. A missing
        // schema gives null, as does any parse failure.
        String pageID = AES.getPageID(activity);
        String schema = TrackerPluginAdata.getInstance().getSchema(pageID);
        if(TextUtils.isEmpty(schema)){
            return null;
        }

        try{
            JSONObject data = JSONObject.parseObject(schema);
            JSONArray jsonArray = data.getJSONArray("data");
            List<AutologCommonBean> list = JSONObject.parseArray(jsonArray.toJSONString(), AutologCommonBean.class);

            // Per-mille shares use PV counts when the indicator is "PV" and UV counts otherwise.
            // Integer division truncates: PVs of 1 and 2 give a total of 3 and shares of 333 and
            // 666.
            if (TextUtils.equals("PV", TrackerPluginAdata.getInstance().getDataIndicators())) {
                int total = 0;
                for (AutologCommonBean temp : list) {
                    total += temp.autolog_pv;
                }

                for (AutologCommonBean temp : list) {
                    //千分比
                    temp.percentage = 1000 * temp.autolog_pv / total;
                }
            } else {
                int total = 0;
                for (AutologCommonBean temp : list) {
                    total += temp.autolog_uv;
                }

                for (AutologCommonBean temp : list) {
                    //千分比
                    temp.percentage = 1000 * temp.autolog_uv / total;
                }
            }

            return list;
        }catch (Exception e){
            return null;
        }
    }
}
