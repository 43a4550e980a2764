/*
 * Extends Basebean with a list of Data entries, each carrying id, name and image strings.
 */
package com.ixbero.happinesscoming.bean;

import java.util.List;

public class ComMessageBean extends Basebean {
    public List<Data> data;
    public class Data{
        public String id;
        public String name;
        public String image;
    }
}
