/*
 * Extends Basebean with a data object wrapping a single customer record whose fields are all
 * Strings. That record is an inner class of Data and is separate from the Customer types in other
 * beans.
 */
package com.ixbero.happinesscoming.bean;

public class LoginBean extends Basebean {
    public Data data;
    public class Data{
        public Customer customer;
        public class Customer{
            public String id;

            public String company;
            public String confirm;
            public String created;
            public String del_flg;
            public String duties;
            public String modified;
           public String  motto;
            public String   name;
            public String   points;
            public String   qq_account;
            public String   rongyun_token;
            public String   sex;
            public String   status;
            public String   teacher;
            public String   telephone;
            public String   true_name;
            public String   union_id;
            public String   vip;
            public String   wx_openid;
            public String   age;
            public String   card_a;
            public String   card_b;
            public String   card_number;
            public String   image;
            /**
             * image_url sits alongside image; the Customer type in CourseDetailBean has image but
             * no image_url, so values cannot be moved between them one to one.
             */
            public String   image_url;
        }
    }
}
