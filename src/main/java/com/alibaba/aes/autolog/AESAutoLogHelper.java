/*
 * Turns clicks on views, list rows, radio buttons, dialog buttons or items, and expandable-list
 * rows into a single AES.sendAutoLog call each. Every tracker first checks the global auto-log
 * switch, then view and class exclusions; most resolve the page through resolveAutoLogTarget,
 * which yields null when the activity or enclosing fragment is excluded, and the view and list
 * trackers also drop double clicks. The values sent are usually a feature, the view's text and its
 * xpath, taken from AESUtil. Exceptions inside the trackers are caught and dropped, so a tracking
 * failure does not reach the calling click handler.
 */
package com.alibaba.aes.autolog;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.RadioGroup;

import com.alibaba.aes.AES;
import com.alibaba.aes.autolog.util.AESUtil;

import java.lang.reflect.Method;
import java.util.HashMap;

import p.r.o.x.y.PrivacyApi;

public class AESAutoLogHelper {
    private static final String TAG = "AESAutoLogHelper";
    /**
     * Last accepted click time per object hash; only trackDialog consults it, and entries are
     * never removed.
     */
    private static HashMap<Integer, Long> lastClickTimes = new HashMap<>();
    private static boolean isDuplicateClick(Object obj) {
        long clickTime = SystemClock.elapsedRealtime();

        Object lastClickTime = lastClickTimes.get(obj.hashCode());
        // Example: a click at 10,300 ms after one accepted at 10,000 ms is a repeat (300 < 500)
        // and is not recorded, so the window still runs from 10,000; a click at 10,600 passes and
        // becomes the new reference.
        if (lastClickTime != null && clickTime - (long) lastClickTime < 500) {
            return true;
        }
        lastClickTimes.put(obj.hashCode(), clickTime);
        return false;
    }

    /* onClick 视图点击 */
    public static void trackViewOnClick(View view) {
        if (view == null)
            return;

        boolean isPressed = view.isPressed();
        trackViewOnClick(view, isPressed);
    }

    public static void trackViewOnClick(View view, boolean pressed) {
        if (view == null)
            return;

        try {
            if (isCommonCheckReturn()) {
                return;
            }

            if (AESUtil.isViewIgnored(view)) {
                return;
            }

            // Null here means the view has no context, no activity was found, or its activity or
            // fragment is excluded from auto logging.
            Object pageObj = resolveAutoLogTarget(view);
            if (pageObj == null) {
                return;
            }

            // The double-click check comes after the exclusion checks, so ignored views never
            // reach it.
            if (AESUtil.isDoubleClick(view)) {
                return;
            }

            String feature = AESUtil.getViewFeature(view);
            String text = AESUtil.getTotalViewText(view);
            String xpath = AESUtil.getXpath(view);
            AES.sendAutoLog(pageObj, feature, text, xpath, null);
        } catch (Exception e) {
            /* ignore */
        }
    }

    /*
     * ListView item的OnItemClick实现
     */

    public static void trackListView(AdapterView<?> parent, View view, int position) {
        if (view == null)
            return;
        try {
            if (isCommonCheckReturn()) {
                return;
            }

            if (AESUtil.isViewIgnored(view)) {
                return;
            }

            Object pageObj = resolveAutoLogTarget(view);
            if (pageObj == null) {
                return;
            }

            if (AESUtil.isDoubleClick(view)) {
                return;
            }

            String feature = AESUtil.getViewFeature(view);
            String text = AESUtil.getTotalViewText(view);
            String xpath = AESUtil.getXpath(view);
            AES.sendAutoLog(pageObj, feature, text, xpath, null);
        } catch (Exception e) {

        }
    }

