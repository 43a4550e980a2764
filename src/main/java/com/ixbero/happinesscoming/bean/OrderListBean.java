/*
 * Extends Basebean with a data object wrapping an order list; each entry has eleven String fields.
 * price and total_price are separate fields and both are text, so any arithmetic needs parsing
 * first.
 */
package com.ixbero.happinesscoming.bean;

import java.util.List;

public class OrderListBean extends Basebean {
    public Data data;
    public class Data{
        public List<order> order;

        public class order{
            public String order_id;
            public String status;
            public String status_name;
            public String price;
            public String name;
            public String pid;
            public String total_price;
            public String button;
            public String type;
            public String image;
            public String descrie;
        }

    }
}
