/*
 * Singleton registry of auto-log exclusions: isAutoLog rejects a class whose hash code was added
 * by clearAutoLog or that carries AESIgnoreTrackAppClick, enableAutoLog removes a hash again, and
 * ignoreViewType builds the list isViewIgnored checks. Both lists are inherited fields created on
 * first use, so either may still be null before any call that writes it.
 */
package com.alibaba.aes.autolog;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class AESAutoLog extends AbstractAutoLogAPI {

    public static AESAutoLog instance() {
        return SingletonHolder.INSTANCE;
    }

    /**
     * 如果想忽略此页面的点击事件统计，加上注解
     */

    public boolean isAutoLog(Class<?> cls) {
        if (cls == null) {
            return false;
        }

        // Exclusion is stored as Class.hashCode values, and a null list simply means nothing has
        // been excluded yet.
        if (mIgnoredAutoLogPages != null && mIgnoredAutoLogPages.contains(cls.hashCode())) {
            return false;
        }
        // The annotation is checked independently, so enableAutoLog cannot re-enable an annotated
        // class.
        return cls.getAnnotation(AESIgnoreTrackAppClick.class) == null;
    }

    /**
     * 打开指定类的自动打点功能
     */
    
    public void enableAutoLog(Class<?> cls) {
        if (cls == null) {
            return;
        }

        if (mIgnoredAutoLogPages == null) {
            mIgnoredAutoLogPages = new ArrayList<Integer>();
        }

        try {
            int hash = cls.hashCode();
            if (mIgnoredAutoLogPages.size() > 0) {
                Iterator<Integer> iterator = mIgnoredAutoLogPages.iterator();
                while (iterator.hasNext()) {
                    Integer num = iterator.next();
                    // num unboxes for the comparison; one removal suffices because both
                    // clearAutoLog overloads skip hashes already present.
                    if (num == hash) {
                        iterator.remove();
                        break;
                    }
                }
            }

        } catch (Exception e) {

        }
    }

    /**
     * 清除自动打点指定的类；可以指定不做自动打点的Class
     */
    
    public void clearAutoLog(Class<?> cls) {
        if (cls == null) {
            return;
        }

        if (mIgnoredAutoLogPages == null) {
            mIgnoredAutoLogPages = new ArrayList<Integer>();
        }

        try {
            int hash = cls.hashCode();
            // contains keeps the list free of duplicates, so repeated calls for the same class add
            // it once.
            if (!mIgnoredAutoLogPages.contains(hash)) {
                mIgnoredAutoLogPages.add(hash);
            }

        } catch (Exception e) {

        }
    }

    /**
     * 清除自动打点指定的类；可以指定不做自动打点的Class
     */
    
    public void clearAutoLog(List<Class<?>> list) {
        if (list == null || list.size() == 0) {
            return;
        }

        if (mIgnoredAutoLogPages == null) {
            mIgnoredAutoLogPages = new ArrayList<Integer>();
        }

        for (Class<?> cls : list) {
            if (cls == null) {
                continue;
            }

            int hash = cls.hashCode();
            if (!mIgnoredAutoLogPages.contains(hash)) {
                mIgnoredAutoLogPages.add(hash);
            }
        }
    }

    /**
     * 获取打点忽略的视图类型列表
     */
    
    public List<Class> getIgnoredViewTypeList() {
        // Creates the list on first access, so callers get a non-null list they can add to
        // directly.
        if (mIgnoredViewTypeList == null) {
            mIgnoredViewTypeList = new ArrayList<Class>();
        }
        return mIgnoredViewTypeList;
    }

    /**
     * 添加忽略打点的视图类型
     */
    
    public void ignoreViewType(Class viewType) {
        if (viewType == null) {
            return;
        }

        if (mIgnoredViewTypeList == null) {
            mIgnoredViewTypeList = new ArrayList<Class>();
        }

        if (!mIgnoredViewTypeList.contains(viewType)) {
            mIgnoredViewTypeList.add(viewType);
        }
    }

    /**
     * 判断该视图类型是否忽略布点
     *
     * @param viewType 视图类型
     * @return 返回true表示忽略布点; 返回false表示进行布点
     */
    
    public boolean isViewIgnored(Class viewType) {
        if (viewType == null) {
            // A null type counts as ignored, so callers skip logging for it.
            return true;
        }

        try {
            List<Class> classList = getIgnoredViewTypeList();
            if (!classList.isEmpty()) {
                for (Class classInList : classList) {
                    // isAssignableFrom makes an entry cover its subclasses too: with View
                    // registered, a Button is ignored.
                    if (classInList.isAssignableFrom(viewType)) {
                        return true;
                    }
                }
            }

            return false;
        } catch (Exception e) {
            // 异常默认忽略打点
            return true;
        }
    }

    private static class SingletonHolder {
        private static final AESAutoLog INSTANCE = new AESAutoLog();
    }
}