    public static void trackRadioGroup(RadioGroup radioGroup, int checkedId) {
        if (radioGroup == null) {
            return;
        }

        try {
            if (isCommonCheckReturn()) {
                return;
            }

            if (AESUtil.isViewIgnored(radioGroup)) {
                return;
            }

            // Only a button that is pressed at this moment is reported, so a check made from code
            // without a touch sends nothing.
            View v = radioGroup.findViewById(checkedId);

            if (v != null && v.isPressed()) {
                // Exclusion is resolved from the group, while feature, text and xpath describe the
                // checked button.
                Object pageObj = resolveAutoLogTarget(radioGroup);
                if (pageObj == null) {
                    return;
                }

                String feature = AESUtil.getViewFeature(v);
                String text = AESUtil.getTotalViewText(v);
                String xpath = AESUtil.getXpath(v);
                AES.sendAutoLog(pageObj, feature, text, xpath, null);
            }

        } catch (Exception e) {

        }
    }

    public static void trackDialog(DialogInterface dialogInterface, int whichbutton) {
        Dialog dialog = null;
        try {
            if (isCommonCheckReturn()) {
                return;
            }

            if (dialogInterface instanceof Dialog) {
                dialog = (Dialog) dialogInterface;
            }

            if (dialog == null) {
                return;
            }

            // Repeats within 500 ms of the last accepted click on the same dialog are dropped
            // before any other work.
            if (isDuplicateClick(dialog)) {
                return;
            }

            Activity context = AESUtil.getActivityFromContext(dialog.getContext(), null);
            if (context == null) {
                // Falls back to the owner activity; if both are null the class filter is skipped
                // and sending continues with a null page.
                context = dialog.getOwnerActivity();
            }

            if (context != null
                    && !AESAutoLog.instance().isAutoLog(context.getClass())) {
                return;
            }

            // True when Dialog or one of its supertypes was registered through ignoreViewType.
            if (AESAutoLog.instance().isViewIgnored(Dialog.class)) {
                return;
            }

            Class<?> supportDialogClass = null;
            Class<?> androiidxDialogClass = null;
            // Both AlertDialog variants are looked up by name, so a missing library only leaves
            // its class null.
            try {
                supportDialogClass = Class.forName("android.support.v7.app.AlertDialog");
            } catch (Exception e) {
            }

            try {
                androiidxDialogClass = Class.forName("androidx.appcompat.app.AlertDialog");
            } catch (Exception e) {
            }

            if (supportDialogClass == null && androiidxDialogClass == null) {
                return;
            }

            // When both are present the support class is kept; the androidx class is used only if
            // the support one is missing.
            if (supportDialogClass == null) {
                supportDialogClass = androiidxDialogClass;
            }

            String feature = null;
            View view = null;

            if (dialog instanceof AlertDialog) {
                AlertDialog mAlertDialog = (AlertDialog) dialog;

                // If whichbutton names no button, it is treated as a position in the dialog's item
                // list instead.
                Button btn = mAlertDialog.getButton(whichbutton);
                if (btn != null) {
                    view = btn;
                    feature = btn.getText().toString();
                } else {
                    ListView listView = mAlertDialog.getListView();
                    if (null == listView) {
                        return;
                    } else {
                        // The adapter item becomes the feature only when it is a String; otherwise
                        // feature stays null.
                        Object selectedObj = listView.getAdapter().getItem(whichbutton);
                        if (selectedObj != null && selectedObj instanceof String) {
                            feature = (String) selectedObj;
                        }
                        // getChildAt uses visible positions, so the first visible position is
                        // subtracted from the adapter position.
                        view = listView.getChildAt(whichbutton - listView.getFirstVisiblePosition());
                    }
                }

            } else if (supportDialogClass.isInstance(dialog)) {
                Method method = null;

                Button btn = null;
                try {
                    // The button is fetched reflectively, since the dialog's class is known only
                    // through the runtime-loaded class object.
                    method = dialog.getClass().getMethod("getButton", int.class);

                    if (method != null) {
                        btn = (Button) PrivacyApi.invoke(method, dialog, whichbutton);
                    }

                } catch (Exception e) {

                }

                if (btn != null) {
                    view = btn;
                    if (!TextUtils.isEmpty(btn.getText())) {
                        feature = btn.getText().toString();
                    }
                } else {

                    try {

                        // Same list-item fallback as the framework branch, also reached through
                        // reflection.
                        Method getListViewMethod = dialog.getClass().getMethod("getListView");

                        if (getListViewMethod != null) {
                            ListView listView = (ListView) PrivacyApi.invoke(getListViewMethod, dialog);
                            if (listView == null) {
                                return;
                            } else {
                                Object selectedObj = listView.getAdapter().getItem(whichbutton);
                                if (selectedObj != null && selectedObj instanceof String) {
                                    feature = (String) selectedObj;
                                }
                                // Example: adapter position 7 with first visible position 5 gives
                                // child 2; a row scrolled out of view gives null, and then nothing
                                // is sent.
                                view = listView.getChildAt(whichbutton - listView.getFirstVisiblePosition());
                            }
                        }

                    } catch (Exception e) {

                    }
                }
            } else {
                // Dialogs that are neither framework nor support AlertDialogs are not logged.
                return;
            }

            if (view != null) {
                String text = "dialog";
                String xpath = AESUtil.getXpath(view);
                // Here the constant "dialog" takes the second argument and the button or item text
                // the third, with the activity as the page.
                AES.sendAutoLog(context, text, feature, xpath, null);
            }
        } catch (Exception e) {

        }
    }


