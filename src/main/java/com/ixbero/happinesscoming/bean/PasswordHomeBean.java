/*
 * Holds a home-screen reply as one Data object with three lists: banner entries, hot items and
 * courses. Every leaf value, counts and ids included, is kept as a String, so callers parse
 * numbers themselves. The nested types are non-static inner classes, so each instance is tied to
 * an instance of its enclosing class.
 */
package com.ixbero.happinesscoming.bean;

import java.util.List;

public class PasswordHomeBean extends Basebean {

    public Data data;

    public class Data {

        public List<banner> banner;
        /**
         * Carries the same target fields (course_id, product_id, article_id, music, pass, game,
         * xinyu, liuyao) that ClassFragment checks for non-empty values to choose a screen, plus
         * large_image, which that fragment shows as the banner picture.
         */
        public class banner {
            public String id;
            public String name;
            public String image;
            public String type;
            public String course_id;
            public String product_id;
            public String article_id;
            public String created;
            public String modified;
            public String large_image;
            public String small_image;
            public String music;
            public String game;
            public String pass;
            public String xinyu;
            public String liuyao;
            public String url;
            public String describ;
            public String content;
        }

        public List<hot> hot;
        public class hot {
            public String id;
            public String name;
            public String image;
            public String read_num;
            public String created;
            public String modified;
        }

        public List<course> course;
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
