/*
 * Collects a new password and sends it, with the stored user's mobile number and site code,
 * through TMModelManager.updatePassword. onCreate reads the stored user and wires the views. A
 * text watcher enables the next button only while the field holds text, and the checkbox switches
 * the field between plain and masked display. A click on the button runs modifyPassword. On a 200
 * reply it posts ModifyPassWordSuccessEvent so the earlier password screens close, then finishes
 * itself.
 */
package com.pelnelix.ventures.usercenter;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.JsonObject;
import com.ixnevex.tmkit.dev.track2.AutoTrackerAgent;
import com.pelnelix.ventures.api.TMResponse;
import com.pelnelix.ventures.api.callback.RxResultCallback;
import com.pelnelix.ventures.bean.TMUser;
import com.pelnelix.ventures.bean.utils.TMSharedPUtil;
import com.pelnelix.ventures.model.TMModelManager;
import com.pelnelix.ventures.tools.TMThemeManager;
import com.pelnelix.ventures.usercenter.base.UCBaseActivity;
import com.pelnelix.ventures.usercenter.event.ModifyPassWordSuccessEvent;

import org.greenrobot.eventbus.EventBus;

/*
 修改密码页面
 */
public class ModifyPassWordActivity extends UCBaseActivity implements View.OnClickListener, CompoundButton.OnCheckedChangeListener {

    /**
     * Read only when the next button is clicked; its length also drives the button's enabled state
     * through the watcher below.
     */
    private EditText passwordEt;
    private CheckBox showOrHidePasswordCb;
    private Button nextBtn;

    /**
     * Both are set once in onCreate and reused by modifyPassword, which takes the mobile number
     * and site code from tmUser rather than from any input on this screen.
     */
    private TMModelManager tmModelManager;
    private TMUser tmUser;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be inflated before the findViewById calls below, or every lookup would
        // return null.
        setContentView(R.layout.activity_modify_password);
        TextView titleTv = (TextView) findViewById(R.id.title_tv);
        titleTv.setText("设置新密码");
        passwordEt = (EditText) findViewById(R.id.password_et);
        showOrHidePasswordCb = (CheckBox) findViewById(R.id.show_or_hide_password_cb);
        nextBtn = (Button) findViewById(R.id.next_btn);
        // The activity itself is the listener for both the checkbox and the button, so
        // onCheckedChanged and onClick receive these events.
        showOrHidePasswordCb.setOnCheckedChangeListener(this);
        nextBtn.setOnClickListener(this);
        tmModelManager = TMModelManager.getInstance(this);
        tmUser = TMSharedPUtil.getTMUser(this);
        passwordEt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                // One character is enough: typing "a" enables the button, and deleting back to an
                // empty field disables it again.
                if (charSequence.length() >= 1) {
                    nextBtn.setEnabled(true);
                } else {
                    nextBtn.setEnabled(false);
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });
    }

    @Override
    public void onClick(View view) {
        // The click is reported to the tracker before it is dispatched by view id.
        AutoTrackerAgent.onViewClick(view);
        int id = view.getId();
        if (id == R.id.next_btn) {
            modifyPassword();
        } else if (id == R.id.back_rl) {
            finish();
        }
    }

    /**
     * 修改密码
     */
    private void modifyPassword() {
        String password = passwordEt.getText().toString();
        // Empty input is rejected here as well, even though the watcher normally keeps the button
        // disabled while the field is empty.
        if (TextUtils.isEmpty(password)) {
            Toast.makeText(this, getString(R.string.common_password_is_null), Toast.LENGTH_LONG).show();
            return;
        }
        String mobile = tmUser.getMobile();
        // The request body is a JSON object with the keys mobile, password and site_code, passed
        // on as a string.
        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("mobile", mobile);
        jsonObject.addProperty("password", password);
        jsonObject.addProperty("site_code", tmUser.getSite_code());
        tmModelManager.updatePassword(jsonObject.toString(), new RxResultCallback<TMResponse>() {
            @Override
            public void onNext(Object o, int SubCode, String SubMsg, TMResponse response) {
                // Success requires a non-null response with code 200. Any other code shows the
                // server's own message, and a null response falls back to the generic failure
                // string.
                if (response != null && response.getCode() == 200) {
                    Toast.makeText(ModifyPassWordActivity.this, getString(R.string.modify_password_success), Toast.LENGTH_LONG).show();
                    // The event is posted before finish, so the subscribed mobile and
                    // validate-code screens close along with this one.
                    EventBus.getDefault().post(new ModifyPassWordSuccessEvent());
                    finish();
                } else {
                    String msg = response != null ? response.getMsg() : getString(R.string.modify_password_fail);
                    Toast.makeText(ModifyPassWordActivity.this, msg, Toast.LENGTH_LONG).show();
                }
            }

            @Override
            public void onError(Object o, Throwable throwable) {
                // On a transport error a generic failure toast is shown and the screen stays open,
                // so the user can retry.
                Toast.makeText(ModifyPassWordActivity.this, getString(R.string.modify_password_fail), Toast.LENGTH_LONG).show();
            }

            @Override
            public void onCancel(Object o, Throwable throwable) {

            }
        });
    }

    @Override
    public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
        // A checked box shows the password as plain text; an unchecked box masks it again.
        if (b) {
            passwordEt.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
        } else {
            passwordEt.setTransformationMethod(PasswordTransformationMethod.getInstance());
        }
    }

    /**
     * 主题
     */
    @Override
    protected void initTheme() {
        super.initTheme();
        LinearLayout basics_ll = (LinearLayout) findViewById(R.id.basics_ll);
        RelativeLayout header_rl = (RelativeLayout) findViewById(R.id.base_header_rl);
        basics_ll.setBackgroundColor(getResources().getColor(TMThemeManager.getCurrentThemeRes(ModifyPassWordActivity.this, R.color.basics_bg_color)));
        nextBtn.setBackgroundResource(TMThemeManager.getThemeMode() == TMThemeManager.ThemeMode.DAY ? R.drawable.uc_common_btn_bg : R.drawable.uc_common_btn_bg_night);
        // Day mode gets the drawable from createCommonButton; any other theme mode gets the night
        // variant.
        if (TMThemeManager.getThemeMode() == TMThemeManager.ThemeMode.DAY) {
            nextBtn.setBackground(createCommonButton());
        } else {
            nextBtn.setBackground(createNightCommonButton());
        }
    }
}
