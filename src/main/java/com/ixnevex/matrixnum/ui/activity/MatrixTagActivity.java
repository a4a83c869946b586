/*
 * Lets the user pick tags from a server list and return the picked ones to the calling screen. On
 * create, it reads a request type and a list of already chosen groups from the intent. It then
 * fetches the user's matrix id, uses that id with the type to fetch the tag groups, and marks as
 * checked each group whose id matches a checked incoming one. Pressing confirm sends back only the
 * checked groups. The network subscription is kept in a container that is cleared when the
 * activity is destroyed.
 */
package com.ixnevex.matrixnum.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ixnevex.matrixnum.R;
import com.ixnevex.matrixnum.bean.GroupResp;
import com.ixnevex.matrixnum.bean.MatrixIdResp;
import com.ixnevex.matrixnum.bean.TResult;
import com.ixnevex.matrixnum.binder.adapter.MatrixTagAdapter;
import com.ixnevex.matrixnum.config.ServerConfig;
import com.ixnevex.matrixnum.network.Api;
import com.ixnevex.matrixnum.utils.Disposables;
import com.ixnevex.matrixnum.utils.UITools;
import com.ixnevex.tmkit.dev.track2.AutoTrackerAgent;
import com.pelnelix.ventures.base.TMActivity;
import com.pelnelix.ventures.tools.change_activity.TitleChange;

import io.reactivex.ObservableSource;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

public class MatrixTagActivity extends TMActivity {
    private RecyclerView recyclerView;
    private Disposables disposables = new Disposables();
    private MatrixTagAdapter tagAdapter;

    private ArrayList<GroupResp> groupResps;

    private int type;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.matriax_activity_matrix_tag);
        // The base title is hidden only when the runtime class implements TitleChange, because
        // this layout draws its own title bar.
        if (this instanceof TitleChange) {
            TitleChange titleChange = (TitleChange) this;
            titleChange.hideTitle();
        }
        UITools.initTitleBar(this, findViewById(R.id.title_container));
        ImageView ivBack = findViewById(R.id.iv_back);
        TextView tvTitle = findViewById(R.id.title);
        TextView tvSure = findViewById(R.id.tv_sure);
        recyclerView = findViewById(R.id.recyclerView);
        UITools.setImageColor(ivBack);
        UITools.setTitleColor(tvTitle);
        UITools.setTitleColor(tvSure);

        // The type defaults to 0 when the caller sets no "type" extra, and it is later passed to
        // the tag request.
        type = getIntent().getIntExtra("type", 0);

        ivBack.setOnClickListener(v -> {
            AutoTrackerAgent.onViewClick(v);
            finish();
        });

        tvSure.setOnClickListener(v -> {
            AutoTrackerAgent.onViewClick(v);
            // Returns without setting a result if the adapter is not yet set.
            if (tagAdapter == null) {
                return;
            }
            List<GroupResp> list = tagAdapter.getGroupRespList();
            // Shadows the field; the loop keeps only checked items, so with none checked an empty
            // list is still returned.
            ArrayList<GroupResp> groupResps = new ArrayList<>();
            for (int k = 0; k < list.size(); k++) {
                if (list.get(k).isChecked) {
                    groupResps.add(list.get(k));
                }
            }

            Intent intent = new Intent();
            intent.putParcelableArrayListExtra("datas", groupResps);
            // Callers must check for result code 11002, not RESULT_OK, to read the "datas" list.
            setResult(11002, intent);
            finish();
        });

        // These incoming groups only seed the checked state of the fetched list and are never
        // shown directly.
        groupResps = getIntent().getParcelableArrayListExtra("datas");
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        tagAdapter = new MatrixTagAdapter();
        recyclerView.setAdapter(tagAdapter);
        loadData();
    }

    private void loadData () {
        // The matrix id request runs on the io scheduler, and the tag request is chained on it, so
        // the tags are fetched only after the id arrives.
        Disposable disposable = Api.getInstance().service.getMatrixId(ServerConfig.getUserId(this))
                .subscribeOn(Schedulers.io())
                .flatMap(new Function<TResult<MatrixIdResp>, ObservableSource<TResult<List<GroupResp>>>>() {
                    @Override
                    public ObservableSource<TResult<List<GroupResp>>> apply(TResult<MatrixIdResp> resp) throws Exception {
                        if (resp.data != null) {
                            // Tags are requested with the matrix id from the first response and
                            // the type from the intent.
                            return Api.getInstance().service.getTagResp(resp.data.matrixId, type);
                        }
                        return null;
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<TResult<List<GroupResp>>>() {
                    @Override
                    public void accept(TResult<List<GroupResp>> result) throws Exception {
                        // A null or empty result leaves the list unchanged.
                        if (result == null || result.data == null || result.data.isEmpty()) {
                            return;
                        }

                        // Copies the checked flag by matching id. For example, if incoming id 7
                        // was checked, fetched id 7 starts checked, while fetched groups with no
                        // match keep their server value.
                        for (int i = 0; i < result.data.size(); i++) {
                            for (int j = 0; j < groupResps.size(); j++) {
                                if (result.data.get(i).id == groupResps.get(j).id) {
                                    result.data.get(i).isChecked = groupResps.get(j).isChecked;
                                }
                            }
                        }

                        // The merged groups are appended to whatever the adapter already holds.
                        tagAdapter.addList(result.data);
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        // Failures are only printed, so the list stays empty with no message to
                        // the user.
                        throwable.printStackTrace();
                    }
                });
        disposables.add(disposable);
    }

    @Override
    protected void onDestroy() {
        // Clearing before super stops pending callbacks from updating the adapter after the
        // activity is gone.
        disposables.clear();
        super.onDestroy();
    }
}
