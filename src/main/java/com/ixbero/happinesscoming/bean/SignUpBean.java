/*
 * Holds a sign-up reply: the applicant's details, order number, status and price as strings, plus
 * two lists, one of coupons and one of payment options.
 */
package com.ixbero.happinesscoming.bean;

import java.util.List;

public class SignUpBean extends Basebean {

    public Data data;

    public class Data {

        public String sex;
        public String true_name;
        public String telephone;
        public String order_no;
        public String status;
        public String price;
        public String age;

        public List<coupon> coupon;
        public class coupon {
            public String id;
            public String cid;
            public String name;
            public String val;
            public String type;
            public String is_used;
            public String is_del;
        }

        public List<pay_list> pay_list;
        /**
         * Has the same three fields as RechargeSelectBean's recharge entries but is a separate
         * type, so a list of one cannot be assigned to the other.
         */
        public class pay_list {
            public String name;
            public String payment_pfn;
            public String img;
        }
    }
}
