/*
 * Searches news by keyword and lists the matching titles; tapping one hands its Information to
 * NavigateUtils.navigate. search() runs from the search button or the keyboard's search action,
 * requests page 1 for the trimmed keyword and swaps results for the reply. The inline adapter
 * reads results directly, so every change to that list is followed by notifyDataSetChanged.
 */
package com.pelnelix.ventures.tm_qing_news.ui;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.pelnelix.ventures.tm_qing_news.R;
import com.pelnelix.ventures.tm_qing_news.common.Disposables;
import com.pelnelix.ventures.tm_qing_news.common.NavigateUtils;
import com.pelnelix.ventures.tm_qing_news.common.ToastUtils;
import com.pelnelix.ventures.tm_qing_news.network.Api;
import com.pelnelix.ventures.tm_qing_news.pojo.Information;

import java.util.ArrayList;
import java.util.List;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

/**
 * 新闻搜索：输入关键字，列出标题含它的资讯，点开一条即打开它
 */
public class TMNewsSearchActivity extends AppCompatActivity {
    /**
     * Backing list of the inline adapter; it is replaced, never appended, by each search.
     */
    private final List<Information> results = new ArrayList<>();
    private final Disposables disposables = new Disposables();
    private EditText searchEdit;
    private TextView emptyText;
    private RecyclerView.Adapter<RecyclerView.ViewHolder> adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.tm_qing_news_activity_search);
        searchEdit = findViewById(R.id.search_edit);
        emptyText = findViewById(R.id.search_empty);
        findViewById(R.id.search_cancel).setOnClickListener(v -> finish());
        findViewById(R.id.search_button).setOnClickListener(v -> search());
        // Only the keyboard's search action is consumed; other editor actions return false and
        // keep their default handling.
        searchEdit.setOnEditorActionListener((v, actionId, event) -> {
            if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                search();
                return true;
            }
            return false;
        });
        RecyclerView list = findViewById(R.id.search_list);
        list.setLayoutManager(new LinearLayoutManager(this));
        adapter = new RecyclerView.Adapter<RecyclerView.ViewHolder>() {
            @NonNull
            @Override
            public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
                // Reuses the popup list row layout and fills only its tv_title view.
                View row = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_tm_qing_news_popup_list, parent, false);
                return new RecyclerView.ViewHolder(row) {
                };
            }

            @Override
            public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
                Information information = results.get(position);
                ((TextView) holder.itemView.findViewById(R.id.tv_title)).setText(information.informationTitle);
                holder.itemView.setOnClickListener(v -> NavigateUtils.navigate(v.getContext(), information));
            }

            @Override
            public int getItemCount() {
                return results.size();
            }
        };
        list.setAdapter(adapter);
    }

    private void search() {
        String key = searchEdit.getText().toString().trim();
        // An empty or all-space keyword shows a prompt and sends no request.
        if (TextUtils.isEmpty(key)) {
            ToastUtils.showToast(this, "请输入搜索内容");
            return;
        }
        // Only page 1 of the results is ever requested.
        disposables.add(Api.getInstance().service.searchInformation(key, 1)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(result -> {
                    results.clear();
                    // A reply without data or without informations clears the list and shows the
                    // empty message.
                    if (result.data != null && result.data.informations != null) {
                        results.addAll(result.data.informations);
                    }
                    adapter.notifyDataSetChanged();
                    emptyText.setVisibility(results.isEmpty() ? View.VISIBLE : View.GONE);
                }, throwable -> ToastUtils.showToast(this, "搜索失败")));
    }

    @Override
    protected void onDestroy() {
        // Cancels a search still running so its callback does not reach a destroyed activity.
        disposables.clear();
        super.onDestroy();
    }
}
