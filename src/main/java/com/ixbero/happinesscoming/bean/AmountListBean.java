/*
 * Extends Basebean with a data object holding an amounts list and a String total; every value is
 * text, so any arithmetic needs parsing first.
 */
package com.ixbero.happinesscoming.bean;

import java.util.List;

public class AmountListBean extends Basebean {
    public Data data;

    public class Data {
        public List<amounts> amounts;
        public String total;

        public class amounts {
            public String order_no;
            public String total;
            public String method;
            public String used;
            public String save;
            public String limit_created;
        }
    }
}
