/*
 * Names framework modules by package and reports each module's version. APP returns the host app's
 * version name. The others read the static VERSION_NAME field of the package's BuildConfig class
 * by reflection and return "" when it is missing.
 */
package me.ele.foundation;

public enum FrameworkApp {

    LOCATION("me.ele.location"),
    PAY("me.ele.pay"),
    PUSH("me.ele.push"),
    IMAGE_URL_MANAGER("me.ele.imageurlmanager"),
    HTTP_DNS("me.ele.httpdns"),
    /**
     * APP reads the package name when the enum class initialises, so the Application context must
     * already be available at that moment.
     */
    APP(Application.getApplicationContext().getPackageName());

    private String appName;

    FrameworkApp(String appName) {
        this.appName = appName;
    }

    public String getAppName()
    {
        return appName;
    }

    public String getVersion()
    {
        if(this == APP)
        {
            return Application.getVersionName();
        }

        try
        {
            return (String)Class.forName(getAppName()+".BuildConfig").getField("VERSION_NAME").get(null);
        } catch(Exception e)
        {
            return "";
        }
    }

}
