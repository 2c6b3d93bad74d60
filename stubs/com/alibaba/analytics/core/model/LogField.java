// Stand-in for the analytics SDK's log field names (analytics service, not fetched here).
package com.alibaba.analytics.core.model;

public enum LogField {
    EVENTID
}
