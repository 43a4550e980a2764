/*
 * Extends Basebean with a data object holding one level record; its get_star and id values are
 * Strings, so any numeric use needs parsing.
 */
package com.ixbero.happinesscoming.bean;

public class GameLastBean extends Basebean {
    public Data data;

    public class Data {
        public level level;

        public class level {
            public String id;
            public String level_id;
            public String customer_id;
            public String get_star;
            public String modified;
            public String created;
        }
    }
}
