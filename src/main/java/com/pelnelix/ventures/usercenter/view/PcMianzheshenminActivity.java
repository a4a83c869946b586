/*
 * Loads one terms article into the shared article layout. A single RxStringCallback parses the raw
 * response with Gson and shows the title and the HTML content. The intent's "type" extra picks
 * whether getPrivacyArticle or getReliefArticle feeds it.
 */
package com.pelnelix.ventures.usercenter.view;

import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.pelnelix.ventures.api.callback.RxStringCallback;
import com.pelnelix.ventures.usercenter.R;
import com.pelnelix.ventures.usercenter.base.UCBaseActivity;
import com.pelnelix.ventures.usercenter.server.impl.TMUserAjaxModelImpl;

/**
 * An article of the site's terms from the server: "type" "1" the privacy policy, any other the
 * disclaimer (the terms of use).
 */
public class PcMianzheshenminActivity extends UCBaseActivity {

    private TextView titleTv;
    private TextView contentTv;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_uc_article);
        titleTv = findViewById(R.id.title_tv);
        contentTv = findViewById(R.id.content_tv);
        // One callback serves both requests, so both articles are read from the same data.title
        // and data.content shape.
        RxStringCallback show = new RxStringCallback() {
            @Override
            public void onNext(Object tag, String response) {
                JsonObject answer = new Gson().fromJson(response, JsonObject.class);
                // Guards a null parse, as Gson returns for an empty response, a missing data key,
                // or a data value that is not an object. Any of these shows the network error
                // text.
                if (answer != null && answer.has("data") && answer.get("data").isJsonObject()) {
                    JsonObject article = answer.getAsJsonObject("data");
                    titleTv.setText(article.get("title").getAsString());
                    contentTv.setText(Html.fromHtml(article.get("content").getAsString()));
                } else {
                    contentTv.setText(R.string.uc_network_error);
                }
            }

            @Override
            public void onError(Object tag, Throwable e) {
                // Errors and malformed answers show the same text, and a cancel leaves the content
                // empty.
                contentTv.setText(R.string.uc_network_error);
            }

            @Override
            public void onCancel(Object tag, Throwable e) {
            }
        };
        // The constant comes first, so a missing extra (null) falls to the disclaimer. It must be
        // the string "1", because an int extra would not be found by getStringExtra.
        if ("1".equals(getIntent().getStringExtra("type"))) {
            TMUserAjaxModelImpl.getInstance(this).getPrivacyArticle(show);
        } else {
            TMUserAjaxModelImpl.getInstance(this).getReliefArticle(show);
        }
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.back_rl) finish();
    }
}
