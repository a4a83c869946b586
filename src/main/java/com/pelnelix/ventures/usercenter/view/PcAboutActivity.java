/*
 * Shows a title and text in the shared article layout. The version line is set first so it appears
 * at once. The about-us article from TMLoginedUserAjaxModelImpl then replaces the text with the
 * version plus the article rendered from HTML, or the version plus the failure message.
 */
package com.pelnelix.ventures.usercenter.view;

import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.pelnelix.ventures.tools.TMAndroid;
import com.pelnelix.ventures.usercenter.R;
import com.pelnelix.ventures.usercenter.base.UCBaseActivity;
import com.pelnelix.ventures.usercenter.base.UCResponse;
import com.pelnelix.ventures.usercenter.server.impl.TMLoginedUserAjaxModelImpl;

/**
 * About the app: the site's about article, and the app's version unless "showAndroid" is false.
 */
public class PcAboutActivity extends UCBaseActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_uc_article);
        TextView titleTv = findViewById(R.id.title_tv);
        TextView contentTv = findViewById(R.id.content_tv);
        // showAndroid defaults to true, so the version shows unless the intent sets it false, and
        // the trailing blank line separates it from the article.
        String version = getIntent().getBooleanExtra("showAndroid", true)
                ? getString(R.string.uc_version, TMAndroid.getVersionName(this)) + "\n\n" : "";
        contentTv.setText(version);
        TMLoginedUserAjaxModelImpl.getInstance(this).getAboutUsArticle(new UCResponse() {
            @Override
            protected void onAnswer(JsonObject answer) {
                JsonObject article = answer.getAsJsonObject("data");
                titleTv.setText(article.get("title").getAsString());
                // The version string captured in onCreate is reused here, so both outcomes keep it
                // ahead of the server text.
                contentTv.setText(version + Html.fromHtml(article.get("content").getAsString()));
            }

            @Override
            protected void onFailure(String msg) {
                contentTv.setText(version + msg);
            }
        });
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.back_rl) finish();
    }
}
