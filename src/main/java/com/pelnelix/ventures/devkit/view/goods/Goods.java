/*
 * Serializable holder for one recommended goods item, so it can be put in an Intent or a Bundle.
 */
package com.pelnelix.ventures.devkit.view.goods;

import java.io.Serializable;

/**
 * A goods item the floating card recommends: name, price as shown, picture, and the page that sells it.
 */
public class Goods implements Serializable {

    public String goodsName;
    public String price;
    public String goodsImg;
    public String goodsExternalUrl;
}
