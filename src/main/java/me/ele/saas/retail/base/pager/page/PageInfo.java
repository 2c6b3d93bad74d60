/*
 * Describes one page: an id that identifies it, the Fragment class that renders it, an optional
 * title and icon, and React Native launch data made of an app name and a Bundle of launch options.
 * Instances are compared and hashed by id alone, so a set or map keyed on PageInfo holds one entry
 * per id whatever the other fields are. To be Parcelable, writeToParcel writes six fields in a
 * fixed order, and both the Parcel constructor used by CREATOR and readFromParcel read them back
 * in that same order.
 */
package me.ele.saas.retail.base.pager.page;

import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

import androidx.fragment.app.Fragment;

import java.util.Objects;

public class PageInfo implements Parcelable {

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * page id 唯一标识一个pager，也唯一绑定一个fragment
     */
    private String pageId;
    /**
     * page title 一般内容菜单场景下才需要
     */
    private String pageTitle;
    /**
     * 首页TabButton上的 Title和 图标
     */
    private int icon;
    /**
     * page 绑定的Fragment 的
     */
    private Class<? extends Fragment> fragmentClazz;
    /**
     * rn 启动时额外的props
     */
    private Bundle rnLaunchOptions;
    /**
     * rn 为 page 注册的 app 名
     */
    private String rnAppName;

    /**
     * Only the id is set here; the fragment class, RN app name, title and launch options stay null
     * and icon stays 0 until their setters are called.
     */
    public PageInfo(String pageId) {
        this.pageId = pageId;
    }

    public PageInfo(String pageId, Class<? extends Fragment> fragmentClazz, String rnAppName) {
        this.pageId = pageId;
        this.fragmentClazz = fragmentClazz;
        this.rnAppName = rnAppName;
    }

    public String getPageTitle() {
        return pageTitle;
    }

    public void setPageTitle(String pageTitle) {
        this.pageTitle = pageTitle;
    }

    public Class<? extends Fragment> getFragmentClazz() {
        return fragmentClazz;
    }

    public void setFragmentClazz(Class<? extends Fragment> fragmentClazz) {
        this.fragmentClazz = fragmentClazz;
    }

    public String getPageId() {
        return pageId;
    }

    public void setPageId(String pageId) {
        this.pageId = pageId;
    }

    public Bundle getRnLaunchOptions() {
        return rnLaunchOptions;
    }

    public void setRnLaunchOptions(Bundle rnLaunchOptions) {
        this.rnLaunchOptions = rnLaunchOptions;
    }

    public String getRnAppName() {
        return rnAppName;
    }

    public void setRnAppName(String rnAppName) {
        this.rnAppName = rnAppName;
    }

    public int getIcon() {
        return icon;
    }

    public void setIcon(int icon) {
        this.icon = icon;
    }

    /**
     * Equality looks at pageId alone, so two instances with the same id but different fragment
     * classes or titles are equal; hashCode hashes that same single field to stay consistent with
     * this.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        PageInfo pageInfo = (PageInfo) o;
        return pageId.equals(pageInfo.pageId);
    }

    @Override
    public int hashCode() {
        return Objects.hash(pageId);
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeString(this.pageId);
        // The Class object goes through Java serialization, and the reading side casts it back to
        // a Fragment subclass.
        parcel.writeSerializable(this.fragmentClazz);
        parcel.writeString(this.pageTitle);
        parcel.writeString(this.rnAppName);
        parcel.writeBundle(this.rnLaunchOptions);
        parcel.writeInt(this.icon);
    }

    /**
     * Refills an existing instance rather than creating one; it must read in exactly the order
     * writeToParcel wrote, or fields would receive one another's values.
     */
    public void readFromParcel(Parcel source) {

        this.pageId = source.readString();
        this.fragmentClazz = (Class<? extends Fragment>) source.readSerializable();
        this.pageTitle = source.readString();
        this.rnAppName = source.readString();
        this.rnLaunchOptions = source.readBundle();
        this.icon = source.readInt();

    }

    protected PageInfo(Parcel in) {
        this.pageId = in.readString();
        this.fragmentClazz = (Class<? extends Fragment>) in.readSerializable();
        this.pageTitle = in.readString();
        this.rnAppName = in.readString();
        this.rnLaunchOptions = in.readBundle();
        this.icon = in.readInt();
    }

    public static final Parcelable.Creator<PageInfo> CREATOR = new Parcelable.Creator<PageInfo>() {
        @Override
        public PageInfo createFromParcel(Parcel source) {
            return new PageInfo(source);
        }

        @Override
        public PageInfo[] newArray(int size) {
            return new PageInfo[size];
        }
    };

}
