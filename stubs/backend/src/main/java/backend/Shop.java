// Part of the stand-in for the app's backend (stubs/backend), which can't be had: see Backend.java.
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.List;

import static backend.Backend.*;

/**
 * The backend's "product" and "order" modules: products, and the orders of the three kinds (type
 * "1" course sign-up, "2" VIP, "3" product; "4" is a wallet recharge), priced with coupons and paid
 * from the wallet balance, or through WeChat Pay, which stays unpaid (the billing stand-in never pays).
 */
class Shop {
    static final String PRODUCT = "id name image price sales_num type_name description delivery_fee option product_release";
    static final String ORDER = "id order_id customer_id type price pay_price reduced_price coupon_id payment_pfn order_status=status shipping_fee"
            + " shipping_name shipping_telephone shipping_telphone=shipping_telephone shipping_province shipping_city shipping_zone shipping_detail"
            + " memo created modified";

    static void routes() {
        routes.put("product/type_list", r -> ok(pick(list("product_types"), "id name")));
        routes.put("product/lists", r -> {
            List<JsonObject> l = new ArrayList<>();
            for (JsonObject p : search("products", r.p("k"))) if (r.p("cid").isEmpty() || s(p, "type_id").equals(r.p("cid"))) l.add(p);
            return ok(pick(page(l, r, 4), PRODUCT));
        });
        routes.put("product/detail", r -> {
            JsonObject p = byId("products", r.p("pid"));
            if (p == null) return fail("商品不存在");
            foot(r.user(), "Product", s(p, "id"));
            return ok(obj("product", pick(p, PRODUCT), "product_bannar", p.get("banners"), "description_image", p.get("description_images")));
        });
        favRoutes("product", "addFavorite", "pid", "favorite", "removeFavorite", "product", "products", PRODUCT);

        // creating orders
        routes.put("product/buy", r -> {
            JsonObject c = r.user(), p = byId("products", r.p("pid"));
            int n = num(r.p("num"));
            if (c == null) return fail("请先登录");
            if (p == null) return fail("商品不存在");
            if (n < 1) return fail("请选择购买数量");
            // price times quantity plus the delivery fee, as the pay screen shows it
            JsonObject o = order(c, "3", s(p, "id"), s(p, "name"), s(p, "image"), money(s(p, "price")) * n + money(s(p, "delivery_fee")));
            return ok(buyOut(set(o, "num", n)));
        });
        routes.put("course/sing_up", r -> {
            JsonObject c = r.user(), course = byId("courses", r.p("cid"));
            if (c == null) return fail("请先登录");
            if (course == null || !s(course, "cate_id").equals("2")) return fail("该课程不需要报名");
            if (r.p("true_name").isEmpty() || r.p("age").isEmpty() || !phone(r.p("telephone")) || !r.p("sex").matches("[12]"))
                return fail("请填写完整的报名信息");
            if (one("orders", "customer_id", s(c, "id"), "type", "1", "item", s(course, "id"), "status", "1") != null) return fail("您已报名该课程");
            JsonObject o = order(c, "1", s(course, "id"), s(course, "name"), s(course, "image"), money(s(course, "price")));
            set(o, "true_name", r.p("true_name"), "age", r.p("age"), "sex", r.p("sex"), "telephone", r.p("telephone"), "code", "", "qrcode", "");
            return ok("报名信息已提交", set(pick(o, "true_name telephone sex age status price"), "order_no", s(o, "order_id"),
                    "coupon", couponsOut(s(c, "id"), "1", money(s(o, "price"))), "pay_list", db.get("pay_list")));
        });
        routes.put("course/buy_vip", r -> {
            JsonObject c = r.user(), plan = db.getAsJsonObject("vip");
            if (c == null) return fail("请先登录");
            JsonObject o = order(c, "2", "vip", s(plan, "name"), s(plan, "image"), money(s(plan, "price")));
            set(o, "during", s(plan, "during"));
            return ok("订单已生成", obj("order_no", s(o, "order_id"), "status", "0", "pay_list", db.get("pay_list")));
        });
        routes.put("customer/recharge_select", r -> ok(obj("recharge", db.get("recharge_list"))));
        routes.put("customer/recharge", r -> {
            JsonObject c = r.user();
            double amount = money(r.p("price"));
            if (c == null) return fail("请先登录");
            if (amount <= 0) return fail("请输入正确的充值金额");
            if (!r.p("payment_pfn").equals("wxpay")) return fail("请选择支付方式");
            JsonObject o = order(c, "4", "", "余额充值", BASE + "img/recharge.png", amount);
            set(o, "payment_pfn", "wxpay");
            return ok("请在微信中完成支付", wx(o));
        });

        // reading, pricing, paying and cancelling orders
        routes.put("order/lists", r -> {
            String status = r.p("type").equals("2") ? "1" : "0";
            List<JsonObject> l = new ArrayList<>();
            for (JsonObject o : list("orders", "customer_id", r.p("uid"), "status", status)) if (!s(o, "type").equals("4") && !s(o, "deleted").equals("1")) l.add(0, o);
            JsonArray a = new JsonArray();
            for (JsonObject o : page(l, r, 4)) {
                String type = s(o, "type");
                a.add(set(pick(o, "order_id status type name image pid=item"), "status_name", status.equals("1") ? "已完成" : "待付款",
                        "button", status.equals("1") ? "查看详情" : "去付款",
                        "price", type.equals("1") && money(s(o, "price")) == 0 ? "免费" : "￥" + s(o, "price"),
                        "total_price", "实付款：￥" + s(o, "pay_price"),
                        "descrie", type.equals("3") ? "数量：" + s(o, "num") : type.equals("2") ? "VIP会员" + s(o, "during") + "天" : "报名人：" + s(o, "true_name")));
            }
            return ok(obj("order", a));
        });
        routes.put("order/cancle", r -> {
            JsonObject o = mine(r);
            if (o == null) return fail("订单不存在");
            if (s(o, "status").equals("0")) {
                set(o, "status", "-1", "modified", now());
                return ok("订单已取消", null);
            }
            set(o, "deleted", "1");
            return ok("订单已删除", null);
        });
        routes.put("order/product_detail", r -> {
            JsonObject o = mine(r);
            if (o == null || !s(o, "type").equals("3")) return fail("订单不存在");
            JsonObject p = byId("products", s(o, "item"));
            // the order as shown (detail) and, for paying it, as product_buy gives it
            return ok(set(buyOut(o), "detail", obj("Order", pick(o, ORDER), "OrderProduct", obj("order_id", s(o, "order_id"), "product_id", s(p, "id"),
                    "product_name", s(p, "name"), "product_description", s(p, "description"), "product_price", s(p, "price"),
                    "product_quantity", s(o, "num"), "product_image", s(p, "image")))));
        });
        routes.put("order/sing_up_detail", r -> {
            JsonObject o = mine(r);
            if (o == null || !s(o, "type").equals("1")) return fail("订单不存在");
            return ok(obj("detail", obj("SingUp", pick(o, "id code qrcode order_id customer_id course_id=item telephone true_name sex age course_name=name status created modified"),
                    "Order", pick(o, ORDER), "Course", pick(byId("courses", s(o, "item")), Course.FIELDS)),
                    "coupon", couponsOut(r.p("uid"), "1", money(s(o, "price"))), "pay_list", db.get("pay_list")));
        });
        routes.put("order/vip_detail", r -> {
            JsonObject o = mine(r);
            if (o == null || !s(o, "type").equals("2")) return fail("订单不存在");
            return ok(obj("detail", obj("Vip", pick(o, "id order_id customer_id start_date during limit_date name image status created modified"),
                    "Order", pick(o, ORDER)), "coupon", couponsOut(r.p("uid"), "2", money(s(o, "price"))), "pay_list", db.get("pay_list")));
        });
        routes.put("order/select_coupon", r -> {
            JsonObject o = mine(r);
            if (o == null || !s(o, "status").equals("0")) return fail("订单不存在");
            JsonObject k = coupon(r.p("uid"), r.p("cid"), s(o, "type"), money(s(o, "price")));
            if (k == null) return fail("该优惠券不可用");
            return ok("已选择优惠券", obj("pay_price", fmt(money(s(o, "price")) - money(s(k, "val")))));
        });
        routes.put("order/pay", r -> {
            JsonObject c = r.user(), o = mine(r);
            if (c == null) return fail("请先登录");
            if (o == null || !s(o, "status").equals("0") || s(o, "type").equals("4")) return fail("订单不存在或已支付");
            double price = money(s(o, "price")), off = 0;
            JsonObject k = null;
            if (!r.p("cid").isEmpty()) {
                k = coupon(s(c, "id"), r.p("cid"), s(o, "type"), price);
                if (k == null) return fail("该优惠券不可用");
                off = money(s(k, "val"));
            }
            if (s(o, "type").equals("3")) {
                JsonObject ad = r.p("aid").isEmpty() ? one("addresses", "customer_id", s(c, "id"), "primary", "1")
                        : one("addresses", "id", r.p("aid"), "customer_id", s(c, "id"));
                if (ad == null) return fail("请选择收货地址");
                set(o, "shipping_name", s(ad, "name"), "shipping_telephone", s(ad, "telephone"), "shipping_province", s(ad, "province"),
                        "shipping_city", s(ad, "city"), "shipping_zone", s(ad, "zone"), "shipping_detail", s(ad, "detail"));
            }
            String method = price - off <= 0 ? "free" : r.p("payment_pfn");
            if (method.equals("balance") && money(s(c, "balance")) < price - off) return fail("余额不足");
            if (!method.matches("free|balance|wxpay")) return fail("请选择支付方式");
            set(o, "coupon_id", k == null ? "" : s(k, "id"), "reduced_price", fmt(off), "pay_price", fmt(price - off), "payment_pfn", method);
            if (method.equals("wxpay")) return ok("请在微信中完成支付", wx(o));
            if (method.equals("balance")) ledger(c, "余额支付", 0, price - off, s(o, "order_id"));
            settle(o);
            return ok("支付成功", obj("order_no", s(o, "order_id"), "status", "1"));
        });
    }

