/*
 * Holds three strings under Data: a name, a code and a url.
 */
package com.ixbero.happinesscoming.bean;

public class UpdataBean extends Basebean {

    public Data data;

    public class Data {

        public String name;
        public String code;
        public String url;
    }
}
