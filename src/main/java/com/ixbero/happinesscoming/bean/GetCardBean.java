/*
 * Extends Basebean with a data object holding a share_url string and a list of entries, each with
 * id, type, image and content.
 */
package com.ixbero.happinesscoming.bean;

import java.util.List;

public class GetCardBean extends Basebean {
    public Data data;

    public class Data {
        public List<list> list;
        public String share_url;

        public class list {
            public String id;
            public String type;
            public String image;
            public String content;
        }
    }
}
