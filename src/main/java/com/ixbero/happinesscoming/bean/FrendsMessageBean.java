/*
 * Extends Basebean with a data object whose F list holds records of id, name, image and
 * rongyun_token strings.
 */
package com.ixbero.happinesscoming.bean;

import java.util.List;

public class FrendsMessageBean extends Basebean {
    public Data data;

    public class Data {
        public List<F> F;
        public class F{
            public String id;
            public String name;
            public String image;
            public String rongyun_token;
        }

    }
}
