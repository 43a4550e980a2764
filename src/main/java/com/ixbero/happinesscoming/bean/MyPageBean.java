/*
 * Extends Basebean with a data object pairing one User record with an int notify. All User fields
 * are Strings, so values such as points, vip and vip_limit need parsing or text comparison before
 * use.
 */
package com.ixbero.happinesscoming.bean;

public class MyPageBean extends Basebean {
    public Data data;

    public class Data {
        public User user;
        /**
         * As an int, notify reads 0 when never set, which cannot be told apart from an explicit
         * zero.
         */
        public int notify;

        /**
         * Holds more fields than the customer types in LoginBean and CourseDetailBean, adding
         * vip_limit, staff, kefu and city_name among others.
         */
        public class User {
            public String id;
            public String union_id;
            public String qq_account;
            public String name;
            public String true_name;
            public String telephone;
            public String sex;
            public String age;
            public String motto;
            public String rongyun_token;
            public String card_number;
            public String company;
            public String duties;
            public String teacher;
            public String vip;
            public String image;
            public String card_a;
            public String card_b;
            public String points;
            public String status;
            public String created;
            public String modified;
            public String confirm;
            public String password;
            public String vip_limit;
            public String alipay_name;
            public String alipay_account;
            public String staff;
            public String crcode;
            public String del_flg;
            public String wx_openid;
            public String city_name;
            public String kefu;
        }
    }

}
