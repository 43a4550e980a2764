package com.ixbero.happinesscoming.bean;

/**
 * Reply of a pay or recharge call. data carries the WeChat Pay request when the chosen method is
 * WeChat; a method the server settles itself answers with result and message only.
 */
public class PayBean extends Basebean {
    public Data data;
    public class Data {
        public String appid;
        public String partnerid;
        public String prepayid;
        public String noncestr;
        public String timestamp;
        public String sign;
    }
}
