package me.ele.saas.retail.activity.login;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/** The login check's rule that needs no server: without a stored session it fails at once. */
@RunWith(RobolectricTestRunner.class)
public class LoginManagerTest {

    @Test
    public void checkWithoutAStoredSessionFailsAtOnce() {
        List<String> answers = new ArrayList<>();
        LoginListener listener = new LoginListener() {
            @Override
            public void onLoginSuccess(int loginFrom, String userId) {
                // A success is recorded too, so a wrong outcome shows up in the list's mismatch.
                answers.add("success");
            }

            @Override
            public void onLoginFailed(int loginFrom, String reason) {
                answers.add(loginFrom + " " + reason);
            }

            @Override
            public void onLogout() {
            }
        };
        LoginManager.getInstance().addListener(listener);

        LoginManager.getInstance().checkLogin(false);

        // Removed before asserting, since LoginManager is a singleton that outlives this test.
        LoginManager.getInstance().removeListener(listener);
        // Exactly one answer, a manual-login failure with "请先登录", given within the checkLogin call
        // itself.
        assertEquals(Collections.singletonList(LoginManager.LOGIN_FROM_MANUAL + " 请先登录"), answers);
    }
}
