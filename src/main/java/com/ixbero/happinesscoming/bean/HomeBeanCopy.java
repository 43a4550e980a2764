/*
 * Extends Basebean with the same banner and talk list layout as HomeBean, but its banner type has
 * thirteen fields instead of nineteen.
 */
package com.ixbero.happinesscoming.bean;

import java.util.List;

public class HomeBeanCopy extends Basebean {
    public Data data;

    public class Data {
        public List<banner> banner;
        public List<talk> talk;

        /**
         * Lacks game, pass, article_id, liuyao, xinyu and music, so code that reads those fields
         * must use the HomeBean banner type instead.
         */
        public class banner {
            public String id;
            public String name;
            public String url;
            public String describ;
            public String image;
            public String small_image;
            public String large_image;
            public String type;
            public String product_id;
            public String course_id;
            public String content;
            public String created;
            public String modified;
        }

        public class talk {
            public String id;
            public String f;
            public String t;
            public String c;
        }

    }

}
