/*
 * Holds a product reply: one product record of string fields plus two lists, product_bannar and
 * description_image, whose entries are plain strings rather than nested objects.
 */
package com.ixbero.happinesscoming.bean;

import java.util.List;

public class ProducInfoBean extends Basebean {

    public Data data;

    public class Data{

        public product product;

       public class product{
           public String id;
           public String name;
           public String description;
           public String price;
           public String delivery_fee;
           public String option;
           public String product_release;

        }

        public List<String> product_bannar;

        public List<String> description_image;
    }
}
