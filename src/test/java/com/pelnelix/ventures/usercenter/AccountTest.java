/*
 * Runs account flows in the user centre against ServerRule's fake server: binding a mobile,
 * sending an SMS code through a captcha dialog, two ways of changing the password, and linking and
 * unlinking WeChat. The UcSteps helpers sign members in, open screens, type, tap, and read codes
 * and member records from the server store. useTestClock lets a test move time forward. setUp
 * registers a login listener that records events in heard; tearDown unregisters it and resets
 * RxJavaPlugins so hooks set during a test do not reach the next one.
 */
package com.pelnelix.ventures.usercenter;

import static com.pelnelix.ventures.usercenter.UcSteps.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.SwitchCompat;

import com.pelnelix.ventures.api.callback.RxStringCallback;
import com.pelnelix.ventures.bean.utils.TMSharedPUtil;
import com.pelnelix.ventures.dmdrojtnoy.app.TMApp;
import com.pelnelix.ventures.share.login.LoginActivity;
import com.pelnelix.ventures.tools.TMLoginManager;
import com.pelnelix.ventures.usercenter.server.bean.MemberInfo;
import com.pelnelix.ventures.usercenter.server.impl.TMLoginedUserAjaxModelImpl;
import com.pelnelix.ventures.usercenter.view.BindingMobileActivity;
import com.pelnelix.ventures.usercenter.view.ChangePswActivity;
import com.pelnelix.ventures.usercenter.view.PcBindingThirdAccoutActivity;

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
public class AccountTest {

    @Rule
    public ServerRule server = new ServerRule();

    private final Context app = RuntimeEnvironment.getApplication();
    /**
     * Filled in event order by the listener; tests compare its toString, so "[logout]" means
     * exactly one logout event.
     */
    private final List<String> heard = new ArrayList<>();
    /**
     * Registered through a static method, so it has to be unregistered in tearDown or it would
     * outlive this test instance.
     */
    private final TMLoginManager.OnLoginListener listener = new TMLoginManager.OnLoginListener() {
        public void onLogin() {
            heard.add("login");
        }

        public void onLogout() {
            heard.add("logout");
        }
    };

    @Before
    public void setUp() {
        useTestClock();
        TMLoginManager.registerLoginChangeListener(listener);
        TMSharedPUtil.saveTMAgreeAgreement(app, true);
        ((TMApp) app).initThirdSdk();
    }

    @After
    public void tearDown() {
        TMLoginManager.unregisterLoginChangeListener(listener);
        RxJavaPlugins.reset();
    }

    /** Types the captcha the server drew for the dialog and sends the code. */
    private void answerCaptcha(Dialog dialog, boolean right) {
        // The wait passes only while the store holds exactly one captcha. Its only key, the round
        // id, then gives the answer the server drew.
        ServerRule.waitFor(() -> server.server.store().object("captchas").size() == 1);
        String roundVerify = server.server.store().object("captchas").keySet().iterator().next();
        String captcha = server.server.store().object("captchas").get(roundVerify).getAsString();
        ((EditText) dialog.findViewById(com.pelnelix.ventures.R.id.verify_et_dialog)).setText(right ? captcha : "x" + captcha);
        tap(dialog.findViewById(com.pelnelix.ventures.R.id.code_submit_btn));
    }

