/*
 * Shows a list of plates fetched once from the service and lets the user pick one, returning its
 * id and name to the caller as an activity result. onCreate sets up the title bar and a vertical
 * RecyclerView over platList, starts loadData, then installs the item listener. Tapping a plate
 * with children opens or closes it as a group; tapping a plate without children, or a child inside
 * an open group, ends the screen with RESULT_OK. The request's subscription is kept in disposables
 * and cleared in onDestroy.
 */
package com.ixnevex.matrixnum.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ixnevex.matrixnum.R;
import com.ixnevex.matrixnum.bean.AdvisoryPlat;
import com.ixnevex.matrixnum.bean.BaseResutlList;
import com.ixnevex.matrixnum.binder.adapter.AdvisPlatAdapter;
import com.ixnevex.matrixnum.network.Api;
import com.ixnevex.matrixnum.utils.Disposables;
import com.ixnevex.matrixnum.utils.UITools;
import com.ixnevex.tmkit.dev.track2.AutoTrackerAgent;
import com.pelnelix.ventures.base.TMActivity;
import com.pelnelix.ventures.tools.change_activity.TitleChange;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

public class AdvisoryPlatActivity extends TMActivity {

    private RecyclerView mRecycler;
    private AdvisPlatAdapter platAdapter;
    /**
     * Holds the plate request's subscription so onDestroy can clear it.
     */
    private Disposables disposables = new Disposables();
    /**
     * This same list object is handed to the adapter, so the activity only changes it in place and
     * then notifies the adapter.
     */
    private List<AdvisoryPlat> platList = new ArrayList<>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_advisory_plat);
        // Hides the base title only when this activity is a TitleChange, before the layout's own
        // title bar is set up below.
        if (this instanceof TitleChange){
            ((TitleChange)this).hideTitle();
        }
        UITools.initTitleBar(this, findViewById(R.id.title_container));
        TextView tvTitle = findViewById(R.id.text_title_plat);
        ImageView ivBack = findViewById(R.id.iv_back);
        UITools.setImageColor(ivBack);
        UITools.setTitleColor(tvTitle);
        // The back arrow reports the click to the tracker and finishes without setResult, so the
        // caller receives RESULT_CANCELED and no plate.
        ivBack.setOnClickListener(view -> {
            AutoTrackerAgent.onViewClick(view);
            finish();
        });
        mRecycler = findViewById(R.id.recycler_plat);

        mRecycler.setLayoutManager(new LinearLayoutManager(this));
        platAdapter = new AdvisPlatAdapter(platList);
        mRecycler.setAdapter(platAdapter);

        // The response is delivered through the main-thread scheduler after onCreate returns, so
        // the listener set below is in place before any row can be tapped.
        loadData();

        platAdapter.setOnItemClickLstener(new AdvisPlatAdapter.OnItemClickLstener() {
            @Override
            public void itemListener(int position) {
                // A plate with a non-empty childs list acts as an expandable group. For example,
                // if position 0 is open and position 2 is tapped, the loop sets 0 to false and
                // flips 2 to true; tapping 2 again closes it. After each such tap, only the tapped
                // group can be open.
                if(platList.get(position).childs != null && !platList.get(position).childs.isEmpty()){
                    for (int i=0; i<platList.size(); i++){
                        if(i == position){
                            platList.get(i).isOpen = !platList.get(i).isOpen;
                        }else{
                            platList.get(i).isOpen = false;

                        }
                    }
                    // A full refresh is used because any row's open state may have changed.
                    platAdapter.notifyDataSetChanged();
                }else{
                    // A plate with no children is picked directly, and its plateId and plateName
                    // go back under plate_id and plate_name.
                    Intent intent = new Intent();
                    intent.putExtra("plate_id",platList.get(position).plateId);
                    intent.putExtra("plate_name",platList.get(position).plateName);
                    setResult(RESULT_OK, intent);
                    finish();
                }
            }

            @Override
            public void childListener(int plateId, String plateName) {
                Intent intent = new Intent();
                intent.putExtra("plate_id",plateId);
                intent.putExtra("plate_name",plateName);
                setResult(RESULT_OK, intent);
                finish();
            }
        });

    }

    private void loadData(){
        Disposable subscribe = Api.getInstance().service.getPlats()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<BaseResutlList<AdvisoryPlat>>() {
                    @Override
                    public void accept(BaseResutlList<AdvisoryPlat> resutlList) throws Exception {
                        // A null or empty datas leaves the list unchanged. Otherwise items are
                        // appended, which works because loadData runs only once per onCreate.
                        if(resutlList.datas != null && !resutlList.datas.isEmpty()) {
                            platList.addAll(resutlList.datas);
                            platAdapter.notifyDataSetChanged();
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        // Failures are only logged, and the list stays empty with no retry.
                        throwable.printStackTrace();
                    }
                });
        disposables.add(subscribe);
    }

    @Override
    protected void onDestroy() {
        // Subscriptions are cleared before the base class tears the activity down.
        disposables.clear();
        super.onDestroy();
    }
}
