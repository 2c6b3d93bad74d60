/*
 * Lets JavaScript report a React Native error to native crash reporting. report wraps the message
 * and JS stack text in a Throwable whose stack trace is rebuilt from that text, passes it with the
 * current thread to MotuUploadManager, then logs a "react_error" count event carrying the raw
 * message and stack. Any exception while reporting is caught and logged at debug level, so nothing
 * is thrown back to the bridge.
 */
package me.ele.saas.retail.rn.modules;

import com.valravel.ebai.util.AppUtils;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import me.ele.saas.retail.base.manager.MotuUploadManager;
import me.ele.saas.retail.base.tracker.Trackers;
import me.ele.saas.retail.utils.LogUtils;

public class ErrorTracker extends ReactContextBaseJavaModule {

  @Override public String getName() {
    return "ErrorTracker";
  }

  @ReactMethod
  public void report(String message, String stackStr) {

    try {
      Throwable exc = new ReactNativeRuntimeError(message, stackStr);
      MotuUploadManager.sendExceptionToMotu(AppUtils.getApplicationContext(), Thread.currentThread(), exc);
      Trackers.countBuilder("react_error").extra("message", message).extra("stack", stackStr).log();
    } catch (Exception exc) {
      LogUtils.d(this.getName(), "error happened when report: %s", exc.getMessage());
    }
  }

  /**
   * Matches one trimmed JS frame; for "at render (address at /data/index.android.bundle:1:2345)"
   * the groups are render, index.android.bundle, 1 and 2345.
   */
  static final Pattern STACK_TRACE = Pattern.compile("^at ([^ ]+) \\((?:address at )?(?:.*/)?([^/]+)(?:\\?.*)?:(\\d+):(\\d+)\\)$");

  static class ReactNativeRuntimeError extends Throwable {
    public ReactNativeRuntimeError(String message, String stackStr) {
      super(message);

      List<StackTraceElement> traceElements = new ArrayList<>();
      if (stackStr != null) {
        String[] lines = stackStr.split("\n");
        for (String line: lines) {
          line = line.trim();
          Matcher m = STACK_TRACE.matcher(line.trim());
          if (m.matches()) {
            String method = m.group(1);
            String item = m.group(2);
            String lineNumber = m.group(3);
            String colNumber = m.group(4);
            // Lines that fail the pattern are dropped, and a null stack leaves an empty trace. The
            // JS line is folded into the file name ("index.android.bundle@1") and the column fills
            // the line-number slot; a column too large for int throws, which report catches.
            StackTraceElement traceElement = new StackTraceElement(
                    "ReactApp", method, item + "@" + lineNumber, Integer.valueOf(colNumber));
            traceElements.add(traceElement);
          }
        }
      }

      this.setStackTrace(traceElements.toArray(new StackTraceElement[traceElements.size()]));
    }
  }

}
