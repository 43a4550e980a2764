/*
 * Holds recharge choices under Data, each a name, a payment_pfn code and an img string.
 */
package com.ixbero.happinesscoming.bean;

import java.util.List;

public class RechargeSelectBean extends Basebean {

    public Data data;

    public class Data {

        public List<recharge> recharge;

        public class recharge {
            public String name;
            public String payment_pfn;
            public String img;
        }
    }
}
