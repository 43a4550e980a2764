/*
 * Extends Basebean with a data object holding one user record, a list of entries of the inner
 * class list, and user_num and user_p strings. The field declared as List<list> uses
 * java.util.List for the collection and the inner class list for its elements. Java names are
 * case-sensitive, so the two do not clash.
 */
package com.ixbero.happinesscoming.bean;

import java.util.List;

public class PaihangBean extends Basebean {
    public Data data;

    public class Data {
        public user user;
        public List<list> list;
        public String user_num;
        public String user_p;

        /**
         * num and point are Strings, so ordering entries by them as numbers requires parsing each
         * value.
         */
        public class list {
            public String id;
            public String name;
            public String motto;
            public String vip;
            public String confirm;
            public String image;
            public String num;
            public String point;
        }

        /**
         * Has 26 String fields and, unlike MyPageBean's User, no vip_limit, staff or kefu.
         */
        public class user {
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
            public String card_a;
            public String card_b;
            public String card_number;
            public String company;
            public String duties;
            public String teacher;
            public String vip;
            public String del_flg;
            public String confirm;
            public String created;
            public String modified;
            public String city_name;
            public String image;
            public String wx_openid;
            public String status;
            public String points;
        }
    }
}
