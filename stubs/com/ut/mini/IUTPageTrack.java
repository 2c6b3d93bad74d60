// Stand-in for the UT analytics page-name interface (analytics service, not fetched here).
package com.ut.mini;

import java.util.Map;

public interface IUTPageTrack {
    String getPageName();

    String getReferPage();

    Map<String, String> getPageProperties();
}
