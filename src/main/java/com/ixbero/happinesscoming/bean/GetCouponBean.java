/*
 * Extends Basebean with a data object pairing a points string with a coupons list. Each coupon has
 * nine String fields, a different set from the coupons type in CouponBean.
 */
package com.ixbero.happinesscoming.bean;

import java.util.List;

public class GetCouponBean extends Basebean {
    public Data data;

    public class Data {
        public String points;
        public List<coupons> coupons;

        public class coupons {
            public String id;
            public String name;
            public String type;
            public String val;
            public String image;
            public String descirbe;
            public String point;
            public String created;
            public String modified;
        }
    }
}
