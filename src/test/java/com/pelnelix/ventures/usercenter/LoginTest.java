/*
 * Drives the login screens under Robolectric against the local test server held by ServerRule,
 * checking both the member the app stores and the server's JSON store. setUp registers a login
 * listener and subscribes this instance to EventBus, so the shared heard list records login,
 * logout and member-changed notices in the order they arrive. tearDown removes both and resets
 * RxJava hooks, which undoes the test clock installed by useTestClock. Every step comes from
 * UcSteps, so throttled taps and code countdowns move only when a step advances that clock.
 */
package com.pelnelix.ventures.usercenter;

import static com.pelnelix.ventures.usercenter.UcSteps.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.view.View;

import androidx.appcompat.app.AlertDialog;

import com.google.gson.JsonObject;
import com.pelnelix.ventures.bean.TMUser;
import com.pelnelix.ventures.bean.utils.TMSharedPUtil;
import com.pelnelix.ventures.dmdrojtnoy.app.TMApp;
import com.pelnelix.ventures.share.login.LoginActivity;
import com.pelnelix.ventures.tools.TMLoginManager;
import com.pelnelix.ventures.usercenter.event.ModifyMemberSuccessEvent;
import com.pelnelix.ventures.usercenter.view.BindMobileNewActivity;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import io.reactivex.plugins.RxJavaPlugins;
import testutil.ServerRule;

@RunWith(RobolectricTestRunner.class)
public class LoginTest {

    @Rule
    public ServerRule server = new ServerRule();

    private final Context app = RuntimeEnvironment.getApplication();
    /**
     * Tests compare it through toString, so order matters: one login alone reads "[login]", and a
     * sign-out followed by the event reads "[logout, member changed]".
     */
    public final List<String> heard = new ArrayList<>();
    /**
     * Registered in setUp and unregistered in tearDown, in pairs, so each test's list only hears
     * its own logins and logouts.
     */
    private final TMLoginManager.OnLoginListener listener = new TMLoginManager.OnLoginListener() {
        public void onLogin() {
            heard.add("login");
        }

        public void onLogout() {
            heard.add("logout");
        }
    };

    /**
     * Receives events only while setUp's register call is in force; with no thread mode given,
     * EventBus calls it on the posting thread.
     */
    @Subscribe
    public void on(ModifyMemberSuccessEvent event) {
        heard.add("member changed");
    }

    @Before
    public void setUp() {
        // Must run before any screen opens, or RxBinding throttles and countdowns would bind to a
        // real scheduler and never fire under the test clock.
        useTestClock();
        TMLoginManager.registerLoginChangeListener(listener);
        EventBus.getDefault().register(this);
        // Consent is saved and the third-party SDKs started before any activity is built; the cast
        // requires the test application to be a TMApp.
        TMSharedPUtil.saveTMAgreeAgreement(app, true);
        ((TMApp) app).initThirdSdk();
    }

    @After
    public void tearDown() {
        TMLoginManager.unregisterLoginChangeListener(listener);
        EventBus.getDefault().unregister(this);
        RxJavaPlugins.reset();
    }

    /**
     * The intent carries the login action string, but setClass pins the component, so Robolectric
     * starts the activity without resolving an intent filter.
     */
    private LoginByValidateCodeActivity openLogin() {
        return open(LoginByValidateCodeActivity.class, new Intent(app.getPackageName() + ".usercenter.login")
                .setClass(app, LoginByValidateCodeActivity.class));
    }

    @Test
    public void aNewMobileLogsInWithTheCodeTheServerSends() {
        LoginByValidateCodeActivity login = openLogin();
        // Seven digits are too short: the code button stays disabled, and the login tap below gets
        // the format toast even with a code typed and the agreement ticked.
        type(login, R.id.mobile_et, "1370000");
        assertFalse(login.findViewById(R.id.validate_code_btn).isEnabled());
        type(login, R.id.validate_code_et, "1234");
        tap(login, R.id.agree_protocol_rb);
        tap(login, R.id.login_btn);
        assertEquals("手机号格式不正确", ShadowToast.getTextOfLatestToast());

        type(login, R.id.mobile_et, "13700001234");
        tap(login, R.id.validate_code_btn);
        // Blocks until the server's sms_codes object holds this mobile, then returns the code it
        // sent.
        String code = smsCode(server.server, "13700001234");
        ServerRule.waitFor(() -> !login.findViewById(R.id.validate_code_btn).isEnabled());
        // One second on the test clock lets the countdown relabel the disabled button with the
        // remaining seconds ahead of the resend suffix.
        passSeconds(1);
        assertTrue(text(login, R.id.validate_code_btn).endsWith("秒后重发"));

        // Picks a code certain to differ from the real one: a sent "000000" gets "111111",
        // anything else gets "000000".
        type(login, R.id.validate_code_et, code.equals("000000") ? "111111" : "000000");
        tap(login, R.id.login_btn);
        ServerRule.waitFor(() -> "验证码错误".equals(ShadowToast.getTextOfLatestToast()));
        assertNull(TMSharedPUtil.getTMUser(app));

        type(login, R.id.validate_code_et, code);
        tap(login, R.id.login_btn);
        // a first login: the site's reward shows before the screen closes
        ServerRule.waitFor(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog && ShadowDialog.getLatestDialog().isShowing());
        TMUser user = TMSharedPUtil.getTMUser(app);
        assertEquals("13700001234", user.getMobile());
        // The token the app saved must be a key of the server's tokens object whose value is this
        // member's code, proving the session is the server's.
        assertEquals(user.getMember_code(), server.server.store().object("tokens").get(TMSharedPUtil.getTMToken(app)).getAsString());
        // Only the login has been heard at this point; the member-changed event and the screen
        // closing come only after the reward dialog is dismissed and the looper idles.
        assertEquals("[login]", heard.toString());
        assertFalse(login.isFinishing());
        ShadowDialog.getLatestDialog().dismiss();
        idle();
        assertTrue(heard.contains("member changed"));
        assertTrue(login.isFinishing());
    }

