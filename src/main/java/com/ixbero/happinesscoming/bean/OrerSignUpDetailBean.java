/*
 * Extends Basebean with a data object holding coupon and pay_list lists plus one detail record.
 * detail holds three records, SingUp, Order and Course, each an inner class nested two levels
 * down. Reaching a value therefore takes a path such as data.detail.Order.pay_price, and any step
 * on that path can be null. Every leaf value is a String.
 */
package com.ixbero.happinesscoming.bean;

import java.util.List;

public class OrerSignUpDetailBean extends Basebean{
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
         * Each field has the same name as its type, so inside this class a bare name like Order in
         * an expression means the field, not the class; Java prefers the variable when the names
         * obscure each other.
         */
        public class detail{
            public SingUp SingUp;
            public Order Order;
            public Course Course;
            /**
             * Holds its own telephone, true_name, sex and age as Strings, apart from any customer
             * record.
             */
            public class SingUp{
                public String id;
                public String code;
                public String md5;
                public String qrcode;
                public String order_id;
                public String customer_id;
                public String course_id;
                public String telephone;
                public String true_name;
                public String sex;
                public String age;
                public String course_name;
                public String status;
                public String created;
                public String modified;
            }
            /**
             * Has 25 String fields; price, pay_price, shipping_fee, reduced_price and plugin_price
             * are all text, so they must be parsed before any sum is taken.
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
            /**
             * Carries customer_id like CourseListBean's Course, but has no lecturer_id, password,
             * telephone or customer_name, so the two types are not interchangeable.
             */
            public class Course{
                public String id;
                public String cate_id;
                public String p_id;
                public String name;
                public String sub_link;
                public String url;
                public String image;
                public String small_image;
                public String read_num;
                public String price;
                public String customer_id;
                public String address;
                public String number;
                public String limit;
                public String is_vip;
                public String cover;
                public String created;
                public String modified;
                public String province_id;
                public String city_id;
                public String area_id;
                public String intro;
                public String street;
                public String start_time;
                public String end_time;
                public String open_time;
            }
        }
    }
}
