/*
 * Shows the member's invite code and friend count, loaded once in onCreate, and submits a friend's
 * invite code when the button is tapped. Both requests go through TMLoginedUserAjaxModelImpl with
 * UCResponse callbacks that either fill the view or toast. Taps arrive through UCBaseActivity's
 * onClick routing.
 */
package com.pelnelix.ventures.usercenter;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.JsonObject;
import com.pelnelix.ventures.usercenter.base.UCBaseActivity;
import com.pelnelix.ventures.usercenter.base.UCResponse;
import com.pelnelix.ventures.usercenter.server.impl.TMLoginedUserAjaxModelImpl;

/**
 * Inviting friends ("inviteTitle" as its title): the member's own invite code and the friends it
 * brought, and the code of the friend who invited the member, once.
 */
public class InviteAwardActivity extends UCBaseActivity {

    private TextView myCodeTv;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_invite_award);
        String title = getIntent().getStringExtra("inviteTitle");
        ((TextView) findViewById(R.id.title_tv)).setText(TextUtils.isEmpty(title) ? getString(R.string.uc_invite) : title);
        myCodeTv = findViewById(R.id.invite_code_tv);
        // The request is fired on every onCreate, so rotating the screen reloads the code.
        TMLoginedUserAjaxModelImpl.getInstance(this).getMyinviteInfo(new UCResponse() {
            @Override
            protected void onAnswer(JsonObject answer) {
                // The reply must carry data.invite_code and a data.friends array; get returns null
                // for a missing field, and getAsString or size then throws inside the callback.
                JsonObject data = answer.getAsJsonObject("data");
                // uc_my_invite_code takes two arguments, the code string and the number of
                // friends. Two friends gives the code and 2.
                myCodeTv.setText(getString(R.string.uc_my_invite_code, data.get("invite_code").getAsString(),
                        data.getAsJsonArray("friends").size()));
            }

            @Override
            protected void onFailure(String msg) {
                Toast.makeText(InviteAwardActivity.this, msg, Toast.LENGTH_LONG).show();
            }
        });
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.back_rl) {
            finish();
        } else if (view.getId() == R.id.invite_btn) {
            JsonObject json = new JsonObject();
            // The typed text is sent as-is with no client check, so an empty code still goes to
            // the server, which decides what is valid.
            json.addProperty("invite_code", ((EditText) findViewById(R.id.invite_et)).getText().toString());
            TMLoginedUserAjaxModelImpl.getInstance(this).addInvite(json.toString(), new UCResponse() {
                @Override
                protected void onAnswer(JsonObject answer) {
                    // Whatever "msg" the server returns is shown, whether it accepts or rejects
                    // the code.
                    Toast.makeText(InviteAwardActivity.this, answer.get("msg").getAsString(), Toast.LENGTH_LONG).show();
                }

                @Override
                protected void onFailure(String msg) {
                    // This covers request failures; the message comes from UCResponse.
                    Toast.makeText(InviteAwardActivity.this, msg, Toast.LENGTH_LONG).show();
                }
            });
        }
    }
}
