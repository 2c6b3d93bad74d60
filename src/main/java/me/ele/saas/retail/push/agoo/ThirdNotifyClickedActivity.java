/*
 * Activity for taps on notifications from vendor push channels. It builds on the Agoo base click
 * activity, which delivers the tapped message to onMessage.
 */
package me.ele.saas.retail.push.agoo;

import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import com.taobao.accs.utl.ALog;
import com.taobao.agoo.BaseNotifyClickActivity;

import me.ele.saas.retail.msgcenter.AgooMsgReceiver;
import me.ele.saas.retail.push.R;

/**
 * Opened when a vendor-channel notification is tapped; it shows the message body after a fixed
 * prefix and handles the tap as AgooMsgReceiver handles a click.
 */
public class ThirdNotifyClickedActivity extends BaseNotifyClickActivity {
    /**
     * Set in onCreate; onMessage writes the message body into it.
     */
    public TextView mTextView;
    private static final String logTag = ThirdNotifyClickedActivity.class.getSimpleName() + "_ymq_";
    private static final String notifyPrefix = "测试通知点击界面 内容: ";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_notify_clicked);
        mTextView = (TextView) findViewById(R.id.text);
        mTextView.setText(notifyPrefix);
        ALog.d(logTag, "onCreate");
    }

    /**
     * The work is posted to the UI thread because it changes mTextView. A null intent is ignored.
     * If the body extra is missing, the text reads the prefix followed by "null", and
     * AgooMsgReceiver receives null.
     */
    @Override
    public void onMessage(Intent intent) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (intent == null) {
                    return;
                }
                String body = intent.getStringExtra("body");//获取完整内容
                mTextView.setText(notifyPrefix + body);
                AgooMsgReceiver.thirdMsgClicked(body);
            }
        });
    }

}
