/*
 * Loads the stored member's sign-in state into the label and button on create, and signs in when
 * the button is tapped. A successful sign-in posts point and member change events, then calls
 * refresh so the screen shows the server's new state. Both requests use the member code of the
 * user stored by TMSharedPUtil.
 */
package com.pelnelix.ventures.usercenter;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.JsonObject;
import com.pelnelix.ventures.bean.utils.TMSharedPUtil;
import com.pelnelix.ventures.usercenter.base.UCBaseActivity;
import com.pelnelix.ventures.usercenter.base.UCResponse;
import com.pelnelix.ventures.usercenter.event.MemberPointChangeEvent;
import com.pelnelix.ventures.usercenter.event.ModifyMemberSuccessEvent;
import com.pelnelix.ventures.usercenter.server.bean.MemberPointSign;
import com.pelnelix.ventures.usercenter.server.impl.TMLoginedUserAjaxModelImpl;

import org.greenrobot.eventbus.EventBus;

/**
 * The daily sign-in: whether today is signed, the days in a row, and the button that signs in
 * (the server grants the day's points).
 */
public class MemberSignInActivity extends UCBaseActivity {

    private TextView stateTv;
    private TextView signBtn;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_member_sign_in);
        ((TextView) findViewById(R.id.title_tv)).setText(R.string.uc_sign_in);
        stateTv = findViewById(R.id.sign_state_tv);
        signBtn = findViewById(R.id.sign_btn);
        // State comes only from the server, so the button shows its layout default until the reply
        // arrives.
        refresh();
    }

    private void refresh() {
        // This dereferences the stored user, so the screen expects a member to be signed in.
        String memberCode = TMSharedPUtil.getTMUser(this).getMember_code();
        TMLoginedUserAjaxModelImpl.getInstance(this).getMemberPointSign(memberCode, new UCResponse() {
            @Override
            protected void onAnswer(JsonObject answer) {
                // The shared MemberPointSign instance is refilled from "data" on each refresh, so
                // other readers of that instance see the latest state too.
                MemberPointSign sign = MemberPointSign.getMemberPointSign();
                sign.setMessage(answer.getAsJsonObject("data"));
                stateTv.setText(getString(R.string.uc_signed_days, sign.getSignNum()));
                // Enabled state and label both follow isTodayIsSign: true enables the button with
                // uc_sign_in, false disables it with uc_signed_today.
                signBtn.setEnabled(sign.isTodayIsSign());
                signBtn.setText(sign.isTodayIsSign() ? R.string.uc_sign_in : R.string.uc_signed_today);
            }

            @Override
            protected void onFailure(String msg) {
                Toast.makeText(MemberSignInActivity.this, msg, Toast.LENGTH_LONG).show();
            }
        });
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.back_rl) {
            finish();
        } else if (view.getId() == R.id.sign_btn) {
            JsonObject json = new JsonObject();
            json.addProperty("member_code", TMSharedPUtil.getTMUser(this).getMember_code());
            TMLoginedUserAjaxModelImpl.getInstance(this).memberPointSign(json.toString(), new UCResponse() {
                @Override
                protected void onAnswer(JsonObject answer) {
                    Toast.makeText(MemberSignInActivity.this, answer.get("msg").getAsString(), Toast.LENGTH_LONG).show();
                    // Other screens showing points or member data update through these events;
                    // refresh then reloads this screen's own state.
                    EventBus.getDefault().post(new MemberPointChangeEvent());
                    EventBus.getDefault().post(new ModifyMemberSuccessEvent());
                    refresh();
                }

                @Override
                protected void onFailure(String msg) {
                    // On failure nothing is refreshed, so the button stays as it was.
                    Toast.makeText(MemberSignInActivity.this, msg, Toast.LENGTH_LONG).show();
                }
            });
        }
    }
}
