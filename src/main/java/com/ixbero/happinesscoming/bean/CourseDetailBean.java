/*
 * Extends Basebean with a data object that pairs one Course record and one Customer record with
 * top-level media and access values. Course and Customer are inner classes of Data. Each one
 * therefore needs a Data instance to be created, and each is a separate type from the same-named
 * classes in other beans. Most values are Strings; vip_button is an int and singup a boolean, so
 * they read 0 and false when unset.
 */
package com.ixbero.happinesscoming.bean;

public class CourseDetailBean extends Basebean {
    public Data data;
    public class Data{
        /**
         * Course and Customer are fields named after their own types; inside Data, a bare name in
         * an expression resolves to the field, because Java prefers the variable when the names
         * obscure each other.
         */
        public Course Course;
        public Customer Customer;
        /**
         * Unlike the String flags inside Course and Customer, this is an int, so checks on it
         * compare numbers.
         */
        public int vip_button;
        public String vid;
        public String video_id;
        public String music;
        public String url;
        public boolean singup;
        /**
         * Has the same field list as CourseHomeBean.Data.Course, but the two types are unrelated,
         * so values must be copied field by field between them.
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
            public String lecturer_id;
            public String intro;
            public String street;
            public String start_time;
            public String end_time;
            public String open_time;
        }
        public class Customer{
            public String id;
            public String union_id;
            public String wx_openid;
            public String qq_account;
            public String name;
            public String true_name;
            public String password;
            public String telephone;
            public String status;
            public String confirm;
            public String image;
            public String sex;
            public String age;
            public String motto;
            public String points;
            public String rongyun_token;
            public String card_a;
            public String card_b;
            public String card_number;
            public String company;
            public String duties;
            public String teacher;
            public String vip;
            public String del_flg;
            public String created;
            public String modified;
        }
    }
}
