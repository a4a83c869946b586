/*
 * Shows the stored member's profile and opens the related edit screens. The activity subscribes to
 * ModifyMemberSuccessEvent for its whole life, so any change to the stored member, including its
 * own logout, either redraws the profile or closes the screen. Logout clears the stored user and
 * relies on that same event to finish.
 */
package com.pelnelix.ventures.usercenter;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.pelnelix.ventures.bean.TMUser;
import com.pelnelix.ventures.bean.utils.TMSharedPUtil;
import com.pelnelix.ventures.usercenter.base.UCBaseActivity;
import com.pelnelix.ventures.usercenter.event.ModifyMemberSuccessEvent;
import com.pelnelix.ventures.usercenter.utils.UrlUtil;
import com.pelnelix.ventures.usercenter.view.BindingMobileActivity;
import com.pelnelix.ventures.usercenter.view.PcBindingThirdAccoutActivity;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * The signed-in member's own page: avatar, name and mobile, and from here binding a mobile,
 * changing the password (by SMS code, or through the captcha when the site asks for one), linking
 * social accounts, and logging out. "editInformation" true (the site forbids editing) hides the
 * editing entries.
 */
public class PersonalDataActivity extends UCBaseActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_personal_data);
        ((TextView) findViewById(R.id.title_tv)).setText(R.string.uc_personal_data);
        // The whole edit_ll group is hidden, taking every editing entry inside it away at once.
        if (getIntent().getBooleanExtra("editInformation", false)) {
            findViewById(R.id.edit_ll).setVisibility(View.GONE);
        }
        // Registration comes before the first showMember, so no change posted after that point is
        // missed; it is undone in onDestroy.
        EventBus.getDefault().register(this);
        showMember();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void memberChanged(ModifyMemberSuccessEvent event) {
        // A null stored user means the member has logged out, so the page closes instead of
        // drawing empty data.
        if (TMSharedPUtil.getTMUser(this) == null) {
            finish();
        } else {
            showMember();
        }
    }

    private void showMember() {
        TMUser user = TMSharedPUtil.getTMUser(this);
        ((TextView) findViewById(R.id.nickname_tv)).setText(TextUtils.isEmpty(user.getMember_nickname()) ? user.getMember_name() : user.getMember_nickname());
        ((TextView) findViewById(R.id.mobile_tv)).setText(TextUtils.isEmpty(user.getMobile()) ? getString(R.string.uc_not_bound) : user.getMobile());
        // The avatar path goes through UrlUtil.formatUrl; the default avatar shows while loading
        // and when there is no picture.
        Glide.with(this).load(UrlUtil.formatUrl(user.getHead_pic())).placeholder(R.drawable.ic_user_center_default_avatar_style_1)
                .into((ImageView) findViewById(R.id.avatar_iv));
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.back_rl) {
            finish();
        } else if (id == R.id.bind_mobile_tv) {
            // This is an implicit intent whose action is the package name plus
            // ".usercenter.bindingMobile"; setPackage keeps it inside this app.
            startActivity(new Intent(getPackageName() + ".usercenter.bindingMobile").setPackage(getPackageName()));
        } else if (id == R.id.change_password_tv) {
            // This entry changes the password by SMS code.
            startActivity(new Intent(this, ModifyPasswordValidateCodeActivity.class));
        } else if (id == R.id.change_password_captcha_tv) {
            // This entry changes the password by captcha.
            startActivity(new Intent(this, ModifyPasswordMobileActivity.class));
        } else if (id == R.id.third_account_tv) {
            startActivity(new Intent(this, PcBindingThirdAccoutActivity.class));
        } else if (id == R.id.logout_btn) {
            // The user is cleared before the post, so memberChanged reads null and finishes this
            // screen; listeners elsewhere see the same event.
            TMSharedPUtil.clearTMUser(this);
            EventBus.getDefault().post(new ModifyMemberSuccessEvent());
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregistering here stops EventBus from holding on to, and delivering to, a destroyed
        // activity.
        EventBus.getDefault().unregister(this);
    }
}
