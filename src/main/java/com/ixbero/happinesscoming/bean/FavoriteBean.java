/*
 * Extends Basebean with a list of Data entries, each carrying fid, lid, name, image, motto and
 * rongyun_token as strings.
 */
package com.ixbero.happinesscoming.bean;

import java.util.List;

public class FavoriteBean extends Basebean {
    public List<Data> data;

    public class Data {
        public String fid;
        public String lid;
        public String name;
        public String image;
        public String motto;
        public String rongyun_token;
    }
}
