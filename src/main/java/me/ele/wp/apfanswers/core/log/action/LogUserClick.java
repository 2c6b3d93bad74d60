/*
 * Builds a click log entry. build(page) creates the instance with its page attribute, chained
 * setters add more attributes to the inherited mAttributes, and record() hands the entry to
 * BaseLog. Both record overloads first read the switch returned by APFAnswers.getApfAnswersClose()
 * and drop the entry when its type matches the page-and-click type or the click-only type. A null
 * switch lets the entry through, and getType supplies "click" to the base class.
 */
package me.ele.wp.apfanswers.core.log.action;

import android.text.TextUtils;

import me.ele.wp.apfanswers.APFAnswers;
import me.ele.wp.apfanswers.core.log.BaseLog;

/**
 * 埋点时生成的 log-click
 */
public class LogUserClick extends BaseLog {
    /**
     * Private, so build is the only way to create one, and every instance starts with a page
     * attribute.
     */
    private LogUserClick() {
    }

    /**
     * Overwrites any spm set earlier; the value is stored as given, with no emptiness check,
     * unlike title.
     */
    public LogUserClick spm(String spm) {
        mAttributes.put("spm", spm);
        return this;
    }

    public LogUserClick arg1(String arg1) {
        mAttributes.put("arg1", arg1);
        return this;
    }

    private LogUserClick setPage(String page) {
        mAttributes.put("page", page);
        return this;
    }

    public static LogUserClick build(String page) {
        return new LogUserClick().setPage(page);
    }

    /**
     * TextUtils.isEmpty is true for both null and "", so such a title leaves any earlier title in
     * place.
     */
    public LogUserClick title(String title) {
        if (TextUtils.isEmpty(title)) {
            return this;
        }
        mAttributes.put("title", title);
        return this;
    }

    /**
     * Returns void, unlike spm, arg1 and title, so it must be its own statement rather than part
     * of a chain.
     */
    public void tabName(String tabName) {
        mAttributes.put("tab_name", tabName);
    }

    public void goKey(String gokey) {
        mAttributes.put("gokey", gokey);

    }

    public void  mini_app_id(String mini_app_id){
        mAttributes.put("mini_app_id", mini_app_id);

    }

    public void currentPagePath(String currentPagePath){
        mAttributes.put("currentPagePath", currentPagePath);

    }

    public  void   ext(String ext){
        mAttributes.put("ext", ext);
    }

    @Override
    public void record(String additionalKey, String additionalValue) {
        APFAnswers.APFAnswersClose APFAnswersClose = APFAnswers.getApfAnswersClose();
        if (APFAnswersClose != null) {
            // Type values are compared with ==; matching either the page-and-click type or the
            // click-only type stops the entry before super.record runs.
            if (APFAnswersClose.type == me.ele.wp.apfanswers.APFAnswers.APFAnswersClose.APFAnswersCloseUserPageAndClick.type
                    || APFAnswersClose.type == me.ele.wp.apfanswers.APFAnswers.APFAnswersClose.APFAnswersCloseClick.type) {
                return;
            }
        }
        super.record(additionalKey, additionalValue);
    }

    @Override
    public void record() {
        // Same test as the two-argument overload, so neither overload records a click when these
        // types match.
        APFAnswers.APFAnswersClose APFAnswersClose = APFAnswers.getApfAnswersClose();
        if (APFAnswersClose != null) {
            if (APFAnswersClose.type == me.ele.wp.apfanswers.APFAnswers.APFAnswersClose.APFAnswersCloseUserPageAndClick.type
                    || APFAnswersClose.type == me.ele.wp.apfanswers.APFAnswers.APFAnswersClose.APFAnswersCloseClick.type) {
                return;
            }
        }

        super.record();
    }

    @Override
    protected String getType() {
        // Overrides BaseLog's type hook; LogUserPage returns "userPage" and LogKeyEvent returns
        // "event" for the same hook.
        return "click";
    }
}
