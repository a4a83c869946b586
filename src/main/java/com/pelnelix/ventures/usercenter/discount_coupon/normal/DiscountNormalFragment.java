/*
 * Shows one category's goods in a list under a pull-to-refresh layout: pulling down reloads page
 * 1, reaching the end loads the next page, and the first load starts in onViewCreated. Every load
 * goes through load, whose answer replaces or extends the adapter and ends the refresh or
 * load-more spinner. Tapping a card opens DiscountGoodsActivity with the card's url.
 */
package com.pelnelix.ventures.usercenter.discount_coupon.normal;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
import com.pelnelix.ventures.api.RxSubscriber;
import com.pelnelix.ventures.api.TMApiManager;
import com.pelnelix.ventures.base.TMFragment;
import com.pelnelix.ventures.tools.GsonUtil;
import com.pelnelix.ventures.usercenter.R;
import com.pelnelix.ventures.usercenter.base.UCResponse;
import com.pelnelix.ventures.usercenter.discount_coupon.DiscountGoodsActivity;
import com.pelnelix.ventures.usercenter.discount_coupon.adapter.DiscountCardAdapter;
import com.pelnelix.ventures.usercenter.discount_coupon.bean.DiscountCardBean;
import com.pelnelix.ventures.usercenter.discount_coupon.home.DiscountApi;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

import java.util.List;

/**
 * One category's goods ("fragment_id"), paged as the list reaches its end; a card opens its
 * goods page.
 */
public class DiscountNormalFragment extends TMFragment {

    private DiscountCardAdapter adapter;
    private SmartRefreshLayout refresh;
    /**
     * The last page that loaded successfully; load-more asks for the page after it.
     */
    private int page = 1;

    /**
     * The bundle should carry "fragment_id", the category to list; without arguments, load falls
     * back to category 0.
     */
    public static Fragment newInstance(Bundle bundle) {
        Fragment fragment = new DiscountNormalFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_discount_goods, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        RecyclerView list = view.findViewById(R.id.discount_goods_rv);
        list.setLayoutManager(new LinearLayoutManager(getContext()));
        adapter = new DiscountCardAdapter(getContext());
        // Only the url reaches the goods screen, under the extra key "url".
        adapter.setClickListener((url, skuId) ->
                startActivity(new Intent(getContext(), DiscountGoodsActivity.class).putExtra("url", url)));
        list.setAdapter(adapter);
        refresh = view.findViewById(R.id.discount_refresh);
        refresh.setOnRefreshListener(layout -> load(1));
        refresh.setOnLoadMoreListener(layout -> load(page + 1));
        load(1);
    }

    private void load(int which) {
        // Read on every load; with no arguments the category is 0.
        int category = getArguments() == null ? 0 : getArguments().getInt("fragment_id");
        TMApiManager api = TMApiManager.forBaseUrl(requireContext());
        api.call(api.create(DiscountApi.class).getGoodsList(category, which), new RxSubscriber("/api/Discount/getGoodsList", new UCResponse() {
            @Override
            protected void onAnswer(JsonObject answer) {
                List<DiscountCardBean> goods = GsonUtil.gson.fromJson(answer.getAsJsonObject("data").get("list"),
                        new TypeToken<List<DiscountCardBean>>() {
                        }.getType());
                // page moves only on success, so after a failed load-more the next attempt asks
                // for the same page again.
                page = which;
                // Page 1 replaces the list (the first load or a pull-down), and any later page is
                // appended.
                if (which == 1) adapter.setDataList(goods);
                else adapter.addDataList(goods);
                refresh.finishRefresh();
                // With total_page 3, loading page 3 marks the list as having no more data, while
                // page 2 only ends the load-more spinner.
                if (which >= answer.getAsJsonObject("data").get("total_page").getAsInt()) refresh.finishLoadMoreWithNoMoreData();
                else refresh.finishLoadMore();
            }

            @Override
            protected void onFailure(String msg) {
                // Both spinners are ended because this callback does not know whether a refresh or
                // a load-more failed.
                refresh.finishRefresh();
                refresh.finishLoadMore();
            }
        }));
    }
}
