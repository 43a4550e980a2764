/*
 * Extends Basebean with a data object holding status and order_no strings and a pay_list whose
 * entries each carry name, payment_pfn and img.
 */
package com.ixbero.happinesscoming.bean;

import java.util.List;

public class BuyVIPBean extends Basebean {
    public Data data;
    public class Data{
        public String status;
        public String order_no;
        public List<pay_list> pay_list;
        public class pay_list{
            public String name;
            public String payment_pfn;
            public String img;
        }
    }
}
