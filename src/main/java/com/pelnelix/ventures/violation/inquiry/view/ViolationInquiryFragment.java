/*
 * Builds a CarBean from the four trimmed text fields when the query button is tapped. It then
 * saves the car into the stored JSON array, first removing any car with the same plate, and
 * finally opens ViolationResultActivity with the car as the "carInfo" extra. A re-queried plate
 * moves to the end of the array, so the newest query is always last.
 */
package com.pelnelix.ventures.violation.inquiry.view;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import androidx.fragment.app.Fragment;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.ixnevex.tmkit.dev.track2.AutoTrackerAgent;
import com.pelnelix.ventures.violation.inquiry.R;
import com.pelnelix.ventures.violation.inquiry.bean.CarBean;
import com.pelnelix.ventures.violation.inquiry.utils.TMVISharePUtil;

/**
 * The car inquiry: the typed car (plate, city, frame and engine numbers) is kept in the stored
 * cars, in place of one with the same plate, and its violations are shown by ViolationResultActivity.
 */
public class ViolationInquiryFragment extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_violation_inquiry, container, false);
        // The whole read, update and save sequence runs on every tap.
        view.findViewById(R.id.query_btn).setOnClickListener(v -> {
            AutoTrackerAgent.onViewClick(v);
            CarBean car = new CarBean(text(view, R.id.car_number_et), text(view, R.id.car_city_et),
                    text(view, R.id.car_code_et), text(view, R.id.car_engine_et));
            Gson gson = new Gson();
            String stored = TMVISharePUtil.getTMCars(requireContext());
            // An empty store starts a new array; otherwise the stored text is parsed as a JSON
            // array.
            JsonArray cars = TextUtils.isEmpty(stored) ? new JsonArray() : gson.fromJson(stored, JsonArray.class);
            for (JsonElement node : cars) {
                // Plates are compared exactly after trimming, so "A1" and "a1" are two cars.
                if (car.getCarNumber().equals(node.getAsJsonObject().get("carNumber").getAsString())) {
                    cars.remove(node);
                    // Stops the loop right after the removal, so iteration doesn't go on over the
                    // changed array; at most one match is removed.
                    break;
                }
            }
            // The car's fields become a JSON object keyed by field name; its totals stay null
            // until a result sets them.
            cars.add(gson.toJsonTree(car));
            TMVISharePUtil.saveTMCars(requireContext(), gson.toJson(cars));
            startActivity(new Intent(requireContext(), ViolationResultActivity.class).putExtra("carInfo", car));
        });
        return view;
    }

    private static String text(View view, int id) {
        // Trims the field's text, so input with only spaces becomes "".
        return ((EditText) view.findViewById(id)).getText().toString().trim();
    }
}
