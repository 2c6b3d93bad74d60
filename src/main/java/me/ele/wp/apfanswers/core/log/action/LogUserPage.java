/*
 * Builds a page log entry with the same shape as the click log. build(page) sets the page
 * attribute through a private setter, and chained setters add arg1, spm and the numeric appear,
 * timestamp and address values. record() passes the entry to BaseLog. Both record overloads skip
 * recording when APFAnswers.getApfAnswersClose() returns a switch whose type matches the
 * page-and-click type or the page-only type; the click-only type does not block it. getType
 * supplies "userPage".
 */
package me.ele.wp.apfanswers.core.log.action;

import me.ele.wp.apfanswers.APFAnswers;
import me.ele.wp.apfanswers.core.log.BaseLog;

/**
 * 埋点时生成的 log-userPage
 */
public class LogUserPage extends BaseLog {
    private LogUserPage() {
    }

    private LogUserPage setPage(String page) {
        mAttributes.put("page", page);
        return this;
    }

    public LogUserPage arg1(String arg1) {
        mAttributes.put("arg1", arg1);
        return this;
    }

    /**
     * The int is boxed into an Integer, while timestamp below stores a Long, so readers of these
     * attributes get different boxed types.
     */
    public LogUserPage appear(int arg1) {
        mAttributes.put("appear", arg1);
        return this;
    }

    public LogUserPage timestamp(long timestamp) {
        mAttributes.put("timestamp", timestamp);
        return this;
    }

    public LogUserPage address(int arg1) {
        mAttributes.put("address", arg1);
        return this;
    }

    public LogUserPage spm(String arg1) {
        mAttributes.put("spm", arg1);
        return this;
    }


    /**
     * The only way to create an instance, since the constructor and setPage are private; the page
     * is the first attribute this class sets.
     */
    public static LogUserPage build(String page) {
        return new LogUserPage().setPage(page);
    }


    @Override
    public void record() {
        APFAnswers.APFAnswersClose APFAnswersClose = APFAnswers.getApfAnswersClose();
        if (APFAnswersClose != null) {
            // A null switch skips this test, and the entry is recorded.
            if (APFAnswersClose.type == me.ele.wp.apfanswers.APFAnswers.APFAnswersClose.APFAnswersCloseUserPageAndClick.type
                    || APFAnswersClose.type == me.ele.wp.apfanswers.APFAnswers.APFAnswersClose.APFAnswersCloseUserPage.type) {
                return;
            }
        }

        super.record();
    }

    @Override
    public void record(String additionalKey, String additionalValue) {
        APFAnswers.APFAnswersClose APFAnswersClose = APFAnswers.getApfAnswersClose();
        if (APFAnswersClose != null) {
            if (APFAnswersClose.type == me.ele.wp.apfanswers.APFAnswers.APFAnswersClose.APFAnswersCloseUserPageAndClick.type
                    || APFAnswersClose.type == me.ele.wp.apfanswers.APFAnswers.APFAnswersClose.APFAnswersCloseUserPage.type) {
                return;
            }
        }
        super.record(additionalKey, additionalValue);
    }

    @Override
    protected String getType() {
        return "userPage";
    }
}