    /** The order "ono" of the customer "uid". */
    static JsonObject mine(Backend.Req r) {
        return r.p("ono").isEmpty() ? null : one("orders", "order_id", r.p("ono"), "customer_id", r.p("uid"));
    }

    /** A product order as its pay screen reads it. */
    static JsonObject buyOut(JsonObject o) {
        return obj("order_id", s(o, "order_id"), "num", s(o, "num"), "product", set(pick(byId("products", s(o, "item")), PRODUCT), "num", s(o, "num")),
                "pay_list", db.get("pay_list"), "coupon", couponsOut(s(o, "customer_id"), "3", money(s(o, "price"))));
    }

    static JsonObject order(JsonObject c, String type, String item, String name, String image, double price) {
        String no = LocalDate.now().toString().replace("-", "") + code(6);
        return add("orders", obj("order_id", no, "customer_id", s(c, "id"), "type", type, "item", item, "name", name, "image", image,
                "price", fmt(price), "pay_price", fmt(price), "reduced_price", "0.00", "coupon_id", "", "status", "0", "num", "1",
                "created", now(), "modified", now()));
    }

    /** What the app hands to WeChat Pay for the order. */
    static JsonObject wx(JsonObject o) {
        String nonce = Long.toHexString(RANDOM.nextLong()), time = String.valueOf(java.time.Instant.now().getEpochSecond());
        // The sign here is a hex Java string hash of the order number, nonce, time and pay price,
        // unlike WeChat Pay, which expects an MD5 or HMAC-SHA256 signature over the sorted request
        // parameters made with the merchant's key. The prepayid is built from the order number,
        // whereas WeChat Pay issues it from its own order call, so the WeChat SDK would not accept
        // these parameters as a real payment.
        String sign = Integer.toHexString((s(o, "order_id") + nonce + time + s(o, "pay_price")).hashCode()).toUpperCase();
        return obj("appid", "wx0000000000000000", "partnerid", "1900000000", "prepayid", "wx" + s(o, "order_id"), "package", "Sign=WXPay",
                "noncestr", nonce, "timestamp", time, "sign", sign, "order_no", s(o, "order_id"), "pay_price", s(o, "pay_price"));
    }

