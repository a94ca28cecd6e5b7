package com.talviren.ttzclib;

import android.app.Activity;
import android.view.View;
import android.widget.EditText;

import com.talviren.standin.K3Api;
import com.talviren.ttzclib.module.account.AccountManager;
import com.talviren.ttzclib.module.usercenter.activity.LoginActivity;
import com.talviren.ttzclib.module.usercenter.activity.SignUpActivity;

import org.robolectric.Robolectric;

import java.util.Objects;

import static com.talviren.support.Ui.nextStarted;
import static com.talviren.support.Ui.waitFor;

/** Signs up and logs in through the K3 client's own screens. */
final class K3Session {
    private static int users;

    /**
     * The count goes up before use, so the first name is "player101" and each later call gives a
     * new one.
     */
    static String newName() {
        return "player" + (100 + ++users);
    }

    /** Builds a screen that loads a picture code, and waits until its code has arrived. */
    static <T extends Activity> T withCaptcha(Class<T> type, android.content.Intent intent) {
        // The code is read before the screen is built, so the wait needs a code newer than any an
        // earlier screen left.
        String before = K3Api.lastCaptchaCode();
        T activity = Robolectric.buildActivity(type, intent).setup().get();
        waitFor(() -> !Objects.equals(K3Api.lastCaptchaCode(), before)
                && activity.findViewById(R.id.progressBar).getVisibility() == View.GONE);
        return activity;
    }

    /**
     * Sets the text directly, without key events.
     */
    static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    /** Signs a new account up from the login screen; the app is then logged in as it. */
    static SignUpActivity signUp(String name, String password) {
        LoginActivity login = withCaptcha(LoginActivity.class, null);
        login.findViewById(R.id.btnSignUp).performClick();
        SignUpActivity signUp = withCaptcha(SignUpActivity.class, nextStarted(login));
        type(signUp, R.id.etUserName, name);
        type(signUp, R.id.etUserPwd, password);
        type(signUp, R.id.etUserPwdRep, password);
        // withCaptcha waited for a fresh code, so the last code issued belongs to this sign-up
        // screen.
        type(signUp, R.id.etCode, K3Api.lastCaptchaCode());
        signUp.findViewById(R.id.btnDoRegister).performClick();
        waitFor(AccountManager.INSTANCE::isLoggedIn);
        return signUp;
    }

    /** Fills the login screen and taps login. */
    static LoginActivity login(String name, String password) {
        LoginActivity login = withCaptcha(LoginActivity.class, null);
        type(login, R.id.etUserName, name);
        type(login, R.id.etUserPwd, password);
        type(login, R.id.etCode, K3Api.lastCaptchaCode());
        login.findViewById(R.id.btnDoLogin).performClick();
        return login;
    }
}
