/*
 * Gson fills id and name from a category entry; the id is the value the goods list is requested
 * with.
 */
package com.pelnelix.ventures.usercenter.discount_coupon.bean;

/**
 * A category of the discount goods; id 0 is the hot goods.
 */
public class DiscountTitleBean {

    private int id;
    private String name;

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }
}
