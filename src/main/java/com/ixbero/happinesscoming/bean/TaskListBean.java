/*
 * Holds a list of Data entries, each pairing one level record, whose lock and persent values are
 * strings, with a list of task id and name pairs.
 */
package com.ixbero.happinesscoming.bean;

import java.util.List;

public class TaskListBean extends Basebean {

    public List<Data> data;

    public class Data{

        public level level;

        public List<task> task;
        public class level{

            public String id;
            public String name;
            public String p_id;
            public String sub_link;
            public String lock;
            public String persent;
        }

        public class task{
            public String id;
            public String name;
        }
    }
}
