/*
 * Renders a layout passed in its arguments as one vertical list. onViewCreated reads
 * "advanced_style_data" and feeds it to onLayoutInfoNext. That method parses the response, keeps
 * its id as pageID, drops the section types this level doesn't show and refills the sections list
 * that the adapter reads. Taps come through the adapter's listener: a "more" item opens
 * DiscoverAdvancedMoreActivity with its section as JSON, and any other item opens its service.
 */
package com.quavovik.tm_own_find.view.advanced;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.LayoutInflater;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
import com.quavovik.tm_own_find.Adapter.advanced.DiscoverAdvancedAdapter;
import com.quavovik.tm_own_find.server.bean.AdvancedStyleData;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * The level-2 advanced layout: its service sections in one list (no header, weather or recently
 * used), each tap opening the service, "more" its whole section. destroyFragments removes any
 * child fragments before the entrance replaces this layout.
 */
public class DiscoverAdvancedLevel2Fragment extends DiscoverAdvancedBaseFragment {

    /**
     * Created here and handed to the adapter, which reads this same list, so it is changed in
     * place and never replaced.
     */
    private final List<AdvancedStyleData> sections = new ArrayList<>();
    private DiscoverAdvancedAdapter adapter;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        RecyclerView list = new RecyclerView(inflater.getContext());
        list.setBackgroundColor(0xFFF5F5F5);
        list.setLayoutManager(new LinearLayoutManager(inflater.getContext()));
        adapter = new DiscoverAdvancedAdapter(inflater.getContext(), sections);
        adapter.setOnDiscoverAdvancedItemClickListener((data, position) -> {
            AdvancedStyleData.DataBean item = (AdvancedStyleData.DataBean) data;
            if ("more".equals(item.getComponent_id())) {
                // The code treats position as the section's index in sections, so the section
                // serialized here is the one at that index.
                startActivity(new Intent(getContext(), DiscoverAdvancedMoreActivity.class)
                        .putExtra("data", new Gson().toJson(sections.get(position))));
            } else {
                DiscoverAdvancedMoreActivity.openService(getContext(), item);
            }
        });
        list.setAdapter(adapter);
        return list;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Without arguments or a stored response, nothing is parsed and the list stays empty.
        String response = getArguments() == null ? "" : getArguments().getString("advanced_style_data", "");
        if (!TextUtils.isEmpty(response)) {
            onLayoutInfoNext("", response);
        }
    }

    @Override
    protected void onLayoutInfoNext(Object tag, String response) {
        // Expects data.id and data.param; param is itself a JSON string holding the section list,
        // which is parsed a second time below.
        JsonObject data = new Gson().fromJson(response, JsonObject.class).getAsJsonObject("data");
        pageID = data.get("id").getAsString();
        List<AdvancedStyleData> styles = new Gson().fromJson(data.get("param").getAsString(),
                new TypeToken<List<AdvancedStyleData>>() {
                }.getType());
        // Removing through the Iterator lets sections be dropped while the list is walked, without
        // a ConcurrentModificationException.
        Iterator<AdvancedStyleData> iterator = styles.iterator();
        while (iterator.hasNext()) {
            String type = iterator.next().getType();
            if ("header".equals(type) || "weather".equals(type) || "recently_used".equals(type)) iterator.remove();
        }
        // Clearing before adding keeps a repeated response from doubling the sections.
        sections.clear();
        sections.addAll(styles);
        adapter.notifyDataSetChanged();
    }

    public void destroyFragments() {
        FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
        for (Fragment child : getChildFragmentManager().getFragments()) {
            transaction.remove(child);
        }
        // commitAllowingStateLoss lets the removal go through even after the fragment's state has
        // been saved, where commit would throw.
        transaction.commitAllowingStateLoss();
    }
}
