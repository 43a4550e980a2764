/*
 * Extends Basebean with a list of Data entries, each an id and a name.
 */
package com.ixbero.happinesscoming.bean;

import java.util.List;

public class ArgListBean extends Basebean {
    public List<Data> data;

    public class Data {
        public String id;
        public String name;
    }
}
