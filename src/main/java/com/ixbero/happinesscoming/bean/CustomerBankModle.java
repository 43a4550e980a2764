/*
 * Extends Basebean with a list of Data entries, each holding bank_id, customer_name, card_no and
 * bank_name strings.
 */
package com.ixbero.happinesscoming.bean;

import java.util.List;

public class CustomerBankModle extends Basebean {
    public List<Data> data;

    public class Data {
        public String bank_id;
        public String customer_name;
        public String card_no;
        public String bank_name;
    }
}