    public static void trackExpandableListViewOnGroupClick(final ExpandableListView elv, final View v, final int groupPosition) {
        if (elv == null || v == null) {
            return;
        }
        try {
            if (isCommonCheckReturn()) {
                return;
            }

            // Registering ExpandableListView through ignoreViewType turns off both group and child
            // tracking.
            if (AESAutoLog.instance().isViewIgnored(ExpandableListView.class)) {
                return;
            }

            if (AESUtil.isViewIgnored(elv)) {
                return;
            }

            Object pageObj = resolveAutoLogTarget(elv);
            if (pageObj == null) {
                return;
            }


            // The feature is the fixed type name; only text and xpath come from the clicked row.
            String feature = "ExpandableListView";
            String text = AESUtil.getTotalViewText(v);
            String xpath = AESUtil.getXpath(v);
            AES.sendAutoLog(pageObj, feature, text, xpath, null);
        } catch (Exception e) {

        }
    }

    public static void trackExpandableListViewOnChildClick(ExpandableListView elv, View v, int groupPosition, int childPosition) {
        if (elv == null || v == null) {
            return;
        }
        try {
            if (isCommonCheckReturn()) {
                return;
            }

            if (AESAutoLog.instance().isViewIgnored(ExpandableListView.class)) {
                return;
            }

            if (AESUtil.isViewIgnored(elv)) {
                return;
            }

            // Child clicks also honour an exclusion on the child row itself, which group clicks do
            // not check.
            if (AESUtil.isViewIgnored(v)) {
                return;
            }

            Object pageObj = resolveAutoLogTarget(elv);
            if (pageObj == null) {
                return;
            }

            String feature = "ExpandableListView";
            String text = AESUtil.getTotalViewText(v);
            String xpath = AESUtil.getXpath(v);
            AES.sendAutoLog(pageObj, feature, text, xpath, null);
        } catch (Exception e) {

        }
    }

    /**
     * True means auto logging is off and the tracker should return at once.
     */
    public static boolean isCommonCheckReturn() {
        return !AES.isAutoLog();
    }

    /*
     * 负责获取视图View所属的Activity对象
     * */

    private static Object resolveAutoLogTarget(View view) {
        //context
        Context context = view.getContext();
        if (context == null) {
            return null;
        }

        //activity
        Activity activity = AESUtil.getActivityFromContext(context, view);
        // A missing activity does not stop resolution; the fragment check still runs with a null
        // activity.
        if (activity != null) {
            boolean isActivityIgnored = !AESAutoLog.instance().isAutoLog(activity.getClass());
            if (isActivityIgnored) {
                return null;
            }
        }

        //fragment
        Object fragment = AESUtil.getFragmentFromView(view, activity);
        if (fragment != null) {
            boolean isFragmentIgnored = !AESAutoLog.instance().isAutoLog(fragment.getClass());
            if (isFragmentIgnored) {
                return null;
            }
        }

        // The result is the activity even when a fragment was found, and null when no activity was
        // resolved, which makes callers drop the event.
        return activity;

    }
}
