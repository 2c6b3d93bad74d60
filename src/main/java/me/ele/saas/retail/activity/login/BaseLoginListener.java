package me.ele.saas.retail.activity.login;

import me.ele.saas.retail.router.NativeActivityDispatcher;

/**
 * Default answer to a login check: a known session opens the home page, an unknown one the login
 * screen. With once set, the listener leaves LoginManager after the first answer.
 */
public class BaseLoginListener implements LoginListener {

    private final boolean once;

    public BaseLoginListener(boolean once) {
        this.once = once;
    }

    @Override
    public void onLoginSuccess(int loginFrom, String userId) {
        // Along with the home or login screen, onLoginSuccess and onLoginFailed also take the
        // listener out of LoginManager when once is set.
        NativeActivityDispatcher.startHomeActivity(null, true);
        removeIfOnce();
    }

    @Override
    public void onLoginFailed(int loginFrom, String reason) {
        NativeActivityDispatcher.startManualLoginActivity(true);
        removeIfOnce();
    }

    @Override
    public void onLogout() {
    }

    private void removeIfOnce() {
        if (once) {
            // Removing during notification is allowed: LoginManager's list is copy-on-write and
            // its loop keeps its own snapshot.
            LoginManager.getInstance().removeListener(this);
        }
    }
}
