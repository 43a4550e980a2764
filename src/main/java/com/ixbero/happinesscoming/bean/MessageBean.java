/*
 * Extends Basebean with a list of Data entries, each holding seven Strings, among them
 * customer_id, status and created.
 */
package com.ixbero.happinesscoming.bean;

import java.util.List;

public class MessageBean extends Basebean{
    public List<Data> data;
    public class Data{
        public String id;
        public String customer_id;
        public String name;
        public String content;
        public String status;
        public String created;
        public String image;
    }
}
