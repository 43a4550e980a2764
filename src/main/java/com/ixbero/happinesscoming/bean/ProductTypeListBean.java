/*
 * Holds a list of id and name entries, each with a select string initialised to empty.
 */
package com.ixbero.happinesscoming.bean;

import java.util.List;

public class ProductTypeListBean extends Basebean {

    public List<Data> data;

    public class Data{

        public String id;
        public String name;
        public String select="";
    }
}
