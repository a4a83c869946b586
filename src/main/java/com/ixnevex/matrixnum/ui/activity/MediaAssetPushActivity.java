/*
 * Shows the application form, checks it and sends it with applyMatrix. onCreate sets up the title
 * bar and the fields and routes the submit button to submit. submit needs a logged-in member, a
 * name and a phone, then sends every field trimmed, together with assetType and the member's id.
 * Subclasses change the kind and title through assetType and titleText, and may adjust the
 * protected fields after super.onCreate. A 200 answer sets result 100 and closes the screen, and
 * onDestroy disposes any pending request.
 */
package com.ixnevex.matrixnum.ui.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixnevex.matrixnum.R;
import com.ixnevex.matrixnum.config.ServerConfig;
import com.ixnevex.matrixnum.network.Api;
import com.ixnevex.matrixnum.utils.Disposables;
import com.ixnevex.matrixnum.utils.MatrixnumUtis;
import com.ixnevex.matrixnum.utils.UITools;
import com.ixnevex.tmkit.dev.track2.AutoTrackerAgent;
import com.pelnelix.ventures.base.TMActivity;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

/**
 * A person's application for a media account (MediaAttestActivity's personal row): the account's
 * name, the applicant, a phone and an introduction, sent for review. Once it is taken the screen
 * answers result code 100, which closes the verification entry too.
 */
public class MediaAssetPushActivity extends TMActivity {
    private final Disposables disposables = new Disposables();
    /**
     * Protected so a subclass can change them after super.onCreate, which is where they are found.
     */
    protected EditText editMatrixName, editOrgName, editRealName, editMobile, editIntro;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.matrix_activity_media_asset);
        MatrixnumUtis.initModule(this);
        UITools.initTitleBar(this, findViewById(R.id.frame_head_media));
        ImageView back = findViewById(R.id.image_media_back);
        TextView title = findViewById(R.id.image_media_title);
        UITools.setImageColor(back);
        UITools.setTitleColor(title);
        // titleText is called during onCreate, so an override must not rely on a subclass's own
        // state set later.
        title.setText(titleText());
        back.setOnClickListener(v -> {
            // Each click is reported to AutoTrackerAgent before it is acted on.
            AutoTrackerAgent.onViewClick(v);
            finish();
        });
        editMatrixName = findViewById(R.id.edit_matrix_name);
        editOrgName = findViewById(R.id.edit_org_name);
        editRealName = findViewById(R.id.edit_real_name);
        editMobile = findViewById(R.id.edit_mobile);
        editIntro = findViewById(R.id.edit_intro);
        findViewById(R.id.btn_submit).setOnClickListener(v -> {
            AutoTrackerAgent.onViewClick(v);
            submit();
        });
    }

    /** 1 a person; the organisations' screen names its kind. */
    protected int assetType() {
        return 1;
    }

    protected String titleText() {
        return "个人认证";
    }

    private void submit() {
        // A null from toLogin stops the submit before any field is checked.
        if (UITools.toLogin(this) == null) return;
        // Only the name and the phone are required; the organisation, the applicant's name and the
        // introduction may be empty and are sent as empty strings.
        if (TextUtils.isEmpty(editMatrixName.getText().toString().trim())) {
            UITools.toastShowLong(this, "请填写媒体号名称");
            return;
        }
        if (TextUtils.isEmpty(editMobile.getText().toString().trim())) {
            UITools.toastShowLong(this, "请填写联系电话");
            return;
        }
        Disposable disposable = Api.getInstance().service.applyMatrix(ServerConfig.getUserId(this), assetType(),
                editMatrixName.getText().toString().trim(), editOrgName.getText().toString().trim(),
                editRealName.getText().toString().trim(), editMobile.getText().toString().trim(), editIntro.getText().toString().trim())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(result -> {
                    UITools.toastShowLong(this, result.message);
                    // Other codes show the server's message and leave the form open for
                    // correction; a request error shows a fixed failure text.
                    if (result.code == 200) {
                        // Result code 100 tells the caller that the application was taken.
                        setResult(100);
                        finish();
                    }
                }, e -> UITools.toastShowLong(this, "提交失败"));
        disposables.add(disposable);
    }

    @Override
    protected void onDestroy() {
        // Disposing stops an answer from arriving after the activity is gone.
        disposables.clear();
        super.onDestroy();
    }
}
