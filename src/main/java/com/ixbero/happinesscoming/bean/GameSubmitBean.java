/*
 * Extends Basebean with a data object of five strings: days, comp_cnts, complate, lid and gid.
 */
package com.ixbero.happinesscoming.bean;

public class GameSubmitBean extends Basebean {
    public Data data;

    public class Data {
        public String days;
        public String comp_cnts;
        public String complate;
        public String lid;
        public String gid;
    }
}
