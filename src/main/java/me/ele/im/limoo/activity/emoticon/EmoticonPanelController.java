/*
 * Owns one lazily built EmoticonPanel and keeps it in step with EmojiMananger data and EmojiLoader
 * state. setup must run first: the refresh, attach and detach methods do nothing until then, and
 * updateButtonBg uses the panel directly. updateRecentlyEmoji and checkEmojiAndTryLoad touch only
 * the managers, and the panel changes state only through refreshRecently and refreshEmojiPanel.
 */
package me.ele.im.limoo.activity.emoticon;

import android.content.Context;
import android.widget.FrameLayout;

import java.util.List;

import me.ele.im.base.emoji.ChatEmoji;
import me.ele.im.base.emoji.EmojiMananger;
import me.ele.im.base.emoji.network.EmojiLoader;

public class EmoticonPanelController {
    private EmoticonPanel emoticonPanel;
    private EmoticonPanel.OnEmoticonListener listener;
    private Context context;

    public EmoticonPanelController(EmoticonPanel.OnEmoticonListener l) {
        listener = l;
    }

    public void setup(Context context) {
        // Later calls are ignored, so the first context and panel are kept.
        if (emoticonPanel != null) return;
        this.context = context;
        emoticonPanel = new EmoticonPanel(context);
        emoticonPanel.setOnEmoticonListener(listener);
        EmojiMananger manager = EmojiMananger.INT();
        // Existing data shows the grids at once; otherwise a load already in progress shows the
        // loading state.
        if (manager.isHaveData()) {
            emoticonPanel.showEmojiView();
            List<ChatEmoji> emojiList = manager.getAllEmoji();
            List<ChatEmoji> recentlyList = manager.getRecentlyEmoji();
            emoticonPanel.setData(emojiList, recentlyList);
        } else {
            if (EmojiLoader.INT().isLoading()) {
                emoticonPanel.showLoadingView();
            } else {
                // With no data and no load running, the error view appears and a load starts; the
                // panel stays in the error view until refreshEmojiPanel is called.
                emoticonPanel.showErrorView();
                EmojiLoader.INT().load();
            }
        }
    }

    public void refreshRecently() {
        if (emoticonPanel != null) {
            List<ChatEmoji> recentlyList = EmojiMananger.INT().getRecentlyEmoji();
            emoticonPanel.refreshRecently(recentlyList);
        }
    }

    /**
     * On success the manager's full and recent lists are read again and installed; on failure the
     * error view is shown.
     */
    public void refreshEmojiPanel(boolean success) {
        if (emoticonPanel != null) {
            if (success) {
                emoticonPanel.showEmojiView();
                List<ChatEmoji> emojiList = EmojiMananger.INT().getAllEmoji();
                List<ChatEmoji> recentlyList = EmojiMananger.INT().getRecentlyEmoji();
                emoticonPanel.setData(emojiList, recentlyList);
            } else {
                emoticonPanel.showErrorView();
            }
        }
    }

    public void attach(FrameLayout layout) {
        if (emoticonPanel != null) {
            emoticonPanel.attachToParent(layout);
        }
    }


    public void detach() {
        if (emoticonPanel != null) {
            emoticonPanel.detachFromParent();
        }
    }

    public void updateRecentlyEmoji(ChatEmoji chatEmoji) {
        // Only updates the manager's recent list; the panel shows the change after
        // refreshRecently.
        EmojiMananger.INT().updateRecentlyEmoji(chatEmoji);
    }

    public void updateButtonBg(boolean hasContent) {
        // Requires setup to have run first.
        emoticonPanel.updateButtonBg(hasContent);
    }

    /**
     * Starts a load only when the manager has no data, and leaves the panel's current view
     * unchanged.
     */
    public void checkEmojiAndTryLoad() {
        EmojiMananger manager = EmojiMananger.INT();
        if (manager.isHaveData()) {
            return;
        }

        EmojiLoader.INT().load();
    }
}
