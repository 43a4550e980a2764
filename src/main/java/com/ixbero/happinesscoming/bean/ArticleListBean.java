/*
 * Extends Basebean with a list of Data entries of ten String fields each; values such as read_num
 * are text and need parsing before any arithmetic.
 */
package com.ixbero.happinesscoming.bean;

import java.util.List;

public class ArticleListBean extends Basebean {
    public List<Data> data;

    public class Data {
        public String id;
        public String name;
        public String image;
        public String descreption;
        public String content;
        public String modified;
        public String created;
        public String small_image;
        public String author;
        public String read_num;
    }
}