    @Test
    public void aSignedInMemberBindsAMobileUntilTheSessionExpires() {
        signIn(server.server, "M103");
        // heard is cleared after sign-in, so only events caused by the binding flows are counted.
        heard.clear();
        BindingMobileActivity bind = open(BindingMobileActivity.class,
                new Intent(app.getPackageName() + ".usercenter.bindingMobile").setClass(app, BindingMobileActivity.class));
        type(bind, R.id.mobile_et, "13600000003");
        tap(bind, R.id.validate_code_btn);
        // smsCode reads from the server store the code issued for that number.
        type(bind, R.id.validate_code_et, smsCode(server.server, "13600000003"));
        tap(bind, R.id.login_btn);
        ServerRule.waitFor(bind::isFinishing);
        assertEquals("绑定成功", ShadowToast.getTextOfLatestToast());
        assertEquals("13600000003", TMSharedPUtil.getTMUser(app).getMobile());
        // The new mobile must appear both in the locally saved user and in the member's record on
        // the server.
        assertEquals("13600000003", member(server.server, "member_code", "M103").get("mobile").getAsString());

        // the session ends on the server: the next binding signs out and opens the user centre
        server.server.store().object("tokens").remove("token-M103");
        BindingMobileActivity again = open(BindingMobileActivity.class, new Intent(app, BindingMobileActivity.class));
        type(again, R.id.mobile_et, "13600000004");
        tap(again, R.id.validate_code_btn);
        type(again, R.id.validate_code_et, smsCode(server.server, "13600000004"));
        tap(again, R.id.login_btn);
        // When the bind fails, the saved user is cleared, one logout event reaches the listener, a
        // toast is shown, and UserCenterActivity is started from the binding screen.
        ServerRule.waitFor(() -> TMSharedPUtil.getTMUser(app) == null);
        assertEquals("用户信息过期，请重新登录", ShadowToast.getTextOfLatestToast());
        assertEquals("[logout]", heard.toString());
        assertEquals(UserCenterActivity.class.getName(),
                org.robolectric.Shadows.shadowOf(again).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void theCaptchaDialogSendsACodeOnlyWithTheRightCaptcha() {
        signIn(server.server, "M101");
        ModifyPasswordMobileActivity start = open(ModifyPasswordMobileActivity.class, new Intent(app, ModifyPasswordMobileActivity.class));
        tap(start, R.id.validate_mobile_btn);
        Dialog dialog = ShadowDialog.getLatestDialog();
        answerCaptcha(dialog, false);
        // A wrong captcha keeps the dialog open and shows an error, and no code is stored for the
        // member's mobile.
        ServerRule.waitFor(() -> "发送短信失败".equals(((TextView) dialog.findViewById(com.pelnelix.ventures.R.id.tvErrorMsg)).getText().toString()));
        assertTrue(dialog.isShowing());
        assertFalse(server.server.store().object("sms_codes").has("13800000001"));
        answerCaptcha(dialog, true);
        smsCode(server.server, "13800000001");
        // The right captcha closes the dialog and shows a toast, and the start screen then goes on
        // to ChangePswActivity.
        ServerRule.waitFor(() -> !dialog.isShowing());
        assertEquals("发送成功", ShadowToast.getTextOfLatestToast());
        follow(start, ChangePswActivity.class);
    }

    @Test
    public void thePasswordChangesWithACodeAndTwoMatchingPasswords() {
        signIn(server.server, "M101");
        ModifyPasswordMobileActivity start = open(ModifyPasswordMobileActivity.class, new Intent(app, ModifyPasswordMobileActivity.class));
        tap(start, R.id.validate_mobile_btn);
        answerCaptcha(ShadowDialog.getLatestDialog(), true);
        String code = smsCode(server.server, "13800000001");
        // The test waits for the next screen to be started before follow takes it.
        ServerRule.waitFor(() -> org.robolectric.Shadows.shadowOf(start).peekNextStartedActivity() != null);
        ChangePswActivity change = follow(start, ChangePswActivity.class);
        type(change, R.id.validate_code_et, code);
        type(change, R.id.psw_1, "newpass1");
        type(change, R.id.psw_2, "newpass2");
        tap(change, R.id.login_btn);
        // Passwords that don't match are rejected with a toast at once, with no wait, so no server
        // round trip comes first.
        assertEquals("请确保两次输入的密码一致", ShadowToast.getTextOfLatestToast());
        type(change, R.id.psw_2, "newpass1");
        tap(change, R.id.login_btn);
        ServerRule.waitFor(change::isFinishing);
        // Finishing the change screen also finishes the screen that opened it.
        assertTrue(start.isFinishing());
        // The new password is checked on the server record found by the member's mobile.
        assertEquals("newpass1", member(server.server, "mobile", "13800000001").get("password").getAsString());
    }

    @Test
    public void thePasswordChangesAfterTheCodeIsChecked() {
        signIn(server.server, "M102");
        ModifyPasswordValidateCodeActivity check = open(ModifyPasswordValidateCodeActivity.class,
                new Intent(app, ModifyPasswordValidateCodeActivity.class));
        // the code button waits out its countdown from the start
        assertFalse(check.findViewById(R.id.validate_code_btn).isEnabled());
        passSeconds(60);
        assertTrue(check.findViewById(R.id.validate_code_btn).isEnabled());
        tap(check, R.id.validate_code_btn);
        String code = smsCode(server.server, "13900000002");
        // Putting a "0" before the real code gives a wrong one, which the server answers with
        // 验证码错误.
        type(check, R.id.validate_code_et, "0" + code);
        tap(check, R.id.next_btn);
        ServerRule.waitFor(() -> "验证码错误".equals(ShadowToast.getTextOfLatestToast()));
        type(check, R.id.validate_code_et, code);
        tap(check, R.id.next_btn);
        ServerRule.waitFor(() -> org.robolectric.Shadows.shadowOf(check).peekNextStartedActivity() != null);
        ModifyPassWordActivity modify = follow(check, ModifyPassWordActivity.class);
        // The next button stays disabled until a password is typed.
        assertFalse(modify.findViewById(R.id.next_btn).isEnabled());
        type(modify, R.id.password_et, "fang-2027");
        tap(modify, R.id.next_btn);
        ServerRule.waitFor(modify::isFinishing);
        assertTrue(check.isFinishing());
        assertEquals("fang-2027", member(server.server, "member_code", "M102").get("password").getAsString());
    }

    @Test
    public void wechatLinksWithItsRewardAndUnlinksAfterAConfirm() {
        signIn(server.server, "M101");
        // A one-element array lets the anonymous callback report back to the waiting test.
        final boolean[] read = new boolean[1];
        // The member's info is fetched and parsed into MemberInfo, and the binding screen is
        // opened only after that has happened.
        TMLoginedUserAjaxModelImpl.getInstance(app).getMemberInfoNew("M101", new RxStringCallback() {
            public void onNext(Object tag, String response) {
                MemberInfo.getInstance().parsingMessage(com.google.gson.JsonParser.parseString(response).getAsJsonObject().getAsJsonObject("data"));
                read[0] = true;
            }

            public void onError(Object tag, Throwable e) {
            }

            public void onCancel(Object tag, Throwable e) {
            }
        });
        ServerRule.waitFor(() -> read[0]);
        PcBindingThirdAccoutActivity screen = open(PcBindingThirdAccoutActivity.class, new Intent(app, PcBindingThirdAccoutActivity.class));
        assertEquals(View.VISIBLE, screen.findViewById(R.id.wechat_point_ll).getVisibility());
        // The screen shows the reward points for linking WeChat (+20) and QQ (+15) while WeChat is
        // still unlinked.
        assertEquals("+20", text(screen, R.id.wechat_point));
        assertEquals("+15", text(screen, R.id.qq_point));
        assertEquals("未绑定", text(screen, R.id.wx_bind_name));

        SwitchCompat wechat = screen.findViewById(R.id.wechat_switch);
        tap(wechat);
        // Switching WeChat on goes through LoginActivity, which follow opens; the screen then
        // shows a bound name.
        follow(screen, LoginActivity.class);
        ServerRule.waitFor(() -> !"未绑定".equals(text(screen, R.id.wx_bind_name)));
        AlertDialog reward = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(reward.isShowing());
        // After linking, a dialog shows the reward points, the switch is on and the points row is
        // hidden.
        assertEquals("+20 积分", ((TextView) reward.findViewById(android.R.id.message)).getText().toString());
        assertTrue(wechat.isChecked());
        assertEquals(View.GONE, screen.findViewById(R.id.wechat_point_ll).getVisibility());
        String uid = member(server.server, "member_code", "M101").get("wx").getAsString();
        // The WeChat uid stored on the server must equal the one saved for the local user.
        assertEquals(uid, TMSharedPUtil.getTMUser(app).getWx());
        reward.dismiss();

        // Tapping the switch again asks for confirmation first; only the positive button unlinks.
        tap(wechat);
        AlertDialog confirm = (AlertDialog) ShadowDialog.getLatestDialog();
        confirm.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        ServerRule.waitFor(() -> "未绑定".equals(text(screen, R.id.wx_bind_name)));
        assertFalse(wechat.isChecked());
        // After unlinking, the wx value is empty both on the server and in the saved user.
        assertEquals("", member(server.server, "member_code", "M101").get("wx").getAsString());
        assertEquals("", TMSharedPUtil.getTMUser(app).getWx());
    }
}
