/*
 * Extends Basebean with a data object whose address list holds records of eight String fields;
 * address is an inner class of Data.
 */
package com.ixbero.happinesscoming.bean;

import java.util.List;

public class AddListBean extends Basebean {
    public Data data;
    public class Data{
        public List<address> address;

        public class address{
            public String city;
            public String detail;
            public String id;
            public String name;
            public String primary;
            public String province;
            public String telephone;
            public String zone;
        }
    }
}
