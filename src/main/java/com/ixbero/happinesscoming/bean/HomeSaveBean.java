/*
 * A plain holder with a getter and setter per field, and nothing validates it. The ads field
 * reuses the ad type of TalkMoreBean's list, so a card entry can carry that reply's ads as they
 * are.
 */
package com.ixbero.happinesscoming.bean;

import java.util.List;

/**
 * One entry of the home chat feed (Config.list). int_title is the entry's kind: 101 time,
 * 102 talk text, 103 the user's own reply, 104 a card of ads.
 */
public class HomeSaveBean {

    /**
     * Holds one of the kind codes listed above; nothing here checks the value against them.
     */
    private int int_title;
    private String id;
    private String c;
    private String t;
    private String f;
    private String headimage;
    /**
     * Stays null until setAds is called, so a reader of a non-card entry should expect null.
     */
    private List<TalkMoreBean.Data.list.ads> ads;

    public int getInt_title() {
        return int_title;
    }

    public void setInt_title(int int_title) {
        this.int_title = int_title;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getC() {
        return c;
    }

    public void setC(String c) {
        this.c = c;
    }

    public String getT() {
        return t;
    }

    public void setT(String t) {
        this.t = t;
    }

    public String getF() {
        return f;
    }

    public void setF(String f) {
        this.f = f;
    }

    public String getHeadimage() {
        return headimage;
    }

    public void setHeadimage(String headimage) {
        this.headimage = headimage;
    }

    public List<TalkMoreBean.Data.list.ads> getAds() {
        return ads;
    }

    public void setAds(List<TalkMoreBean.Data.list.ads> ads) {
        this.ads = ads;
    }
}
