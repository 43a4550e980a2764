/*
 * Extends Basebean with a data object wrapping a coupons list; each entry holds seven Strings, so
 * is_del and is_used are checked by comparing text, not booleans.
 */
package com.ixbero.happinesscoming.bean;

import java.util.List;

public class CouponBean extends Basebean{
    public Data data;
    public class Data{
        public List<coupons> coupons;
        public class coupons{
            public String id;
            public String cid;
            public String name;
            public String type;
            public String val;
            public String is_del;
            public String is_used;
        }
    }
}
