/*
 * Shows the topics in a four-column grid built in code. onCreateView creates the grid and its
 * adapter. onResume, which always follows it, asks for the topics and hands the parsed data list
 * to the adapter.
 */
package com.tm.zl01xsq_yrpwrmodule.activitys.topic.home;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.google.gson.JsonParser;
import com.google.gson.reflect.TypeToken;
import com.pelnelix.ventures.api.RxSubscriber;
import com.pelnelix.ventures.api.TMApiManager;
import com.pelnelix.ventures.api.callback.RxStringCallback;
import com.tm.zl01xsq_yrpwrmodule.utils.TopicApiService;

import java.util.List;

/**
 * The topic grid, four to a row: the server's topics, then 添加话题 (查看更多 past seven). It asks
 * for them each time it shows, so a topic just added is there on coming back.
 */
public class TopicHomeFragment extends Fragment {

    /**
     * Created in onCreateView and used by the response callback, which relies on onCreateView
     * having run first.
     */
    private RecyAdapter adapter;

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        RecyclerView grid = new RecyclerView(requireActivity());
        grid.setLayoutManager(new GridLayoutManager(requireActivity(), 4));
        adapter = new RecyAdapter(requireActivity());
        grid.setAdapter(adapter);
        return grid;
    }

    @Override
    public void onResume() {
        super.onResume();
        TMApiManager api = TMApiManager.forBaseUrl(requireActivity());
        api.call(api.create(TopicApiService.class).getTopics(), new RxSubscriber("/api/Topic/getTopics", new RxStringCallback() {
            @Override
            public void onNext(Object tag, String response) {
                // The data member is read as a list of topics through a TypeToken, because a
                // generic List type can't be named with a class literal.
                adapter.setList(new Gson().<List<TopicGridBean>>fromJson(JsonParser.parseString(response).getAsJsonObject().get("data"),
                        new TypeToken<List<TopicGridBean>>() {
                        }.getType()));
            }

            @Override
            public void onError(Object tag, Throwable e) {
                // The check skips the toast when the fragment has already left its activity by the
                // time the failure arrives.
                if (getContext() != null) Toast.makeText(getContext(), "网络错误", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onCancel(Object tag, Throwable e) {
            }
        }));
    }
}
