/*
 * Extends Basebean with a data object carrying three lists, banner, course and article, each typed
 * by its own inner class of Data. None of the lists is initialized here, so a consumer should
 * treat any of them as possibly null. The nested types repeat field sets found in other beans, but
 * they are distinct classes and cannot be passed where those other types are expected.
 */
package com.ixbero.happinesscoming.bean;

import java.util.List;

public class CourseHomeBean extends Basebean{
    public Data data;
    public class Data{
        public List<Banner> banner;
        public List<Course>  course;
        public List<Article> article;
        /**
         * Has the same nineteen fields as the banner types in HomeBean and LifeHomeBean, yet it is
         * a different type, so code shared between these beans must map the fields itself.
         */
        public class Banner{
            public String id;
            public String name;
            public String course_id;
            public String game;
            public String pass;
            public String product_id;
            public String article_id;
            public String url;
            public String describ;
            public String image;
            public String small_image;
            public String large_image;
            public String type;
            public String liuyao;
            public String xinyu;
            public String music;
            public String content;
            public String created;
            public String modified;
        }
        /**
         * Has the same ten String fields as ArticleListBean.Data, so an article from either bean
         * can be copied across one field at a time.
         */
        public class Article{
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
        public class Course{
            public String id;
            public String cate_id;
            public String p_id;
            public String name;
            public String sub_link;
            public String url;
            public String image;
            public String small_image;
            public String read_num;
            public String price;
            public String address;
            public String number;
            public String limit;
            public String is_vip;
            public String cover;
            public String created;
            public String modified;
            public String province_id;
            public String city_id;
            public String area_id;
            public String lecturer_id;
            public String intro;
            public String street;
            public String start_time;
            public String end_time;
            public String open_time;
            }
    }
}
