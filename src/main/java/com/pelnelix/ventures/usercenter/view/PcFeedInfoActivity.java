/*
 * Collects feedback text and an optional contact and posts them with the member code to
 * addOpinionInfo. Empty text is refused before any request. Success toasts the server's msg and
 * closes the screen, while failure toasts and keeps it open.
 */
package com.pelnelix.ventures.usercenter.view;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.JsonObject;
import com.pelnelix.ventures.bean.TMUser;
import com.pelnelix.ventures.bean.utils.TMSharedPUtil;
import com.pelnelix.ventures.usercenter.R;
import com.pelnelix.ventures.usercenter.base.UCBaseActivity;
import com.pelnelix.ventures.usercenter.base.UCResponse;
import com.pelnelix.ventures.usercenter.server.impl.TMLoginedUserAjaxModelImpl;

/**
 * Feedback: what the person writes, and a contact, sent to the site.
 */
public class PcFeedInfoActivity extends UCBaseActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pc_feed_info);
        ((TextView) findViewById(R.id.title_tv)).setText(R.string.uc_feedback);
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.back_rl) {
            finish();
        } else if (view.getId() == R.id.feed_submit_btn) {
            String content = ((EditText) findViewById(R.id.feed_content_et)).getText().toString();
            // Only an empty string is refused, so whitespace-only text passes TextUtils.isEmpty
            // and is sent.
            if (TextUtils.isEmpty(content)) {
                Toast.makeText(this, R.string.uc_feedback_empty, Toast.LENGTH_LONG).show();
                return;
            }
            JsonObject json = new JsonObject();
            TMUser user = TMSharedPUtil.getTMUser(this);
            // With no stored user an empty member code is sent, so feedback also goes out while
            // signed out.
            json.addProperty("member_code", user == null ? "" : user.getMember_code());
            json.addProperty("content", content);
            // The contact is read at submit time and may be empty, since nothing checks it.
            json.addProperty("contact", ((EditText) findViewById(R.id.feed_contact_et)).getText().toString());
            TMLoginedUserAjaxModelImpl.getInstance(this).addOpinionInfo(json.toString(), new UCResponse() {
                @Override
                protected void onAnswer(JsonObject answer) {
                    // The answer is expected to carry a msg string, which becomes the toast text
                    // before the screen closes.
                    Toast.makeText(PcFeedInfoActivity.this, answer.get("msg").getAsString(), Toast.LENGTH_LONG).show();
                    finish();
                }

                @Override
                protected void onFailure(String msg) {
                    // On failure the screen stays open with the typed text, so the person can send
                    // again.
                    Toast.makeText(PcFeedInfoActivity.this, msg, Toast.LENGTH_LONG).show();
                }
            });
        }
    }
}