    /** Marks the order paid and does what it bought. */
    static void settle(JsonObject o) {
        if (o == null || !s(o, "status").equals("0")) return;
        set(o, "status", "1", "modified", now());
        JsonObject c = byId("customers", s(o, "customer_id")), k = byId("my_coupons", s(o, "coupon_id"));
        if (k != null) set(k, "is_used", "1");
        String type = s(o, "type");
        if (type.equals("1")) {
            set(o, "code", code(8), "qrcode", BASE + "img/signup_" + s(o, "order_id") + ".png");
            JsonObject course = byId("courses", s(o, "item"));
            set(course, "number", num(s(course, "number")) + 1);
        } else if (type.equals("2")) {
            LocalDate from = vip(c) ? LocalDate.parse(s(c, "vip_limit")) : LocalDate.now();
            String limit = from.plusDays(num(s(o, "during"))).toString();
            set(c, "vip_limit", limit);
            set(o, "start_date", today(), "limit_date", limit);
        } else if (type.equals("3")) {
            JsonObject p = byId("products", s(o, "item"));
            set(p, "sales_num", num(s(p, "sales_num")) + num(s(o, "num")));
        }
        notice(s(c, "id"), "支付成功", "订单" + s(o, "order_id") + "（" + s(o, "name") + "）已支付 ￥" + s(o, "pay_price"));
    }
}
