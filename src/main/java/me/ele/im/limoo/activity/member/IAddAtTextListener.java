package me.ele.im.limoo.activity.member;

import java.util.List;

import me.ele.im.uikit.text.TextAtModel;

/** Members chosen in the @ dialog, to be put into the input. */
public interface IAddAtTextListener {
    /**
     * showKeyBoard says whether the input should get the keyboard after the insertion.
     */
    void onAddAtText(List<TextAtModel> list, boolean showKeyBoard);
}
