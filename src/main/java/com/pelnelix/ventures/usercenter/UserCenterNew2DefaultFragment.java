/*
 * Builds the default user-centre menu from a raw JSON resource and hands it to the style-1
 * fragment through the function-list argument.
 */
package com.pelnelix.ventures.usercenter;

import android.os.Bundle;

import androidx.annotation.Nullable;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.pelnelix.ventures.usercenter.config.TMUCConstant;
import com.pelnelix.ventures.usercenter.server.bean.NewFunctionBean;

import java.io.InputStreamReader;
import java.io.Serializable;
import java.nio.charset.StandardCharsets;
import java.util.List;

/**
 * The user centre when the site gives no page layout: style 1 with the app's own menu
 * (res/raw/user_center_default.json).
 */
public class UserCenterNew2DefaultFragment extends UserCenterStyle1Fragment {

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Any arguments already passed in are kept; only the menu entry is added or replaced.
        Bundle arguments = getArguments() == null ? new Bundle() : getArguments();
        // The raw file is parsed on every onCreate into NewFunctionBean objects; malformed JSON
        // throws here.
        List<NewFunctionBean> menu = new Gson().fromJson(new InputStreamReader(
                getResources().openRawResource(R.raw.user_center_default), StandardCharsets.UTF_8),
                new TypeToken<List<NewFunctionBean>>() {
                }.getType());
        // Gson builds the list as an ArrayList, so the Serializable cast holds.
        arguments.putSerializable(TMUCConstant.BundleParam.USER_CENTER_FUNCTION_LIST, (Serializable) menu);
        // The menu is stored after super.onCreate, so it is only visible to parent code that reads
        // the arguments later, such as in onCreateView.
        setArguments(arguments);
    }
}
