/*
 * Extends Basebean with a data object holding only a playAuth string.
 */
package com.ixbero.happinesscoming.bean;

public class CourseVideoPlayBean extends Basebean{
    public Data data;
    public class Data{
        public String playAuth;
    }

}
