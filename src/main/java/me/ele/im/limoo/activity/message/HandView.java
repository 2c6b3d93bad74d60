/*
 * Inflates an icon and a text label into this frame and offers three presets: a down-hand icon
 * labelled as new messages, and an up-hand icon labelled either as a mention of the current user
 * or as a mention of everyone.
 */
package me.ele.im.limoo.activity.message;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import me.ele.im.uikit.R;

public class HandView extends FrameLayout {

    private View mHandView;
    private TextView mTvContent;

    public HandView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Because attachToRoot is true, the views land inside this frame, so findViewById on this
        // finds them.
        LayoutInflater.from(context).inflate(R.layout.at_message_hand_layout, this, true);
        mHandView = findViewById(R.id.hand_view);
        mTvContent = (TextView) findViewById(R.id.tv_content);
    }

    public void setDownHand() {
        mHandView.setBackgroundResource(R.drawable.down_hand_icon);
        mTvContent.setText("有新消息");
    }

    public void setUpHandAtYou() {
        mHandView.setBackgroundResource(R.drawable.up_hand_icon);
        mTvContent.setText("有人@我");
    }

    public void setUpHandAtAll() {
        mHandView.setBackgroundResource(R.drawable.up_hand_icon);
        mTvContent.setText("@所有人");
    }

}
