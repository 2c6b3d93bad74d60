/*
 * Attaches a listener to the UT tracker, if its class is on the classpath, that turns UT page
 * appearances into page logs and selected UT events into login key events or click logs. Page logs
 * take their start time from sActivityTimestamp, filled by APFLifeCycleCallBack, and remove the
 * entry once used. Click events also cache the tracker's global city property, read back through
 * getAlscCityid.
 */
package me.ele.wp.apfanswers.monitor;

import android.app.Activity;
import android.text.TextUtils;

import com.alibaba.analytics.core.model.LogField;
import com.ut.mini.UTTracker;
import com.ut.mini.module.trackerlistener.UTTrackerListener;
import com.ut.mini.module.trackerlistener.UTTrackerListenerMgr;

import java.util.HashMap;
import java.util.Map;

import me.ele.wp.apfanswers.core.log.action.LogUserClick;
import me.ele.wp.apfanswers.core.log.action.LogUserPage;
import me.ele.wp.apfanswers.core.log.keyevent.APFAnswersLogKeyEvent;
import me.ele.wp.apfanswers.core.log.keyevent.LogKeyEvent;

public class HookUt {
    /**
     * Last value of the tracker's global alsc_cityid seen on a 2101 event; null until one arrives.
     */
    private static String alscCityid;
    /**
     * Maps an activity's hashCode to its creation time in milliseconds; entries stay until a page
     * appearance for the same hashCode consumes them.
     */
    public final static HashMap<Integer, Long> sActivityTimestamp = new HashMap<>();

    public static void hook() {
        try {
            // Throws ClassNotFoundException when UT is absent, so no listener is registered and
            // the catch only prints the trace.
            Class.forName("com.ut.mini.UTTracker");
            UTTrackerListener listener = new UTTrackerListener() {
                @Override
                public void pageAppear(UTTracker utTracker, Object object, String spmUrl, boolean isActivity) {
                    super.pageAppear(utTracker, object, spmUrl, isActivity);
                    if (object != null) {
                        int hashCode = object.hashCode();
                        Long startTime = sActivityTimestamp.get(hashCode);
                        // The UT spm is only looked up for Activity pages; other page objects keep
                        // the spmUrl passed in.
                        String UTspm = object instanceof Activity ? utTracker.getPageSpmUrl((Activity) object) : null;
                        if (!TextUtils.isEmpty(UTspm)) {
                            spmUrl = UTspm;
                        }
                        // A stored value of 0 counts as missing, so the page is logged without a
                        // timestamp.
                        if (startTime != null && startTime != 0) {
                            LogUserPage.build(object.getClass().getSimpleName()).address(hashCode).spm(spmUrl).timestamp(startTime).record();
                            // Removed after use, so a later appearance of the same activity is
                            // logged without its old creation time.
                            sActivityTimestamp.remove(hashCode);
                        } else {
                            LogUserPage.build(object.getClass().getSimpleName()).address(hashCode).spm(spmUrl).record();
                        }

                    }
                }

                @Override
                public void send(UTTracker tracker, Map<String, String> args) {
                    super.send(tracker, args);
                    if (args != null) {
                        String eventID;
                        // The event id comes from the EVENTID field, falling back to "funcId" when
                        // that entry is absent or empty.
                        if (!TextUtils.isEmpty(args.get(LogField.EVENTID.toString()))) {
                            eventID = args.get(LogField.EVENTID.toString());
                        } else {
                            eventID = args.get("funcId");
                        }
                        // Comparing with the constant first keeps a null eventID from throwing and
                        // just matches no branch.
                        if ("1007".equals(eventID)) {
                            LogKeyEvent.build(APFAnswersLogKeyEvent.Login).describe("登录成功").record();
                        } else if ("2101".equals(eventID)) {
                            String cityid = tracker.getGlobalProperty("alsc_cityid");
                            // The city id is updated before the spm check, so it changes even for
                            // clicks that are then dropped.
                            if (!TextUtils.equals(HookUt.alscCityid, cityid)) {
                                HookUt.alscCityid = cityid;
                            }

                            // Click events without an spm are not logged.
                            if (TextUtils.isEmpty(args.get("spm"))) {
                                return;
                            }
                            // title is called with each candidate key in this fixed order, passing
                            // null for absent keys; how the calls combine is decided by
                            // LogUserClick.
                            LogUserClick logUserClick = LogUserClick.build(args.get("PAGE"));
                            logUserClick.title(args.get("name"));
                            logUserClick.title(args.get("restaurant_name"));
                            logUserClick.title(args.get("page_title"));
                            if (args.get("show_word") != null) {
                                if (args.get("board_title") != null) {
                                    // With show_word "pizza" and board_title "hot", the title
                                    // passed is "pizza-hot".
                                    logUserClick.title(String.format("%s-%s", args.get("show_word"), args.get("board_title")));
                                } else {
                                    logUserClick.title(args.get("show_word"));
                                }
                            }
                            if (args.get("keyword") != null) {
                                if (args.get("refer") != null) {
                                    // Same pattern as above: keyword and refer joined with a
                                    // hyphen, or keyword alone when refer is absent.
                                    logUserClick.title(String.format("%s-%s", args.get("keyword"), args.get("refer")));
                                } else {
                                    logUserClick.title(args.get("keyword"));
                                }
                            }
                            logUserClick.title(args.get("keywords"));
                            logUserClick.title(args.get("position_title"));
                            logUserClick.title(args.get("entrance_title"));
                            logUserClick.title(args.get("title"));
                            logUserClick.tabName(args.get("tab_name"));


                            logUserClick.goKey(args.get("gokey"));


                            logUserClick.mini_app_id(args.get("mini_app_id"));
                            logUserClick.currentPagePath(args.get("currentPagePath"));
                            logUserClick.ext(args.get("ext"));

                            logUserClick.spm(args.get("spm")).arg1(args.get("ARG1")).record();
                        }
                    }
                }

                @Override
                public String trackerListenerName() {
                    // The name under which the listener is registered with UTTrackerListenerMgr.
                    return "AnswersListener";
                }
            };
            UTTrackerListenerMgr.getInstance().registerListener(listener);
        } catch (ClassNotFoundException exception) {
            exception.printStackTrace();
        }
    }

    public static String getAlscCityid() {
        return alscCityid;
    }
}
