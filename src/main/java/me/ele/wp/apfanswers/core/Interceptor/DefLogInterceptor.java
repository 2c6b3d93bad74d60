/*
 * Gives count, timing and trace logs a default Info level when their attributes carry no level,
 * then passes the same attribute map down the chain.
 */
package me.ele.wp.apfanswers.core.Interceptor;

import java.util.HashMap;

import me.ele.wp.apfanswers.core.log.APFAnswersLogLevel;

public class DefLogInterceptor implements LogInterceptor {

    @Override
    public LogResponse intercept(chain chain) {
        HashMap<String, Object> attributes = chain.attributes();
        if (("count".equals(chain.type()) || "timing".equals(chain.type()) || "trace".equals(chain.type()))
                && attributes.get("level") == null) {
            attributes.put("level", APFAnswersLogLevel.Info.value);
        }
        return chain.proceed(chain.type(), attributes);
    }
}
