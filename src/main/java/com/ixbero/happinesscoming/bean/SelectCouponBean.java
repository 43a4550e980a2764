/*
 * Holds one value, pay_price, as a String inside Data.
 */
package com.ixbero.happinesscoming.bean;

public class SelectCouponBean extends Basebean {

    public Data data;

    public class Data{

        public String pay_price;
    }
}
