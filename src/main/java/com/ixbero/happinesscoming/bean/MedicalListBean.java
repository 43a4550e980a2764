/*
 * Extends Basebean with a flat data object of card_a, card_b and eight numbered strings, medical1
 * through medical8; no list holds them, so each one is read by name.
 */
package com.ixbero.happinesscoming.bean;

public class MedicalListBean extends Basebean{
    public Data data;
    public class Data{
        public String card_a;
        public String card_b;
        public String medical1;
        public String medical2;
        public String medical3;
        public String medical4;
        public String medical5;
        public String medical6;
        public String medical7;
        public String medical8;

    }
}
