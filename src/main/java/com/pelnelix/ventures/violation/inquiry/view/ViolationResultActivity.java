/*
 * Runs a traffic-violation lookup for one car passed in through the launching Intent, shows the
 * results and writes the summary back into the stored car list. onCreate themes the header and
 * counters and binds an adapter to an empty list. Only when a "carInfo" Parcelable is present does
 * it fill the plate and city labels and call getViolation. In the callback, getViolation fills the
 * same list the adapter already holds, sets the counters and stamps the car with totals and time.
 * It then replaces the matching entry in the saved cars string and finally notifies the adapter.
 */
package com.pelnelix.ventures.violation.inquiry.view;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.ixnevex.tmkit.dev.track2.AutoTrackerAgent;
import com.pelnelix.ventures.api.callback.RxStringCallback;
import com.pelnelix.ventures.bean.utils.TMSharedPUtil;
import com.pelnelix.ventures.violation.inquiry.R;
import com.pelnelix.ventures.violation.inquiry.adapter.ViolationAdapter;
import com.pelnelix.ventures.violation.inquiry.bean.CarBean;
import com.pelnelix.ventures.violation.inquiry.bean.ViolationBean;
import com.pelnelix.ventures.violation.inquiry.model.TMVIModelManager;
import com.pelnelix.ventures.violation.inquiry.utils.StatusBarUtil;
import com.pelnelix.ventures.violation.inquiry.utils.TMVISharePUtil;

import java.util.ArrayList;
import java.util.List;

public class ViolationResultActivity extends Activity {

