/*
 * Opens the discover module's main page by sending an implicit intent whose action is this app's
 * package name plus ".find.normal", with a type, a fragment class name and a module title as
 * extras.
 */
package com.pelnelix.ventures.tm_qing_news.ui;

import android.content.Context;
import android.content.Intent;

/**
 * 新闻模块打开其他模块的页面
 */
public class TMNewsNavigateActivity {

    /** 发现页（发现模块的主页面，经“.find.normal”打开） */
    public static void navigate2Discover(Context context) {
        Intent intent = new Intent(context.getPackageName() + ".find.normal");
        intent.putExtra("type", 1);
        intent.putExtra("url", "com.pelnelix.ventures.tm_discover.ui.TMDiscoverMain4Fragment");
        intent.putExtra("model_name", "发现");
        context.startActivity(intent);
    }
}
