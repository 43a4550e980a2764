/*
 * Extends Basebean with a list of Data entries of six String fields; sub_cnt and vip are text too,
 * not numbers or flags.
 */
package com.ixbero.happinesscoming.bean;

import java.util.List;

public class BindListBean extends Basebean{
    public List<Data> data;
    public class Data{
        public String id;
        public String name;
        public String sub_cnt;
        public String image;
        public String vip;
        public String telephone;
    }
}
