/*
 * Gson fills name and color from a tag entry; the color text is passed on unchanged for the card
 * to parse.
 */
package com.pelnelix.ventures.usercenter.discount_coupon.bean;

/**
 * A label on a goods card, in its colour ("#RRGGBB").
 */
public class DiscountTagBean {

    private String name;
    private String color;

    public String getName() {
        return name;
    }

    public String getColor() {
        return color;
    }
}
