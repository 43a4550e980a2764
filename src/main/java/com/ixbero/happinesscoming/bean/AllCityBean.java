/*
 * Extends Basebean with a data object whose citys member sorts City_Item records into separate
 * lists, one field for each letter from A to Z. A caller that wants every city must read all 26
 * fields in turn, because no list or map gathers them together.
 */
package com.ixbero.happinesscoming.bean;

import java.util.List;

public class AllCityBean extends Basebean {
    public Data data;

    public class Data {
        public Citys citys;

        /**
         * None of these fields is set here, so each stays null until assigned; check each one for
         * null before iterating it.
         */
        public class Citys {
            public List<City_Item> A;
            public List<City_Item> B;
            public List<City_Item> C;
            public List<City_Item> D;
            public List<City_Item> E;
            public List<City_Item> F;
            public List<City_Item> G;
            public List<City_Item> H;
            public List<City_Item> I;
            public List<City_Item> J;
            public List<City_Item> K;
            public List<City_Item> L;
            public List<City_Item> M;
            public List<City_Item> N;
            public List<City_Item> O;
            public List<City_Item> P;
            public List<City_Item> Q;
            public List<City_Item> R;
            public List<City_Item> S;
            public List<City_Item> T;
            public List<City_Item> U;
            public List<City_Item> V;
            public List<City_Item> W;
            public List<City_Item> X;
            public List<City_Item> Y;
            public List<City_Item> Z;

            /**
             * All five fields are Strings, including open and hot, so any test on them compares
             * text rather than booleans or numbers.
             */
            public class City_Item{
                public String id;
                public String name;
                public String open;
                public String hot;
                public String zone_code;
            }

        }
    }
}
