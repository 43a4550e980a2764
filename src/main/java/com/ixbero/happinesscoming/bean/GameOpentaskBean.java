/*
 * Extends Basebean with a data object holding prev and next strings, one task record and a list of
 * clocks entries, all with String values. task and clocks are inner classes of Data. The field
 * task shares its type's name, so inside Data a bare task in an expression means the field.
 */
package com.ixbero.happinesscoming.bean;

import java.util.List;

public class GameOpentaskBean extends Basebean {
    public Data data;

    public class Data {
        public String prev;
        public String next;
        public task task;
        public List<clocks> clocks;

        public class task {
            public String id;
            public String p_id;
            public String name;
            public String sub_title;
            public String sub_link;
            public String image;
            public String music;
            public String content;
            public String video_id;
            public String file_type;
            public String describe;
        }

        public class clocks {
            public String id;
            public String time;
            public String p_id;
        }
    }
}
