/*
 * Hosts a news page for a second plate id taken from stored base configuration. It hides the host
 * activity's title if the activity supports that and initialises the news module. It then parses
 * the saved config JSON into BottomConfig, applies optional text spacing to the static
 * ServerConfig, and embeds a page fragment for plateId2 in frameLayout_bottom.
 */
package com.pelnelix.ventures.tm_qing_news.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.gson.Gson;
import com.pelnelix.ventures.base.TMFragment;
import com.pelnelix.ventures.bean.utils.TMSharedPUtil;
import com.pelnelix.ventures.tm_qing_news.R;
import com.pelnelix.ventures.tm_qing_news.common.NewsUtils;
import com.pelnelix.ventures.tm_qing_news.config.ServerConfig;
import com.pelnelix.ventures.tm_qing_news.pojo.BottomConfig;
import com.pelnelix.ventures.tools.change_activity.TitleChange;

public class TMNewsBottom2Fragment extends TMFragment{

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.tm_qing_news_bottom_layout, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        if(getActivity() instanceof TitleChange) {
            TitleChange title = (TitleChange)getActivity();
            title.hideTitle();
        }

        NewsUtils.initModule(getContext());

        String configStr = TMSharedPUtil.getTMBaseConfigString(view.getContext());
        // Gson returns null for a null or empty stored string, which skips everything below.
        BottomConfig config = new Gson().fromJson(configStr, BottomConfig.class);
        if(config != null) {
            try{
                // Spacing values below 1 are treated as unset, and the ServerConfig defaults are
                // kept; letter spacing is only applied together with line spacing.
                if(config.textLineSpace >= 1){
                    ServerConfig.textViewLineSpance = config.textLineSpace;
                    ServerConfig.textViewLetterSpace = config.textViewLetterSpace;
                }
                TMNewsNoLazyPageFragment pageFragment = new TMNewsNoLazyPageFragment();
                Bundle bundle = new Bundle();
                // A missing or non-numeric plateId2 throws NumberFormatException here, which the
                // catch prints, leaving the container empty.
                bundle.putInt("plate_id", Integer.parseInt(config.plateId2));
                pageFragment.setArguments(bundle);

                // After recreation the child fragment manager restores the earlier page, so a
                // second one is not added on top of it.
                if(getChildFragmentManager().findFragmentById(R.id.frameLayout_bottom) == null) {
                    getChildFragmentManager().beginTransaction().add(R.id.frameLayout_bottom, pageFragment).commit();
                }
            }catch (Exception e) {
                e.printStackTrace();
            }
        }

    }
}
