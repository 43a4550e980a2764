/*
 * Extends Basebean with the same outer layout as OrerSignUpDetailBean: coupon and pay_list lists
 * plus a detail record. Here, though, detail holds a Vip record and an Order record instead of
 * sign-up and course records. All leaf values are Strings.
 */
package com.ixbero.happinesscoming.bean;

import java.util.List;

public class OrerVIPDetailBean extends Basebean{
    public Data data;
    public class Data{
        public List<coupon> coupon;
        public  detail detail;
        public List<pay_list> pay_list;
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
         * As in the sign-up detail, the field names equal the type names, so a bare Vip or Order
         * in an expression inside detail resolves to the field.
         */
        public class detail{
            public Vip Vip;
            public Order Order;
            /**
             * start_date, limit_date and during are plain Strings, so any date or duration
             * arithmetic requires parsing them first.
             */
            public class Vip{
                public String id;
                public String customer_id;
                public String start_date;
                public String during;
                public String limit_date;
                public String name;
                public String image;
                public String status;
                public String order_id;
                public String created;
                public String modified;
            }
            /**
             * Has the same field list as the Order type in OrerSignUpDetailBean, yet the two are
             * distinct inner classes and cannot be assigned to each other.
             */
            public class Order{
                public String id;
                public String order_id;
                public String hostname;
                public String customer_id;
                public String shipping_name;
                public String shipping_telphone;
                public String shipping_zone;
                public String shipping_city;
                public String shipping_street;
                public String shipping_detail;
                public String price;
                public String pay_price;
                public String shipping_fee;
                public String reduced_price;
                public String memo;
                public String payment_method;
                public String payment_pfn;
                public String ip_address;
                public String user_agent;
                public String order_status;
                public String type;
                public String coupon_id;
                public String plugin_price;
                public String created;
                public String modified;
            }
        }
    }
}
