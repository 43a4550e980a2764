/*
 * Holds a teacher profile reply: one Teacher record, an isF string and a list of courses. Every
 * value, flags and counts included, is a String.
 */
package com.ixbero.happinesscoming.bean;

import java.util.List;

public class TeacherInfoBean extends Basebean {

    public Data data;

    public class Data {

        public Teacher teacher;
        public String isF;

        public List<course> course;

        /**
         * Keeps account identifiers and tokens (qq_account, wx_openid, union_id, rongyun_token) in
         * one flat record with the profile and card fields.
         */
        public class Teacher {
            public String qq_account;
            public String wx_openid;
            public String union_id;
            public String rongyun_token;
            public String telephone;
            public String image;
            public String teacher;
            public String motto;
            public String card_number;
            public String card_a;
            public String card_b;
            public String name;
            public String points;
            public String created;
            public String modified;
            public String del_flg;
            public String id;
            public String true_name;
            public String duties;
            public String company;
            public String age;
            public String status;
            public String confirm;
            public String sex;
            public String vip;
        }

        /**
         * Has the same twelve fields as PasswordHomeBean's course class but is a distinct type, so
         * code written for one cannot take the other without copying.
         */
        public class course {
            public String id;
            public String name;
            public String cate_id;
            public String intro;
            public String image;
            public String cover;
            public String price;
            public String is_vip;
            public String read_num;
            public String created;
            public String modified;
            public String small_image;
        }
    }
}
