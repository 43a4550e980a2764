/*
 * Extends Basebean with a data object carrying three lists, banner, best and hot, each typed by an
 * inner class of Data. None of the lists is initialized here, so each stays null until it is
 * assigned.
 */
package com.ixbero.happinesscoming.bean;

import java.util.List;

public class LifeHomeBean extends Basebean {
    public Data data;

    public class Data {
        public List<banner> banner;
        public List<Best> best;
        public List<hot> hot;

        public class hot {
            public String id;
            public String name;
            public String image;
            public String modified;
            public String sales_num;
            public String read_num;
            public String created;
        }

        /**
         * Has the same seven fields as hot, but Best and hot are separate types, so one list
         * cannot be assigned to the other without copying.
         */
        public class Best {
            public String id;
            public String name;
            public String image;
            public String modified;
            public String sales_num;
            public String read_num;
            public String created;
        }

        /**
         * Has the same field set as the banner types in HomeBean and CourseHomeBean.
         */
        public class banner {
            public String id;
            public String name;
            public String course_id;
            public String game;
            public String pass;
            public String product_id;
            public String article_id;
            public String url;
            public String describ;
            public String image;
            public String small_image;
            public String large_image;
            public String type;
            public String liuyao;
            public String xinyu;
            public String music;
            public String content;
            public String created;
            public String modified;
        }
    }
}
