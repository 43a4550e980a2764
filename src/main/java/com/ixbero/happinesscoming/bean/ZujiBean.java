/*
 * Holds a list of entries, each with id, name, type, type_name, image and time strings.
 */
package com.ixbero.happinesscoming.bean;

import java.util.List;

public class ZujiBean extends Basebean {

    public List<Data> data;

    public class Data{

        public String id;
        public String name;
        public String type;
        public String type_name;
        public String image;
        public String time;
    }
}
