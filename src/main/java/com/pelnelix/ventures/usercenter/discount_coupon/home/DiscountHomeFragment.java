/*
 * Builds a horizontal title list above a ViewPager, then fetches the categories once and gives the
 * same list to both adapters, so title i and page i stand for the same category. A tap on a title
 * moves the pager, and swiping the pager moves the title highlight, which keeps the two in step.
 */
package com.pelnelix.ventures.usercenter.discount_coupon.home;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
import com.pelnelix.ventures.api.RxSubscriber;
import com.pelnelix.ventures.api.TMApiManager;
import com.pelnelix.ventures.base.TMFragment;
import com.pelnelix.ventures.tools.GsonUtil;
import com.pelnelix.ventures.usercenter.R;
import com.pelnelix.ventures.usercenter.base.UCResponse;
import com.pelnelix.ventures.usercenter.discount_coupon.adapter.DiscountFragmentPagerAdapter;
import com.pelnelix.ventures.usercenter.discount_coupon.adapter.DiscountTitleAdapter;
import com.pelnelix.ventures.usercenter.discount_coupon.bean.DiscountTitleBean;

import java.util.List;

/**
 * The discount goods' home: the categories as titles over one page of goods each (a native
 * component the user-centre menu opens through the find host).
 */
public class DiscountHomeFragment extends TMFragment {

    /**
     * Kept as fields because the page-change listener and the request callback use them after
     * onViewCreated has returned.
     */
    private DiscountTitleAdapter titleAdapter;
    private ViewPager pager;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_discount_home, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        RecyclerView titles = view.findViewById(R.id.discount_title_rv);
        titles.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false));
        titleAdapter = new DiscountTitleAdapter(getContext());
        titles.setAdapter(titleAdapter);
        pager = view.findViewById(R.id.discount_pager);
        // The pages are fragments nested in this one, so they go through the child fragment
        // manager and follow this fragment's lifecycle.
        DiscountFragmentPagerAdapter pages = new DiscountFragmentPagerAdapter(getChildFragmentManager());
        pager.setAdapter(pages);
        // A title tap selects the page, which fires onPageSelected below when the position changes
        // and so also moves the highlight.
        titleAdapter.setClickListener(position -> pager.setCurrentItem(position));
        pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                titleAdapter.setSelectPosition(position);
            }
        });
        TMApiManager api = TMApiManager.forBaseUrl(requireContext());
        api.call(api.create(DiscountApi.class).getCategories(), new RxSubscriber("/api/Discount/getCategories", new UCResponse() {
            @Override
            protected void onAnswer(JsonObject answer) {
                // data must be a JSON array of {id, name} objects, and each entry becomes a
                // DiscountTitleBean.
                List<DiscountTitleBean> categories = GsonUtil.gson.fromJson(answer.get("data"),
                        new TypeToken<List<DiscountTitleBean>>() {
                        }.getType());
                titleAdapter.setData(categories);
                pages.setData(categories);
            }

            // On failure both lists stay empty, and nothing is shown or retried.
            @Override
            protected void onFailure(String msg) {
            }
        }));
    }
}
