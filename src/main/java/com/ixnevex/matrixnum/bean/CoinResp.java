/*
 * A page of gold records.
 */
package com.ixnevex.matrixnum.bean;

import java.util.List;

/** A page of an account's gold records. */
public class CoinResp {

    public List<GoldCoin> data;

    /** A gold record: its kind (content type adopted, 99 changed, else withdrawn), amount and time. */
    public static class GoldCoin {
        private int type;
        /**
         * The amount is kept as text, as sent.
         */
        private String number;
        private String create_time;

        public int getType() {
            return type;
        }

        public String getNumber() {
            return number;
        }

        public String getCreate_time() {
            return create_time;
        }
    }
}
