/*
 * Lazily created singleton that keeps a set of URL fragments, seeded with one host, which callers
 * extend with add302Url and test URLs against by substring.
 */
package com.taobao.monitor.impl.processor.launcher;

import java.util.HashSet;
import java.util.Set;

public class Web302Manager {

    private Set<String> urls = new HashSet<>();

    private Web302Manager(){
        urls.add("s.click.taobao.com");
    }

    /**
     * The holder class is initialized only on the first instance() call, and class initialization
     * runs once.
     */
    private static final class Holder {
        private static final Web302Manager instance = new Web302Manager();
    }

    public static Web302Manager instance(){
        return Holder.instance;
    }

    public void add302Url(String url){
        urls.add(url);
    }

    public boolean contains(String url){
        if(url == null){
            return false;
        }
        // Matches when any stored entry appears anywhere in the url; a null url gives false.
        for (String item : urls) {
            if(url.contains(item)){
                return true;
            }
        }
        return false;
    }
}
