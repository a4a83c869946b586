/*
 * Only the located city and the hot cities appear, in a plain dialog list, without CityPicker's
 * search, alphabet index or full city list. A hot city that is already listed shows once.
 */
package com.zaaach.citypicker;

import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;

import com.zaaach.citypicker.adapter.OnPickListener;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Stand-in for CityPicker (a city-choosing dialog, not served): a plain list of the located city
 * followed by the hot cities; a tap hands the city to the listener and closes the dialog.
 */
public class CityPickerBuilder {

    private FragmentManager fragmentManager;
    private String currentCity;
    private final List<String> hotCities = new ArrayList<>();
    private OnPickListener listener;

    public CityPickerBuilder setFragmentManager(FragmentManager fragmentManager) {
        this.fragmentManager = fragmentManager;
        return this;
    }

    public CityPickerBuilder setCurrentCity(String currentCity) {
        this.currentCity = currentCity;
        return this;
    }

    public CityPickerBuilder setHotCities(String[] cities) {
        hotCities.addAll(Arrays.asList(cities));
        return this;
    }

    public CityPickerBuilder setOnPickListener(OnPickListener listener) {
        this.listener = listener;
        return this;
    }

    public void show() {
        List<String> cities = new ArrayList<>();
        if (currentCity != null && !currentCity.isEmpty()) cities.add(currentCity);
        for (String city : hotCities) if (!cities.contains(city)) cities.add(city);
        PickerDialog dialog = new PickerDialog();
        dialog.cities = cities;
        dialog.listener = listener;
        dialog.show(fragmentManager, "CityPicker");
    }

    /** The dialog listing the cities. */
    public static class PickerDialog extends DialogFragment {
        List<String> cities = new ArrayList<>();
        OnPickListener listener;

        @NonNull
        @Override
        public Dialog onCreateDialog(Bundle savedInstanceState) {
            // Cancel tells the listener nothing here, whereas CityPicker's listener hears
            // onCancel.
            return new AlertDialog.Builder(requireContext())
                    .setTitle("选择城市")
                    .setItems(cities.toArray(new String[0]), (d, which) -> {
                        if (listener != null) listener.onPick(which, cities.get(which));
                    })
                    .setNegativeButton("取消", null)
                    .create();
        }
    }
}
