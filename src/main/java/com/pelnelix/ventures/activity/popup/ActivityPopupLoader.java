/*
 * Stores the raw pop-up list answer and the random flag in one preference file, and parses the
 * list again on every choosePopup call. showPopup picks a pop-up, builds the pop-up fragment with
 * it and a click listener, and shows it over the activity. Tapping the poster opens its link in
 * TMWebActivity; the close button only dismisses.
 */
package com.pelnelix.ventures.activity.popup;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.pelnelix.ventures.activity.popup.bean.ActivityPopupBean;
import com.pelnelix.ventures.activity.popup.bean.ActivityPopupGeneric;
import com.pelnelix.ventures.activity.popup.inf.ActivityPopupClickListener;
import com.pelnelix.ventures.base.TMWebActivity;
import com.pelnelix.ventures.config.TMConstant;
import com.pelnelix.ventures.tools.GsonUtil;
import com.pelnelix.ventures.tools.TMSharedP;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

/**
 * Keeps the pop-up list and the "appPopupRandom" setting that the start screen fetches, and shows
 * one pop-up on the main screen: a random one when the setting is 1, else the first.
 */
public class ActivityPopupLoader {

    private static final String SP_NAME = "activity_popup";
    private static final String KEY_LIST = "popup_list";
    private static final String KEY_RANDOM = "popup_random";
    /**
     * Created eagerly when the class loads; every caller shares this instance and its Random.
     */
    private static final ActivityPopupLoader INSTANCE = new ActivityPopupLoader();

    private final Random random = new Random();

    public static ActivityPopupLoader getInstance() {
        return INSTANCE;
    }

    public void savePopupRandom(Context context, int popupRandom) {
        TMSharedP.putInt(context, SP_NAME, KEY_RANDOM, popupRandom);
    }

    /** Keeps the pop-ups of a getPopupList answer ({code, data: {data: [...]}}). */
    public void savePopupList(Context context, String response) {
        // Stored unparsed, and each new answer replaces the old one whole.
        TMSharedP.putString(context, SP_NAME, KEY_LIST, response);
    }

    List<ActivityPopupBean> getPopupList(Context context) {
        List<ActivityPopupBean> list = new ArrayList<>();
        String response = TMSharedP.getString(context, SP_NAME, KEY_LIST);
        if (TextUtils.isEmpty(response)) return list;
        JsonObject json = GsonUtil.gson.fromJson(response, JsonObject.class);
        // Any answer without an object under "data" gives an empty list rather than an error.
        if (json == null || !json.has("data") || !json.get("data").isJsonObject()) return list;
        JsonElement items = json.getAsJsonObject("data").get("data");
        if (items == null || !items.isJsonArray()) return list;
        // Each element maps to a bean by field name, so an inner array holding one object with
        // show_time 5 gives one bean that shows for five seconds.
        for (JsonElement item : (JsonArray) items) {
            list.add(GsonUtil.gson.fromJson(item, ActivityPopupBean.class));
        }
        return list;
    }

    /** The pop-up to show now, or null when there is none. */
    public ActivityPopupBean choosePopup(Context context) {
        List<ActivityPopupBean> list = getPopupList(context);
        if (list.isEmpty()) return null;
        // Any stored value other than 1 means the first pop-up is shown.
        boolean randomly = TMSharedP.getInt(context, SP_NAME, KEY_RANDOM) == 1;
        // With three pop-ups, nextInt(3) picks index 0, 1 or 2 with equal chance.
        return list.get(randomly ? random.nextInt(list.size()) : 0);
    }

    /** Shows the chosen pop-up over the activity; its poster opens its link. */
    public void showPopup(FragmentActivity activity) {
        ActivityPopupBean bean = choosePopup(activity);
        if (bean == null) return;
        new ActivityPopupFragment.Builder()
                .setActivityPopupBean(bean)
                .setClickActivityPopupListener(new ActivityPopupClickListener() {
                    @Override
                    public void clickActivityPopup(DialogFragment dialog, ActivityPopupBean popup) {
                        // A poster without a link does nothing, and the pop-up stays open.
                        if (popup == null || TextUtils.isEmpty(popup.getUrl())) return;
                        Intent intent = new Intent(dialog.requireContext(), TMWebActivity.class);
                        intent.putExtra(TMConstant.BundleParams.LOAD_URL, popup.getUrl());
                        dialog.startActivity(intent);
                        // Allowing state loss keeps the dismissal from throwing if the activity
                        // has already saved its state.
                        dialog.dismissAllowingStateLoss();
                    }

                    @Override
                    public void clickActivityPopup(DialogFragment dialog, ActivityPopupGeneric generic) {
                    }

                    @Override
                    public void clickClose(DialogFragment dialog) {
                        dialog.dismissAllowingStateLoss();
                    }
                })
                .build()
                .show(activity.getSupportFragmentManager(), "ActivityPopupFragment");
    }
}
