package me.ele.im.uikit;

import android.app.Activity;
import android.content.Context;

/** Host side of the leave-your-phone card: modify and submit the phone number. */
public interface EIMLeaveInfoPhone {
    /**
     * Both report through EIMLeaveInfoPhoneCallback; note their parameter orders differ.
     */
    void modifyPhone(Activity activity, String cardsType, String industryType, String url, String phone,
            EIMLeaveInfoPhoneCallback callback);

    void submitPhone(Context context, String url, String phone, String cardsType, String industryType,
            String conversationId, String messageId, EIMLeaveInfoPhoneCallback callback);
}
