/*
 * Extends Basebean with a data object holding a banner list and a talk list, each typed by an
 * inner class of Data. The banner type has the same nineteen fields as the banner types in
 * CourseHomeBean and LifeHomeBean, but the classes are unrelated.
 */
package com.ixbero.happinesscoming.bean;

import java.util.List;

public class HomeBean extends Basebean {
    public Data data;

    public class Data {
        public List<banner> banner;
        public List<talk> talk;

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

        /**
         * Has the same four fields as HomeBeanCopy.Data.talk, yet it is a separate type.
         */
        public class talk {
            public String id;
            public String f;
            public String t;
            public String c;
        }

    }

}
