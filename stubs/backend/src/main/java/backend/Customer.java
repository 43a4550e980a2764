// Part of the stand-in for the app's backend (stubs/backend), which can't be had: see Backend.java.
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import static backend.Backend.*;

/** The backend's "customer" module: accounts, profile, addresses, cards, wallet, coupons, people. */
class Customer {
    static final String[] PROOFS = {"card_a", "card_b", "medical1", "medical2", "medical3", "medical4", "medical5", "medical6", "medical7", "medical8"};

    static void routes() {
        routes.put("customer/getidentifying", r -> {
            if (!phone(r.p("phone"))) return fail("请输入正确的手机号");
            String code = code(6);
            sms.put(r.p("phone"), code);
            System.out.println("SMS to " + r.p("phone") + ": " + code);
            return ok("验证码已发送", null);
        });
        routes.put("customer/regist", r -> {
            String tel = r.p("telephone");
            if (r.p("name").isEmpty() || r.p("password").isEmpty() || r.p("code").isEmpty()) return fail("请填写完整的注册信息");
            if (!phone(tel)) return fail("请输入正确的手机号");
            if (!r.p("code").equals(sms.get(tel))) return fail("验证码错误");
            if (!r.p("password").equals(r.p("password_confirm"))) return fail("两次输入的密码不一致");
            if (r.p("password").length() < 6) return fail("密码至少6位");
            if (one("customers", "telephone", tel) != null) return fail("该手机号已注册");
            if (byId("ages", r.p("age")) == null) return fail("请选择年龄段");
            sms.remove(tel);
            String initial = r.p("name").substring(0, 1).toUpperCase();
            JsonObject c = add("customers", obj("name", r.p("name"), "telephone", tel, "password", r.p("password"), "age", r.p("age"),
                    "image", r.p("image").isEmpty() ? BASE + "img/avatar.png" : r.p("image"), "alphabet", initial.matches("[A-Z]") ? initial : "#",
                    "wx_openid", r.p("wx_openid"), "union_id", r.p("union_id"), "qq_account", r.p("qq_account"),
                    "points", "0", "balance", "0.00", "confirm", "0", "teacher", "0", "staff", "0", "kefu", "0", "created", now()));
            set(c, "rongyun_token", "rong-token-" + s(c, "id"));
            return ok("注册成功", null);
        });
        routes.put("customer/forget", r -> {
            JsonObject c = one("customers", "telephone", r.p("telephone"));
            if (r.p("password").isEmpty()) return fail("请输入新密码");
            if (c == null) return fail("该手机号未注册");
            if (!r.p("code").equals(sms.get(r.p("telephone")))) return fail("验证码错误");
            if (!r.p("password").equals(r.p("confirm"))) return fail("两次输入的密码不一致");
            if (r.p("password").length() < 6) return fail("密码至少6位");
            sms.remove(r.p("telephone"));
            set(c, "password", r.p("password"));
            return ok("密码已重置，请重新登录", null);
        });
        routes.put("customer/login", r -> {
            JsonObject c = one("customers", "telephone", r.p("phone"));
            if (c == null) return fail("该手机号未注册");
            if (!s(c, "password").equals(r.params.get("password"))) return fail("密码错误");
            return ok("登录成功", obj("customer", userOut(c)));
        });
        routes.put("customer/slogin", r -> {
            JsonObject c = null;
            for (String k : new String[]{"wx_openid", "union_id", "qq_account"}) if (c == null && !r.p(k).isEmpty()) c = one("customers", k, r.p(k));
            return c == null ? fail("该账号尚未绑定手机号") : ok("登录成功", obj("customer", userOut(c)));
        });
        routes.put("customer/bund", r -> {
            JsonObject c = one("customers", "telephone", r.p("phone"));
            if (c == null || !s(c, "password").equals(r.params.get("password"))) return fail("手机号或密码错误");
            if (r.p("wx_openid").isEmpty() && r.p("qq_account").isEmpty()) return fail("没有要绑定的第三方账号");
            for (String k : new String[]{"wx_openid", "union_id", "qq_account"}) if (!r.p(k).isEmpty()) set(c, k, r.p(k));
            return ok("绑定成功", obj("customer", userOut(c)));
        });
        routes.put("customer/age_list", r -> ok(pick(list("ages"), "id name")));
        routes.put("customer/mypage", r -> {
            JsonObject c = r.user();
            if (c == null) return fail("请先登录");
            return ok(obj("user", userOut(c), "notify", list("notices", "customer_id", s(c, "id"), "status", "0").size()));
        });
        routes.put("customer/update", r -> {
            JsonObject c = r.user();
            if (c == null) return fail("请先登录");
            if (r.p("name").isEmpty()) return fail("请填写昵称");
            if (!r.p("age").isEmpty() && byId("ages", r.p("age")) == null) return fail("年龄段不存在");
            for (String k : new String[]{"name", "age", "motto", "city_name", "alipay_name", "alipay_account"})
                if (r.params.containsKey(k) && !(k.equals("age") && r.p(k).isEmpty())) set(c, k, r.p(k));
            if (r.files.containsKey("image")) set(c, "image", upload(r.files.get("image"), "avatar_" + s(c, "id")));
            return ok("保存成功", null);
        });
        routes.put("customer/notify", r -> {
            JsonObject c = r.user();
            if (c == null) return fail("请先登录");
            JsonArray a = new JsonArray();
            for (JsonObject n : list("notices")) {
                if (!s(n, "customer_id").isEmpty() && !s(n, "customer_id").equals(s(c, "id"))) continue;
                a.add(pick(n, "id customer_id name content status created image"));
                if (!s(n, "customer_id").isEmpty()) set(n, "status", "1");
            }
            return ok(a);
        });
        routes.put("customer/kefu_list", r -> ok(pick(list("customers", "kefu", "1"), "id name image")));

        // addresses
        routes.put("customer/addressList", r -> r.user() == null ? fail("请先登录")
                : ok(obj("address", pick(list("addresses", "customer_id", r.p("uid")), "id name telephone province city zone detail primary"))));
        routes.put("customer/saveAddress", r -> {
            if (r.user() == null) return fail("请先登录");
            if (r.p("name").isEmpty() || !phone(r.p("telephone")) || r.p("province").isEmpty() || r.p("detail").isEmpty())
                return fail("请填写完整的收货信息");
            List<JsonObject> mine = list("addresses", "customer_id", r.p("uid"));
            boolean primary = r.p("primary").equals("1") || mine.isEmpty();
            if (primary) for (JsonObject a : mine) set(a, "primary", "0");
            add("addresses", obj("customer_id", r.p("uid"), "name", r.p("name"), "telephone", r.p("telephone"), "province", r.p("province"),
                    "city", r.p("city"), "zone", r.p("zone"), "detail", r.p("detail"), "primary", primary ? "1" : "0"));
            return ok("保存成功", null);
        });
        routes.put("customer/deleteAddress", r -> {
            JsonObject a = one("addresses", "id", r.p("aid"), "customer_id", r.p("uid"));
            if (a == null) return fail("地址不存在");
            del("addresses", a);
            List<JsonObject> rest = list("addresses", "customer_id", r.p("uid"));
            if (s(a, "primary").equals("1") && !rest.isEmpty()) set(rest.get(0), "primary", "1");
            return ok("删除成功", null);
        });
        routes.put("customer/setAddressPrimary", r -> {
            JsonObject a = one("addresses", "id", r.p("aid"), "customer_id", r.p("uid"));
            if (a == null) return fail("地址不存在");
            for (JsonObject o : list("addresses", "customer_id", r.p("uid"))) set(o, "primary", o == a ? "1" : "0");
            return ok("已设为默认地址", null);
        });

        // bank cards and the wallet
        routes.put("customer/add_bank", r -> {
            if (r.user() == null) return fail("请先登录");
            if (!r.p("card_no").matches("\\d{16}|\\d{19}")) return fail("请输入正确的银行卡号");
            if (r.p("customer_name").isEmpty()) return fail("请填写开户姓名");
            if (one("banks", "customer_id", r.p("uid"), "card_no", r.p("card_no")) != null) return fail("该银行卡已添加");
            add("banks", obj("customer_id", r.p("uid"), "card_no", r.p("card_no"), "customer_name", r.p("customer_name"), "bank_name", r.p("bank_name")));
            return ok("添加成功", null);
        });
        routes.put("customer/customer_bank", r -> r.user() == null ? fail("请先登录")
                : ok(pick(list("banks", "customer_id", r.p("uid")), "bank_id=id customer_name card_no bank_name")));
        routes.put("customer/delete_bank", r -> {
            JsonObject b = byId("banks", r.p("bank_id"));
            if (b == null || !r.p("uid").isEmpty() && !s(b, "customer_id").equals(r.p("uid"))) return fail("银行卡不存在");
            del("banks", b);
            return ok("删除成功", null);
        });
        routes.put("customer/amountList", r -> {
            JsonObject c = r.user();
            if (c == null) return fail("请先登录");
            List<JsonObject> rows = list("amounts", "customer_id", s(c, "id"));
            java.util.Collections.reverse(rows);
            return ok(obj("total", fmt(Math.max(0, money(s(c, "balance")))), "amounts", pick(rows, "order_no total method used save limit_created")));
        });
        routes.put("customer/cash", r -> {
            JsonObject c = r.user();
            if (c == null) return fail("请先登录");
            if (!s(c, "staff").equals("1") && !s(c, "teacher").equals("1")) return fail("您没有提现权限");
            JsonObject b = one("banks", "id", r.p("bank_id"), "customer_id", s(c, "id"));
            double amount = money(r.p("price"));
            if (b == null) return fail("请选择银行卡");
            if (amount <= 0) return fail("请输入正确的金额");
            if (amount > money(s(c, "balance"))) return fail("余额不足");
            String card = s(b, "card_no");
            ledger(c, "提现到尾号" + card.substring(card.length() - 4), 0, amount, "");
            return ok("提现申请已提交", obj("total", s(c, "balance")));
        });

        // coupons and points
        routes.put("customer/coupon_list", r -> r.user() == null ? fail("请先登录")
                : ok(obj("coupons", pick(list("my_coupons", "customer_id", r.p("uid"), "is_used", "0"), "id cid name type val is_del is_used"))));
        routes.put("customer/system_coupon", r -> {
            JsonObject c = r.user();
            if (c == null) return fail("请先登录");
            return ok(obj("points", s(c, "points"), "coupons", pick(list("coupons"), "id name type val image descirbe point created modified")));
        });
        routes.put("customer/use_coupon", r -> {
            JsonObject c = r.user(), k = byId("coupons", r.p("cid"));
            if (c == null) return fail("请先登录");
            if (k == null) return fail("优惠券不存在");
            int left = num(s(c, "points")) - num(s(k, "point"));
            if (left < 0) return fail("积分不足");
            set(c, "points", String.valueOf(left));
            add("my_coupons", obj("customer_id", s(c, "id"), "cid", s(k, "id"), "name", s(k, "name"), "type", s(k, "type"), "val", s(k, "val"),
                    "is_used", "0", "is_del", "0", "created", now()));
            return ok("兑换成功", null);
        });

        // linked users
        routes.put("customer/bind_list", r -> {
            if (r.user() == null) return fail("请先登录");
            JsonArray a = new JsonArray();
            for (JsonObject b : list("binds", "customer_id", r.p("uid"))) {
                JsonObject u = byId("customers", s(b, "sub_id"));
                a.add(set(pick(u, "id name telephone image"), "vip", vip(u) ? "1" : "0", "sub_cnt", list("binds", "customer_id", s(u, "id")).size()));
            }
            return ok(a);
        });
        routes.put("customer/bind_user", r -> {
            JsonObject c = r.user(), u = one("customers", "telephone", r.p("telephone"));
            if (c == null) return fail("请先登录");
            if (u == null) return fail("该手机号未注册");
            if (u == c) return fail("不能关联自己");
            if (one("binds", "sub_id", s(u, "id")) != null) return fail("该用户已被关联");
            add("binds", obj("customer_id", s(c, "id"), "sub_id", s(u, "id"), "created", now()));
            return ok("关联成功", null);
        });

        // friends
        routes.put("customer/find_friends", r -> {
            JsonObject u = one("customers", "telephone", r.p("telephone"));
            if (u == null) return fail("没有找到该用户");
            return ok(obj("F", set(pick(u, "id name image motto city_name telephone"), "vip", vip(u) ? "1" : "0")));
        });
        routes.put("customer/add_friend", r -> {
            JsonObject c = r.user(), u = byId("customers", r.p("fid"));
            if (c == null) return fail("请先登录");
            if (u == null) return fail("用户不存在");
            if (u == c) return fail("不能添加自己为好友");
            if (friendship(s(c, "id"), s(u, "id")) != null) return fail("你们已经是好友或申请已发出");
            add("friends", obj("customer_id", s(c, "id"), "fid", s(u, "id"), "status", "0", "created", now()));
            notice(s(u, "id"), "好友申请", s(c, "name") + "请求添加您为好友");
            return ok("已向该用户发出好友申请", null);
        });
        routes.put("customer/unconfirm_friend", r -> {
            if (r.user() == null) return fail("请先登录");
            JsonArray a = new JsonArray();
            for (JsonObject f : list("friends", "fid", r.p("uid"), "status", "0")) a.add(pick(byId("customers", s(f, "customer_id")), "id name image rongyun_token"));
            return ok(obj("F", a));
        });
        routes.put("customer/confirm_friend", r -> {
            JsonObject f = one("friends", "customer_id", r.p("fid"), "fid", r.p("uid"), "status", "0");
            if (f == null) return fail("好友申请不存在");
            set(f, "status", "1");
            return ok("已添加为好友", null);
        });
        routes.put("customer/del_confirm", r -> {
            JsonObject f = friendship(r.p("uid"), r.p("fid"));
            if (f == null || !s(f, "status").equals("1")) return fail("你们还不是好友");
            del("friends", f);
            return ok("已删除好友", null);
        });
        routes.put("customer/friends", r -> {
            if (r.user() == null) return fail("请先登录");
            Map<String, JsonArray> groups = new TreeMap<>();
            for (String id : friendIds(r.p("uid"))) {
                JsonObject u = byId("customers", id);
                groups.computeIfAbsent(s(u, "alphabet").isEmpty() ? "#" : s(u, "alphabet"), k -> new JsonArray()).add(pick(u, "id name rongyun_token image alphabet"));
            }
            JsonArray a = new JsonArray();
            for (Map.Entry<String, JsonArray> e : groups.entrySet()) {
                JsonArray g = new JsonArray();
                g.add(e.getKey());
                g.add(e.getValue());
                a.add(g);
            }
            return ok(obj("F", a));
        });

        // followed teachers
        routes.put("customer/teacher_info", r -> {
            JsonObject t = byId("customers", r.p("id"));
            if (t == null || !s(t, "teacher").equals("1")) return fail("老师不存在");
            JsonObject f = one("favorites", "customer_id", r.p("uid"), "kind", "teacher", "item", s(t, "id"));
            return ok(obj("teacher", userOut(t), "isF", f == null ? "0" : s(f, "id"),
                    "course", pick(list("courses", "lecturer_id", s(t, "id")), Course.FIELDS)));
        });
        routes.put("customer/addFavorite", r -> {
            JsonObject t = byId("customers", r.p("lid"));
            if (t != null && !s(t, "teacher").equals("1")) return fail("只能关注老师");
            if (r.p("lid").equals(r.p("uid"))) return fail("不能关注自己");
            return addFav(r, "teacher", "customers", r.p("lid"), "关注成功");
        });
        routes.put("customer/favorite", r -> {
            if (r.user() == null) return fail("请先登录");
            JsonArray a = new JsonArray();
            for (JsonObject f : list("favorites", "customer_id", r.p("uid"), "kind", "teacher"))
                a.add(set(pick(byId("customers", s(f, "item")), "lid=id name image motto rongyun_token"), "fid", s(f, "id")));
            return ok(a);
        });
        routes.put("customer/removeFavorite", r -> {
            JsonObject f = one("favorites", "id", r.p("fid"), "customer_id", r.p("uid"), "kind", "teacher");
            if (f == null) return fail("没有关注该老师");
            del("favorites", f);
            return ok("已取消关注", null);
        });

        // proof images, footprints
        routes.put("customer/medical_list", r -> {
            JsonObject c = r.user();
            return c == null ? fail("请先登录") : ok(pick(c, String.join(" ", PROOFS)));
        });
        routes.put("customer/medical_up", r -> {
            JsonObject c = r.user();
            if (c == null) return fail("请先登录");
            if (r.files.isEmpty()) return fail("请选择要上传的图片");
            for (String k : PROOFS) if (r.files.containsKey(k)) set(c, k, upload(r.files.get(k), k + "_" + s(c, "id")));
            if (!s(c, "card_a").isEmpty() && !s(c, "card_b").isEmpty() && !s(c, "medical1").isEmpty()) set(c, "confirm", "1");
            return ok("上传成功", null);
        });
        routes.put("customer/foot", r -> {
            if (r.user() == null) return fail("请先登录");
            List<JsonObject> rows = list("foots", "customer_id", r.p("uid"));
            java.util.Collections.reverse(rows);
            JsonArray a = new JsonArray();
            for (JsonObject f : page(rows, r, 6)) {
                String[] kind = FOOT_KINDS.get(s(f, "type"));
                a.add(set(pick(byId(kind[0], s(f, "item")), "id name image"), "type", s(f, "type"), "type_name", kind[1], "time", s(f, "time")));
            }
            return ok(a);
        });
    }

    static final Map<String, String[]> FOOT_KINDS = Map.of("Article", new String[]{"articles", "文章"}, "Course", new String[]{"courses", "课程"},
            "Product", new String[]{"products", "商品"}, "Hot", new String[]{"hots", "热门"});

    static String upload(byte[] bytes, String name) {
        name = name + "_" + code(4) + ".jpg";
        uploads.put(name, bytes);
        return BASE + "upload/" + name;
    }

    static JsonObject friendship(String a, String b) {
        JsonObject f = one("friends", "customer_id", a, "fid", b);
        return f != null ? f : one("friends", "customer_id", b, "fid", a);
    }

    static List<String> friendIds(String uid) {
        List<String> ids = new ArrayList<>();
        for (JsonObject f : list("friends", "status", "1")) {
            if (s(f, "customer_id").equals(uid)) ids.add(s(f, "fid"));
            else if (s(f, "fid").equals(uid)) ids.add(s(f, "customer_id"));
        }
        return ids;
    }
}
