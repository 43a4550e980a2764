// Part of the stand-in for the app's backend (stubs/backend), which can't be had: see Backend.java.
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Base64;
import java.util.Comparator;
import java.util.List;

import static backend.Backend.*;

/** The backend's "course" module: courses (online cate_id "1", offline "2"), chapters, videos, bookings. */
class Course {
    static final String FIELDS = "id cate_id p_id name image small_image cover read_num price is_vip intro address number open_time"
            + " city_id lecturer_id created modified";

    static void routes() {
        routes.put("course/home", r -> ok(obj("banner", Content.banners("course"), "course", pick(first(inCity(r.p("city")), 4), FIELDS),
                "article", pick(first(list("articles"), 4), Content.ITEM))));
        routes.put("course/lists", r -> {
            List<JsonObject> l = new ArrayList<>();
            for (JsonObject c : inCity(r.p("city")))
                if ((r.p("cid").isEmpty() || s(c, "cate_id").equals(r.p("cid"))) && s(c, "name").contains(r.p("k"))) l.add(c);
            String order = r.p("order");
            if (!order.isEmpty() && "3456".contains(order)) {
                String f = order.compareTo("5") < 0 ? "price" : "read_num";
                l.sort(Comparator.comparingDouble(c -> money(s(c, f))));
                if (order.equals("4") || order.equals("6")) java.util.Collections.reverse(l);
            }
            return ok(obj("course", pick(page(l, r, 4), FIELDS)));
        });
        routes.put("course/detail", r -> {
            JsonObject c = byId("courses", r.p("id")), u = r.user();
            if (c == null) return fail("课程不存在");
            set(c, "read_num", num(s(c, "read_num")) + 1);
            foot(u, "Course", s(c, "id"));
            JsonObject v = firstVideo(c);
            boolean signed = !list("orders", "customer_id", r.p("uid"), "type", "1", "item", s(c, "id"), "status", "1").isEmpty();
            return ok(obj("Course", pick(c, FIELDS), "Customer", userOut(byId("customers", s(c, "lecturer_id"))),
                    "singup", signed, "vip_button", s(c, "is_vip").equals("2") && !vip(u) ? 1 : 0,
                    "vid", s(v, "id"), "video_id", s(v, "video_id"), "music", s(c, "music"), "url", s(c, "is_vip").equals("2") ? "" : s(c, "url")));
        });
        routes.put("course/detail_list", r -> {
            if (byId("courses", r.p("id")) == null) return fail("课程不存在");
            JsonArray a = new JsonArray();
            for (JsonObject l : list("lessons", "p_id", r.p("id")))
                a.add(obj("Lesson", pick(l, "id p_id name sub_link"), "Video", pick(list("videos", "p_id", s(l, "id")), "id num p_id name video_id url")));
            return ok(a);
        });
        routes.put("course/video_play", r -> {
            JsonObject v = byId("videos", r.p("vid"));
            if (v == null) return fail("视频不存在");
            JsonObject c = byId("courses", s(byId("lessons", s(v, "p_id")), "p_id"));
            if (s(c, "is_vip").equals("2") && !vip(r.user())) return fail("该视频需要开通VIP");
            return ok(obj("playAuth", playAuth(s(v, "video_id"), s(v, "name"))));
        });
        favRoutes("course", "addFavorite", "cid", "favorite", "removeFavorite", "course", "courses", FIELDS);
        routes.put("course/refind_list", r -> {
            List<JsonObject> l = list("courses", "cate_id", "2");
            if (!r.p("city_id").isEmpty()) l = inCity(r.p("city_id"));
            return ok(obj("course", pick(l, FIELDS)));
        });
        routes.put("course/course_order", r -> {
            JsonObject c = byId("courses", r.p("cid")), city = byId("cities", r.p("city_id"));
            if (r.user() == null) return fail("请先登录");
            if (c == null || city == null) return fail("课程或城市不存在");
            if (one("bookings", "customer_id", r.p("uid"), "course_id", s(c, "id"), "city_id", s(city, "id")) != null) return fail("您已预约过该课程");
            add("bookings", obj("customer_id", r.p("uid"), "course_id", s(c, "id"), "city_id", s(city, "id"), "created", now()));
            notice(r.p("uid"), "预约成功", "您已在" + s(city, "name") + "预约课程《" + s(c, "name") + "》");
            return ok("预约成功", null);
        });
        routes.put("course/page", r -> {
            JsonObject c = byId("courses", r.p("id"));
            return c == null ? html("课程不存在", "") : html(s(c, "name"), img(s(c, "image")) + p(s(c, "intro")) + p(s(c, "read_num") + "人已学习"));
        });
    }

    /** Online courses and the offline ones of the city (all when no city is given). */
    static List<JsonObject> inCity(String city) {
        List<JsonObject> l = new ArrayList<>();
        for (JsonObject c : list("courses")) if (city.isEmpty() || s(c, "city_id").isEmpty() || s(c, "city_id").equals(city)) l.add(c);
        return l;
    }

    static JsonObject firstVideo(JsonObject course) {
        for (JsonObject l : list("lessons", "p_id", s(course, "id")))
            for (JsonObject v : list("videos", "p_id", s(l, "id"))) return v;
        return null;
    }

    /** The player's credential: where the video behind videoId plays from, with its title. */
    static String playAuth(String videoId, String title) {
        String json = GSON.toJson(obj("VideoId", videoId, "Title", title, "PlayURL", BASE + "media/" + videoId + ".mp4", "Expires", now()));
        return Base64.getEncoder().encodeToString(json.getBytes(java.nio.charset.StandardCharsets.UTF_8));
    }
}
