/*
 * Hosts a single news page whose plate id comes from the first of three sources that is present.
 * The first is a positive plate_id argument, the second is the plantId inside a json_parameter
 * argument, and the third is plateId in the stored base config. Only the stored-config path also
 * applies text spacing to the static ServerConfig. Every path ends in gotoNext, which embeds the
 * page fragment in frameLayout_bottom.
 */
package com.pelnelix.ventures.tm_qing_news.ui;

import android.os.Bundle;
import android.text.TextUtils;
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
import com.pelnelix.ventures.tm_qing_news.pojo.ServiceConfigResp;
import com.pelnelix.ventures.tools.change_activity.TitleChange;

public class TMNewsBottomFragment extends TMFragment{

    /**
     * Raw JSON from the json_parameter argument, parsed as ServiceConfigResp only when no positive
     * plate_id was given.
     */
    private String parameter;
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
        int plateId = 0;
        Bundle bundle = getArguments();
        if(bundle != null) {
            // getInt returns 0 when plate_id is absent, which falls through to the other sources.
            plateId = bundle.getInt("plate_id");
            parameter = bundle.getString("json_parameter");
        }

        if(plateId > 0) {
            gotoNext(plateId);
        } else {
            if(!TextUtils.isEmpty(parameter)) {

                try{
                    ServiceConfigResp serviceConfigResp = new Gson().fromJson(parameter, ServiceConfigResp.class);
                    if(serviceConfigResp != null){
                        // A null or non-numeric plantId throws NumberFormatException, which is
                        // caught and leaves the container empty.
                        gotoNext(Integer.parseInt(serviceConfigResp.plantId));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                String configStr = TMSharedPUtil.getTMBaseConfigString(view.getContext());
                BottomConfig config = new Gson().fromJson(configStr, BottomConfig.class);
                if (config != null) {
                    // With no stored plateId nothing is shown and the spacing is not applied
                    // either.
                    if (TextUtils.isEmpty(config.plateId)) return;
                    try {
                        // Values below 1 count as unset, so the ServerConfig spacing defaults stay
                        // in place.
                        if (config.textLineSpace >= 1) {
                            ServerConfig.textViewLineSpance = config.textLineSpace;
                            ServerConfig.textViewLetterSpace = config.textViewLetterSpace;
                        }

                        gotoNext(Integer.parseInt(config.plateId));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }
    }

     /**
      * Adds a page fragment to frameLayout_bottom unless one is already there. onViewCreated
      * calls it at most once.
      */
     private void gotoNext(int plateId) {
         // On recreation the child fragment manager restores the earlier page, and this return
         // stops a duplicate being stacked in the same container.
         if (getChildFragmentManager().findFragmentById(R.id.frameLayout_bottom) != null) return;
         TMNewsNoLazyPageFragment pageFragment = new TMNewsNoLazyPageFragment();
         Bundle bundle = new Bundle();
         bundle.putInt("plate_id", plateId);
         pageFragment.setArguments(bundle);
         getChildFragmentManager().beginTransaction().add(R.id.frameLayout_bottom, pageFragment).commit();
     }
}
