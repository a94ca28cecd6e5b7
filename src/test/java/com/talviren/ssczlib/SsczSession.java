package com.talviren.ssczlib;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;

import com.talviren.ssczlib.module.usercenter.activity.LoginActivity;
import com.talviren.ssczlib.module.usercenter.activity.SignUpActivity;
import com.talviren.ssczlib.session.UserSession;
import com.talviren.standin.SsczApi;

import org.robolectric.Robolectric;

import java.util.Objects;

import static com.talviren.support.Ui.nextStarted;
import static com.talviren.support.Ui.waitFor;

/** Signs up and logs in through the SSC client's own screens. */
final class SsczSession {
    /**
     * Names are unique within one run, and the first is ssc101.
     */
    private static int users;

    static String newName() {
        return "ssc" + (100 + ++users);
    }

    /** Builds a screen that loads a picture code, and waits until its picture has loaded. */
    static <T extends Activity> T withCaptcha(Class<T> type, Intent intent) {
        // The code is read before the screen is built, so the wait can tell this screen's code
        // from one a previous screen loaded.
        String before = SsczApi.lastCaptchaCode();
        T activity = Robolectric.buildActivity(type, intent).setup().get();
        waitFor(() -> !Objects.equals(SsczApi.lastCaptchaCode(), before)
                && activity.findViewById(R.id.progressBar).getVisibility() == View.GONE);
        return activity;
    }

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
        // This is the code last issued, which withCaptcha made sure belongs to this screen.
        type(signUp, R.id.etCode, SsczApi.lastCaptchaCode());
        ((CheckBox) signUp.findViewById(R.id.cbProtocol)).setChecked(true);
        signUp.findViewById(R.id.btnDoRegister).performClick();
        // Success is seen only through the session, once the request answers.
        waitFor(UserSession.INSTANCE::isLoggedIn);
        return signUp;
    }

    /** Signs a new account up and opens the home tab once it shows the account's balance. */
    static SsczActivity signedUpHome(String name) {
        UserSession.INSTANCE.logout();
        signUp(name, "secret1");
        SsczActivity home = Robolectric.buildActivity(SsczActivity.class).setup().get();
        com.talviren.support.Ui.waitForText(home, "100.00");
        return home;
    }

    /** Taps a view and builds the screen it starts, which must be of this type. */
    static <T extends Activity> T open(Activity from, int view, Class<T> type) {
        from.findViewById(view).performClick();
        Intent intent = nextStarted(from);
        org.junit.Assert.assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** Fills the login screen and taps login. */
    static LoginActivity login(String name, String password, String code) {
        LoginActivity login = withCaptcha(LoginActivity.class, null);
        type(login, R.id.etUserName, name);
        type(login, R.id.etUserPwd, password);
        // Null types the valid code; any other value is typed as given.
        type(login, R.id.etCode, code == null ? SsczApi.lastCaptchaCode() : code);
        login.findViewById(R.id.btnDoLogin).performClick();
        return login;
    }
}
