// Stand-in for the UT analytics page-name interface (analytics service, not fetched here).
package com.ut.mini;

public interface IUTPageTrack {
    String getPageName();
}
