/*
 * Extends Basebean with a list of Data entries whose price, read_num and sales_num are Strings, so
 * sorting them as numbers needs parsing.
 */
package com.ixbero.happinesscoming.bean;

import java.util.List;

public class FrontHotListBean extends Basebean{
    public List<Data>  data;
    public class Data{
        public String id;
        public String name;
        public String image;
        public String type_name;
        public String price;
        public String read_num;
        public String sales_num;
        public String created;
    }
}
