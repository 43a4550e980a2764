/*
 * Extends Basebean with a data object holding lid, msg and level_name strings, plus a tasks list
 * whose entries are an id and a name.
 */
package com.ixbero.happinesscoming.bean;

import java.util.List;

public class OpenLevelBean extends Basebean {
    public Data data;

    public class Data {
        public String lid;
        public String msg;
        public String level_name;
        public List<tasks> tasks;

        public class tasks {
            public String id;
            public String name;
        }
    }
}
