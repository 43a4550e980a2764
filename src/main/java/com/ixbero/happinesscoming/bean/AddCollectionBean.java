package com.ixbero.happinesscoming.bean;

import java.util.List;

/**
 * Reply of the favourite lists (courses, products, listening, health games, articles, hot and
 * best items). Each list fills only the fields of its kind.
 */
public class AddCollectionBean extends Basebean {

    public List<Data> data;

    public class Data {
        public String id;
        public String cid;
        public String tid;
        public String name;
        public String image;
        public String small_image;
        public String read_num;
        public String cate_id;
        public String is_vip;
        public String price;
        public String type_name;
        public String sales_num;
        public String file;
        public String owner;
        public String open;
        public String star;
        public String num;
        public String created;

        public String getCid() {
            return cid;
        }

        public String getTid() {
            return tid;
        }

        public String getOpen() {
            return open;
        }

        public void setOpen(String open) {
            this.open = open;
        }
    }
}
