/*
 * Extends Basebean with a list of Data entries, each pairing one Lesson with a Video list. Lesson
 * and Video are inner classes of Data, so every Video instance is tied to an enclosing Data
 * instance.
 */
package com.ixbero.happinesscoming.bean;

import java.util.List;

public class CurseDetailListBean extends Basebean {
    public List<Data> data;
    public class Data{
        public Lesson Lesson;
        public List<Video> Video;
        public class Video{
            public String id;
            public String num;
            public String p_id;
            public String name;
            public String video_id;
            public String url;
        }
        public class Lesson{
            public String id;
            public String p_id;
            public String name;
            public String sub_link;
        }
    }
}
