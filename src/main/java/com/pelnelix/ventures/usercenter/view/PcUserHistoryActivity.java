/*
 * Lists the titles of the member's footprints in a plain ArrayAdapter. load asks getFootprintList
 * and replaces the rows. The clear button calls clearHistory, then posts ModifyMemberSuccessEvent
 * on EventBus and reloads. Both read member_code from the stored user, so the screen expects a
 * signed-in member.
 */
package com.pelnelix.ventures.usercenter.view;

import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.pelnelix.ventures.bean.utils.TMSharedPUtil;
import com.pelnelix.ventures.usercenter.R;
import com.pelnelix.ventures.usercenter.base.UCBaseActivity;
import com.pelnelix.ventures.usercenter.base.UCResponse;
import com.pelnelix.ventures.usercenter.event.ModifyMemberSuccessEvent;
import com.pelnelix.ventures.usercenter.server.impl.TMLoginedUserAjaxModelImpl;

import org.greenrobot.eventbus.EventBus;

/**
 * The member's reading history (footprints), newest first, and clearing it.
 */
public class PcUserHistoryActivity extends UCBaseActivity {

    private ArrayAdapter<String> adapter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_uc_list);
        ((TextView) findViewById(R.id.title_tv)).setText(R.string.uc_history);
        // simple_list_item_1 rows show only each footprint's title text.
        adapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1);
        ((ListView) findViewById(R.id.uc_list)).setAdapter(adapter);
        load();
    }

    private void load() {
        String memberCode = TMSharedPUtil.getTMUser(this).getMember_code();
        TMLoginedUserAjaxModelImpl.getInstance(this).getFootprintList(1, memberCode, 50, 0, 1, new UCResponse() {
            @Override
            protected void onAnswer(JsonObject answer) {
                // Clearing first makes each load a full replacement, so reloading after a clear
                // does not append the old rows again.
                adapter.clear();
                // Expects data.list to be an array of objects with a title, and each title becomes
                // one row in the server's order.
                for (JsonElement item : answer.getAsJsonObject("data").getAsJsonArray("list")) {
                    adapter.add(item.getAsJsonObject().get("title").getAsString());
                }
            }

            @Override
            protected void onFailure(String msg) {
                Toast.makeText(PcUserHistoryActivity.this, msg, Toast.LENGTH_LONG).show();
            }
        });
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.back_rl) {
            finish();
        } else if (view.getId() == R.id.uc_list_clear) {
            JsonObject json = new JsonObject();
            json.addProperty("member_code", TMSharedPUtil.getTMUser(this).getMember_code());
            TMLoginedUserAjaxModelImpl.getInstance(this).clearHistory(json.toString(), new UCResponse() {
                @Override
                protected void onAnswer(JsonObject answer) {
                    // Lets listeners on EventBus know the member's data changed, posted before the
                    // reload so they need not wait for it.
                    EventBus.getDefault().post(new ModifyMemberSuccessEvent());
                    // Reloads from the server rather than just emptying the adapter, so the list
                    // shows what the server now holds.
                    load();
                }

                @Override
                protected void onFailure(String msg) {
                    // On failure the old rows stay as they were.
                    Toast.makeText(PcUserHistoryActivity.this, msg, Toast.LENGTH_LONG).show();
                }
            });
        }
    }
}
