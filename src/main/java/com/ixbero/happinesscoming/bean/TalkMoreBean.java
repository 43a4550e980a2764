/*
 * Holds one list object, which is a single record and not a collection, with an id, two
 * single-letter fields and a nested list of ads, each with id, name, cover, type and tip.
 */
package com.ixbero.happinesscoming.bean;

import java.util.List;

public class TalkMoreBean extends Basebean {

    public Data data;

    public class Data {

        public list list;
        public class list {

            public String id;
            public String t;
            public String f;

            public List<ads> ads;
            public class ads{
                public String id;
                public String name;
                public String cover;
                public String type;
                public String tip;
            }
        }
    }
}
