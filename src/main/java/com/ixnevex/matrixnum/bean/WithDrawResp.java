/*
 * Carries getWithdraw's answer as data.list of records. Gson fills the private fields by name, and
 * they are read only through getters.
 */
package com.ixnevex.matrixnum.bean;

import java.util.List;

/** A page of an account's withdrawals or gains. */
public class WithDrawResp {

    public DataBean data;

    public static class DataBean {
        public List<ListBean> list;

        /** A record: its kind (content type adopted, 0 withdrawn), amount and time. */
        public static class ListBean {
            private int type;
            /**
             * The amount is kept as the string the server sends.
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
}
