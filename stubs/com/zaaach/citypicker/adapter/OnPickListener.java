/*
 * Only the city's name is given here; CityPicker's listener gets a City and also hears locate and
 * cancel.
 */
package com.zaaach.citypicker.adapter;

/**
 * Stand-in for CityPicker's pick listener (the library isn't served): the city chosen and its
 * place in the list.
 */
public interface OnPickListener {
    void onPick(int position, String city);
}
