/*
 * Opens the web page for a political figure: start() builds the page URL from
 * TMServerConfig.BASE_URL and the given id, and TMWebActivity loads it.
 */
package com.pelnelix.ventures.tm_qing_news.ui;

import android.content.Context;
import android.content.Intent;

import com.pelnelix.ventures.base.TMWebActivity;
import com.pelnelix.ventures.config.TMConstant;
import com.pelnelix.ventures.config.TMServerConfig;

/**
 * 政务人物详情页
 */
public class TMPoliticalDetailsActivity extends TMWebActivity {

    public static void start(Context context, int usedId) {
        Intent intent = new Intent(context, TMPoliticalDetailsActivity.class);
        intent.putExtra(TMConstant.BundleParams.LOAD_URL, TMServerConfig.BASE_URL + "/fcinformation/Political/page?used_id=" + usedId);
        context.startActivity(intent);
    }
}
