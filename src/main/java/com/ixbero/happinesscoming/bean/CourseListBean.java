/*
 * Extends Basebean with a data object whose course list holds Course records made entirely of
 * String fields. Price, time and id values are all text, so sorting or comparing them as numbers
 * requires parsing each one first, and parsing fails on null or non-numeric text.
 */
package com.ixbero.happinesscoming.bean;

import java.util.List;

public class CourseListBean extends  Basebean{
    public Data data;
    public class Data{
        public List<Course> course;
        /**
         * Differs from the Course types in CourseDetailBean and CourseHomeBean by also holding
         * customer_id, password, telephone and customer_name, so it cannot stand in for them.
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
            public String password;
            public String telephone;
            public String customer_name;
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
    }
}
