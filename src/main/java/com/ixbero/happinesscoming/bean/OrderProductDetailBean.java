/*
 * Extends Basebean with a data object holding order_id, num, one product record, and lists of
 * pay_list and coupon entries. The coupon and pay_list types have the same shapes as those in
 * OrerSignUpDetailBean and OrerVIPDetailBean, but they are distinct classes.
 */
package com.ixbero.happinesscoming.bean;

import java.util.List;

public class OrderProductDetailBean extends  Basebean{
    public Data data;
    public class Data{
        public String order_id;
        public String num;
        public product product;
        public List<pay_list> pay_list;
        public List<coupon> coupon;
        public class coupon{
            public String id;
            public String cid;
            public String name;
            public String type;
            public String val;
            public String is_del;
            public String is_used;
        }
        public class pay_list{
            public String img;
            public String name;
            public String payment_pfn;
        }
        /**
         * num appears both here and on Data, as two separate String fields.
         */
        public class product{
            public String option;
            public String id;
            public String name;
            public String description;
            public String image;
            public String num;
            public String price;
            public String product_release;
            public String delivery_fee;
        }
    }
}
