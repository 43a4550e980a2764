/*
 * Extends Basebean with a list of Data entries, each an id, a name and a url.
 */
package com.ixbero.happinesscoming.bean;

import java.util.List;

public class HomeVideoBean extends Basebean {
    public List<Data> data;
    public class Data {
        public String id;
        public String name;
        public String url;
    }
}
