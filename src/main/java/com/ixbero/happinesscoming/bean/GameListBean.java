/*
 * Extends Basebean with a list of Data entries; get_star, level_cnt, lock and percent are all held
 * as Strings.
 */
package com.ixbero.happinesscoming.bean;

import java.util.List;

public class GameListBean extends Basebean {
    public List<Data> data;

    public class Data {
        public String id;
        public String name;
        public String get_star;
        public String level_cnt;
        public String lock;
        public String percent;
    }


}
