/*
 * Extends Basebean with a data object holding a single F record, not a list, made of seven String
 * fields including vip.
 */
package com.ixbero.happinesscoming.bean;

public class FindFrendBean extends Basebean{
    public Data data;
    public class Data{
        public F F;
        public class F{
            public String id;
            public String name;
            public String image;
            public String motto;
            public String city_name;
            public String telephone;
            public String vip;
        }
    }
}
