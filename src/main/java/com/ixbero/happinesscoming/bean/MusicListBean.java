/*
 * Extends Basebean with a list of Data entries, each carrying id, name, owner, image, created,
 * file and url strings.
 */
package com.ixbero.happinesscoming.bean;

import java.util.List;

public class MusicListBean extends Basebean{
    public List<Data> data;
    public class Data{
        public String id;
        public String name;
        public String owner;
        public String image;
        public String created;
        public String file;
        public String url;
    }
}
