/*
 * Parcelable description of one host-supplied long-press menu entry, passed in an Intent extra and
 * read back as a list when the menu is built.
 */
package me.ele.im.uikit.message.window;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 消息长按菜单
 */
public class LongClickMenuItem implements Parcelable {

    public String id;
    public String iconUrl;
    public String text;

    /**
     * Any field may be null; the menu builder skips entries with a null iconUrl or empty text.
     */
    public LongClickMenuItem(String id, String iconUrl, String text) {
        this.id = id;
        this.iconUrl = iconUrl;
        this.text = text;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Writes the three strings in id, iconUrl, text order; the Parcel constructor must read them
     * in the same order or the fields swap.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.id);
        dest.writeString(this.iconUrl);
        dest.writeString(this.text);
    }

    protected LongClickMenuItem(Parcel in) {
        this.id = in.readString();
        this.iconUrl = in.readString();
        this.text = in.readString();
    }

    public static final Creator<LongClickMenuItem> CREATOR = new Creator<LongClickMenuItem>() {
        @Override
        public LongClickMenuItem createFromParcel(Parcel source) {
            return new LongClickMenuItem(source);
        }

        @Override
        public LongClickMenuItem[] newArray(int size) {
            return new LongClickMenuItem[size];
        }
    };
}