    @Test
    public void layoutBLogsInByCodeAndPasswordAfterTheCaptcha() {
        // Setting the appSms config to "1" in the server store before the screen opens selects
        // layout B, which shows llloginB and relabels the password link.
        server.server.store().list("configs").forEach(c -> {
            if (c.getAsJsonObject().get("key").getAsString().equals("appSms")) c.getAsJsonObject().addProperty("value", "1");
        });
        LoginByValidateCodeActivity login = openLogin();
        ServerRule.waitFor(() -> login.findViewById(R.id.llloginB).getVisibility() == View.VISIBLE);
        assertEquals("注册", text(login, R.id.login_by_password_tv));

        type(login, R.id.mobile_et_double, "13800000001");
        tap(login, R.id.validate_code_btn_double);
        Dialog captcha = ShadowDialog.getLatestDialog();
        // The captcha dialog was already shown by the tap; the wait is for the server to record
        // exactly one captcha, whose key is the round and whose value is the answer typed into the
        // dialog.
        ServerRule.waitFor(() -> server.server.store().object("captchas").size() == 1);
        String roundVerify = server.server.store().object("captchas").keySet().iterator().next();
        ((android.widget.EditText) captcha.findViewById(com.pelnelix.ventures.R.id.verify_et_dialog))
                .setText(server.server.store().object("captchas").get(roundVerify).getAsString());
        tap(captcha.findViewById(com.pelnelix.ventures.R.id.code_submit_btn));
        String code = smsCode(server.server, "13800000001");
        // The dialog closes only once the answer is accepted and the SMS has gone out.
        ServerRule.waitFor(() -> !captcha.isShowing());

        type(login, R.id.validate_code_et_double, code);
        type(login, R.id.password_et_double, "lihua2026");
        tap(login, R.id.agree_protocol_rb);
        tap(login, R.id.login_btn);
        ServerRule.waitFor(login::isFinishing);
        assertEquals("M101", TMSharedPUtil.getTMUser(app).getMember_code());
    }

    @Test
    public void aSocialAccountNeedsAMobileOnceThenLogsInStraightAway() {
        LoginByValidateCodeActivity login = openLogin();
        // The QQ button hands off to the share module's LoginActivity; follow starts it, and
        // idling lets it report back to the login screen, which then starts the binding screen.
        tap(login, R.id.qqThirhLogin);
        follow(login, LoginActivity.class);
        idle();
        ServerRule.waitFor(() -> shadowOf(login).peekNextStartedActivity() != null);
        BindMobileNewActivity bind = follow(login, BindMobileNewActivity.class);
        type(bind, R.id.mobile_et, "13600000009");
        tap(bind, R.id.validate_code_btn);
        type(bind, R.id.validate_code_et, smsCode(server.server, "13600000009"));
        tap(bind, R.id.bind_btn);
        ServerRule.waitFor(bind::isFinishing);
        // The bound member is found by mobile; a non-empty qq field shows the social account is
        // linked to it.
        JsonObject member = member(server.server, "mobile", "13600000009");
        assertFalse(member.get("qq").getAsString().isEmpty());
        assertEquals(member.get("member_code").getAsString(), TMSharedPUtil.getTMUser(app).getMember_code());

        // signed out, the same QQ account now logs in without asking for a mobile
        TMSharedPUtil.clearTMUser(app);
        // List.remove drops only the first "member changed", leaving the login from binding and
        // the logout from clearing the user.
        heard.remove("member changed");
        assertEquals("[login, logout]", heard.toString());
        LoginByValidateCodeActivity again = openLogin();
        tap(again, R.id.qqThirhLogin);
        follow(again, LoginActivity.class);
        ServerRule.waitFor(again::isFinishing);
        assertEquals(member.get("member_code").getAsString(), TMSharedPUtil.getTMUser(app).getMember_code());
        // Nothing further was started, so the second QQ login asked for no binding.
        assertNull(shadowOf(again).getNextStartedActivity());
    }

    @Test
    public void leavingAForcedMobileBindingSignsOut() {
        // signIn only seeds a server token and the stored user; heard is cleared so the assertion
        // below sees just what leaving the screen produces.
        signIn(server.server, "M103");
        heard.clear();
        // appBindMobile true makes the binding forced, which hides the skip link.
        Intent intent = new Intent(app, BindMobileNewActivity.class).putExtra("member_code", "M103").putExtra("appBindMobile", true);
        BindMobileNewActivity bind = open(BindMobileNewActivity.class, intent);
        assertEquals(View.GONE, bind.findViewById(R.id.tv_skip).getVisibility());
        tap(bind, R.id.back_rl);
        assertTrue(bind.isFinishing());
        assertNull(TMSharedPUtil.getTMUser(app));
        // Leaving signs out first, then posts the member change, and finishes the screen.
        assertEquals("[logout, member changed]", heard.toString());
    }
}