    private View popLoader;
    private TextView result_null;
    private TextView countTv, moneyTv, scoreTv;
    private ViolationAdapter violationAdapter;
    /**
     * The adapter is built on this exact instance, and getViolation appends to it before calling
     * notifyDataSetChanged, so the field must not be reassigned.
     */
    private List<ViolationBean> violationBeans;
    private ListView result_list;
    private CarBean carBean;
    private int themeColor;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_violation_result);
        // The theme colour is stored as a string; Color.parseColor throws IllegalArgumentException
        // for an unrecognised format, which would abort onCreate.
        themeColor = Color.parseColor(TMSharedPUtil.getTMThemeColor(this));
        violationBeans = new ArrayList<>();
        violationAdapter = new ViolationAdapter(this, violationBeans);
        findViewById(R.id.base_header_rl).setBackgroundColor(themeColor);
        countTv = findViewById(R.id.count_tv);
        countTv.setTextColor(themeColor);
        moneyTv = findViewById(R.id.money_tv);
        moneyTv.setTextColor(themeColor);
        scoreTv = findViewById(R.id.score_tv);
        scoreTv.setTextColor(themeColor);
        ((TextView) findViewById(R.id.title_tv)).setText("违章查询结果");
        RelativeLayout back_rl = findViewById(R.id.back_rl);
        back_rl.setVisibility(View.VISIBLE);
        back_rl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AutoTrackerAgent.onViewClick(v);
                finish();
            }
        });
        TextView chepai_tv = findViewById(R.id.query_chepai);
        TextView city_tv = findViewById(R.id.query_city);
        popLoader = findViewById(R.id.popLoader);
        // The loader is visible from the start and is hidden only by the request callbacks, so
        // without a car in the extras it stays visible.
        popLoader.setVisibility(View.VISIBLE);
        result_null = findViewById(R.id.result_null);
        result_list = findViewById(R.id.result_list);
        result_list.setAdapter(violationAdapter);

        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            carBean = bundle.getParcelable("carInfo");
            if (carBean != null) {
                // The plate is shown upper-cased, but the request and the stored-car match both
                // use getCarNumber unchanged.
                chepai_tv.setText(carBean.getCarNumber().toUpperCase());
                city_tv.setText(carBean.getCityName());
                getViolation();
            }
        }

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Placed in onResume so the translucent status bar is applied again each time the screen
        // returns to the foreground.
        StatusBarUtil.translucentStatusBar(this, true);
    }

    /**
     * Precondition: carBean is non-null, which onCreate checks before calling. Builds the request
     * from the car's plate, VIN, engine number and city and sends it as a JSON string.
     */
    private void getViolation() {
        JsonObject param = new JsonObject();
        param.addProperty("plateNumber", carBean.getCarNumber());
        param.addProperty("vin", carBean.getCarCode());
        param.addProperty("engineNo", carBean.getCarEngineCode());
        param.addProperty("carType", "02");
        param.addProperty("city", carBean.getCityName());
        TMVIModelManager.getInstance(ViolationResultActivity.this).getViolation(param.toString(), new RxStringCallback() {
            @Override
            public void onNext(Object tag, String response) {
                // Hidden first, so the loader is gone even if a later parsing step throws.
                popLoader.setVisibility(View.GONE);
                Gson gson = new Gson();
                JsonObject jsonObject = gson.fromJson(response, JsonObject.class);
                // success picks the branch: on true the data block is read, on false the server's
                // message goes into result_null.
                boolean isSuccess = jsonObject.get("success").getAsBoolean();
                if (isSuccess) {
                    JsonObject data = jsonObject.getAsJsonObject("data");
                    // amount arrives as a string and is parsed to int. Totals default to "0", so
                    // for amount "0" the counters keep their layout text, result_null is shown,
                    // and the car is still saved with "0" fine, points and untreated.
                    int amount = Integer.parseInt(data.get("amount").getAsString());
                    String score = "0";
                    String money = "0";
                    String count = "0";
                    if (amount > 0) {
                        score = data.get("totalPoints").getAsString();
                        money = data.get("totalFine").getAsString();
                        count = data.get("untreated").getAsString();

                        JsonArray array = data.getAsJsonArray("violations");
                        // Each element is deserialized into a ViolationBean and appended to the
                        // list the adapter already holds.
                        for (int i = 0; i < array.size(); i++) {
                            JsonElement element = array.get(i);
                            ViolationBean node = gson.fromJson(element, ViolationBean.class);
                            violationBeans.add(node);
                        }
                        countTv.setText(String.valueOf(count));
                        moneyTv.setText(String.valueOf(money));
                        scoreTv.setText(String.valueOf(score));
                    } else {
                        // 无违章
                        result_null.setVisibility(View.VISIBLE);
                    }

                    // These totals and the current time are stored on carBean in both the
                    // violations and no-violations cases.
                    carBean.setTotalFine(money);
                    carBean.setTotalPoints(score);
                    carBean.setUntreated(count);
                    carBean.setLastUpdateTime(System.currentTimeMillis());
                    String queryCars = TMVISharePUtil.getTMCars(ViolationResultActivity.this);
                    // With no stored car list, nothing is written back.
                    if (!TextUtils.isEmpty(queryCars)){
                        JsonArray carArray = gson.fromJson(queryCars, JsonArray.class);
                        for (JsonElement cars : carArray) {
                            CarBean node = gson.fromJson(cars, CarBean.class);
                            // Matches by exact, case-sensitive plate equality. The first match is
                            // removed and the current carBean, round-tripped through toJson into a
                            // JsonObject, is appended at the end. The break is required because
                            // the array was just modified inside its own iteration. If no plate
                            // matches, the array is saved unchanged.
                            if (node.getCarNumber().equals(carBean.getCarNumber())) {
                                carArray.remove(cars);
                                carArray.add(gson.fromJson(gson.toJson(carBean), JsonObject.class));
                                break;
                            }
                        }
                        TMVISharePUtil.saveTMCars(ViolationResultActivity.this, gson.toJson(carArray));
                    }
                    // Runs after all beans are appended, so the list shows the whole batch at
                    // once.
                    violationAdapter.notifyDataSetChanged();
                } else {
                    String message = jsonObject.get("message").getAsString();
                    result_null.setText(message);
                    result_null.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onError(Object tag, Throwable e) {
                // On error the only change is hiding the loader; no message or empty-state view is
                // shown.
                popLoader.setVisibility(View.GONE);
            }

            @Override
            public void onCancel(Object tag, Throwable cause) {
                popLoader.setVisibility(View.GONE);
            }
        });
    }
}
