package me.ele.saas.retail.msgcenter.dialog;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;

import java.util.List;
import java.util.concurrent.TimeUnit;

import me.ele.saas.retail.model.AgooMsgModel;
import me.ele.saas.retail.utils.MyCountDownTimer;

/** The in-app banner of a new message: it closes by itself after its seconds and then stops counting. */
@RunWith(RobolectricTestRunner.class)
public class NewMsgDialogTest {

    @Test
    public void aBannerClosedByItsTimeStopsCounting() {
        Activity page = Robolectric.buildActivity(Activity.class).setup().get();
        AgooMsgModel message = new AgooMsgModel();
        message.title = "新订单";
        message.text = "您有一个新订单";
        NewMsgDialog banner = new NewMsgDialog();
        banner.show(page, message);
        assertTrue(banner.isShowing());

        ShadowLooper.idleMainLooper(6, TimeUnit.SECONDS);
        assertFalse(banner.isShowing());
        List<?> counting = ReflectionHelpers.getField(MyCountDownTimer.getInstance(), "listeners");
        assertFalse(counting.contains(banner.countDownListener));
    }
}
