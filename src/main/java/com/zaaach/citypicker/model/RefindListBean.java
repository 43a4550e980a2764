/*
 * Gson target for the course list response, holding a result flag, a message, and data with a list
 * of Course entries whose fields are all kept as strings.
 */
package com.zaaach.citypicker.model;

import java.util.List;

public class RefindListBean {

    /**
     * Checked before the list is shown; when it is false, data is not read.
     */
    public boolean result;
    public String message;

    public Data data;

    public class Data {

        public List<Course> course;

        public class Course {
            public String id;
            public String p_id;
            public String name;
            public String cover;
            public String small_image;
            public String image;
            public String intro;
            public String cate_id;
            public String address;
            public String read_num;
            public String price;
            public String created;
            public String modified;
            public String is_vip;
        }
    }
}
