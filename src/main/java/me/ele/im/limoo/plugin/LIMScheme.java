package me.ele.im.limoo.plugin;

import android.content.Context;
import android.net.Uri;

import java.util.Map;

import me.ele.im.base.utils.CollectionUtils;

public class LIMScheme {
    private Uri uri;
    private Context context;
    private Map extParams;

    public LIMScheme(Context context, String uriString) {
        this(context, Uri.parse(uriString), null);
    }

    public LIMScheme(Context context, String uriString, Map extParams) {
        this(context, Uri.parse(uriString), extParams);
    }

    public LIMScheme(Context context, Uri uri, Map extParams) {
        this.uri = uri;
        this.context = context;
        this.extParams = extParams;
    }

    public Context getContext() {
        return context;
    }

    public Map getExtParams() {
        return extParams;
    }

    public String getScheme() {
        return uri.getScheme();
    }

    public Uri getUri() {
        return uri;
    }

    public String getVersion() {
        return uri.getHost();
    }

    public String getModule() {

        if (CollectionUtils.isNotEmpty(uri.getPathSegments())) {
            return uri.getPathSegments().get(0);
        }

        return null;
    }

    /**
     * Module and method come from the first and last path segments, so a URI with one segment
     * gives the same name for both, and one with no segments gives null.
     */
    public String getMethod() {

        if (CollectionUtils.isNotEmpty(uri.getPathSegments())) {
            return uri.getLastPathSegment();
        }

        return null;
    }

    public String getQueryString() {
        return uri.getQuery();
    }

    public String getQueryParameter(String key, String defaultValue) {
        String value = null;
        // Android's Uri throws for non-hierarchical URIs such as mailto:. The exception is caught
        // here, so the default is returned instead.
        try {
            value = uri.getQueryParameter(key);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return value != null ? value : defaultValue;
    }
}
