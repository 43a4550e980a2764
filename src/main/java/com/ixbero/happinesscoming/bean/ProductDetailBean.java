/*
 * Holds an order detail reply: Data points at a detail object that pairs one Order record with one
 * OrderProduct record, both carrying an order_id field. All values, prices and fees included, are
 * Strings.
 */
package com.ixbero.happinesscoming.bean;

public class ProductDetailBean extends Basebean {

    public Data data;

    public class Data {

        public detail detail;
    }

    /**
     * Declared beside Data rather than inside it, yet Data's field uses it; as an inner class of
     * ProductDetailBean, its instances need an enclosing ProductDetailBean, not a Data.
     */
    public class detail {

        /**
         * Field and type share the name Order, which Java allows because field names and type
         * names live in separate namespaces.
         */
        public Order Order;

        public class Order {
            public String id;
            public String order_id;
            public String customer_id;
            public String payment_method;
            public String type;
            public String price;
            public String shipping_fee;
            public String coupon_id;
            public String reduced_price;
            public String plugin_price;
            public String shipping_name;
            public String shipping_province;
            public String shipping_city;
            public String shipping_zone;
            public String shipping_detail;
            public String shipping_telephone;
            public String order_status;
            public String user_agent;
            public String ip_address;
            public String hostname;
            public String created;
            public String modified;
            public String payment_pfn;
            public String pay_price;
            public String memo;
        }

        public OrderProduct OrderProduct;

        public class OrderProduct {
            public String id;
            public String order_id;
            public String product_id;
            public String product_code;
            public String product_name;
            public String product_description;
            public String product_price;
            public String product_quantity;
            public String product_image;
            public String commit_flg;
        }
    }
}
