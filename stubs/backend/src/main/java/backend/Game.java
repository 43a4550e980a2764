// Part of the stand-in for the app's backend (stubs/backend), which can't be had: see Backend.java.
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.List;
import java.util.TreeSet;

import static backend.Backend.*;

/**
 * The backend's "game" module (health games): a game has levels, a level has tasks. A level is
 * passed by doing all its tasks on as many days as its "days" says; passing gives stars, and stars
 * are points. A level opens when the one before it is passed, a game when the one before it is.
 */
class Game {
    /** The host the level map's links must use: HealthTreeActivity matches it literally. */
    static final String HOST = "http://api.healthgame.example/";

    static void routes() {
        routes.put("game/lists", r -> {
            JsonArray a = new JsonArray();
            for (JsonObject g : list("games")) {
                List<JsonObject> levels = list("levels", "p_id", s(g, "id"));
                int stars = 0, passed = 0;
                for (JsonObject l : levels) {
                    JsonObject done = passed(r.p("uid"), l);
                    if (done != null) passed++;
                    stars += num(s(done, "get_star"));
                }
                a.add(set(pick(g, "id name"), "level_cnt", levels.size(), "get_star", stars, "lock", open(r.p("uid"), g) ? "0" : "1",
                        "percent", levels.isEmpty() ? 0 : passed * 100 / levels.size()));
            }
            return ok(a);
        });
        routes.put("game/level_list", r -> {
            JsonObject g = byId("games", r.p("gid")), c = r.user();
            if (g == null) return html("养生闯关", p("游戏不存在"));
            StringBuilder b = new StringBuilder();
            for (JsonObject l : list("levels", "p_id", s(g, "id"))) {
                JsonObject done = passed(r.p("uid"), l);
                String stars = "★★★☆☆☆".substring(3 - num(s(done, "get_star")), 6 - num(s(done, "get_star")));
                if (c != null && open(r.p("uid"), l)) b.append(a(HOST + "game/open_level?gid=" + s(g, "id") + "&lid=" + s(l, "id"), "第" + s(l, "name") + "关  " + stars));
                else b.append(p("第" + s(l, "name") + "关  未解锁"));
            }
            b.append(a(HOST + "game/task_list?gid=" + s(g, "id"), "任务列表"));
            if (c != null) b.append(p("我的积分：" + s(c, "points"))).append(a(HOST + "customer/system_coupon", "积分兑换优惠券"));
            return html(s(g, "name"), b.toString());
        });
        routes.put("game/open_level", r -> {
            JsonObject l = byId("levels", r.p("lid"));
            if (r.user() == null) return fail("请先登录");
            if (l == null || !r.p("gid").isEmpty() && !s(l, "p_id").equals(r.p("gid"))) return fail("关卡不存在");
            if (!open(r.p("uid"), l)) return fail("该关卡尚未解锁");
            return ok(obj("lid", s(l, "id"), "msg", s(l, "msg"), "level_name", "第" + s(l, "name") + "关", "tasks", pick(list("tasks", "p_id", s(l, "id")), "id name")));
        });
        routes.put("game/task_list", r -> {
            if (byId("games", r.p("gid")) == null) return fail("游戏不存在");
            JsonArray a = new JsonArray();
            for (JsonObject l : list("levels", "p_id", r.p("gid"))) {
                int need = Math.max(1, num(s(l, "days")));
                int percent = passed(r.p("uid"), l) != null ? 100 : Math.min(99, fullDays(r.p("uid"), l).size() * 100 / need);
                a.add(obj("level", set(pick(l, "id name p_id sub_link"), "lock", open(r.p("uid"), l) ? "0" : "1", "persent", percent),
                        "task", pick(list("tasks", "p_id", s(l, "id")), "id name")));
            }
            return ok(a);
        });
        routes.put("game/open_task", r -> {
            JsonObject t = byId("tasks", r.p("tid"));
            if (t == null) return fail("任务不存在");
            List<JsonObject> siblings = list("tasks", "p_id", s(t, "p_id"));
            int i = siblings.indexOf(t);
            return ok(obj("task", pick(t, "id p_id name sub_title sub_link image music content video_id file_type describe"),
                    "prev", i > 0 ? s(siblings.get(i - 1), "id") : "0", "next", i < siblings.size() - 1 ? s(siblings.get(i + 1), "id") : "0",
                    "clocks", pick(list("clocks", "customer_id", r.p("uid"), "p_id", s(t, "id")), "id time p_id")));
        });
        routes.put("game/video_play", r -> {
            JsonObject t = byId("tasks", r.p("tid"));
            if (t == null || s(t, "video_id").isEmpty()) return fail("该任务没有视频");
            return ok(obj("playAuth", Course.playAuth(s(t, "video_id"), s(t, "name"))));
        });
        routes.put("game/task", r -> {
            JsonObject t = byId("tasks", r.arg(0));
            return t == null ? html("任务不存在", "") : html(s(t, "name"), p(s(t, "sub_title")) + img(s(t, "image")) + p(s(t, "content")));
        });
        routes.put("game/add_clock", r -> {
            if (r.user() == null) return fail("请先登录");
            if (byId("tasks", r.p("tid")) == null) return fail("任务不存在");
            String[] hm = r.p("time").split(":");
            if (hm.length != 2 || !hm[0].matches("\\d{1,2}") || !hm[1].matches("\\d{1,2}") || num(hm[0]) > 23 || num(hm[1]) > 59) return fail("时间格式不正确");
            String time = String.format("%02d:%02d", num(hm[0]), num(hm[1]));
            if (one("clocks", "customer_id", r.p("uid"), "p_id", r.p("tid"), "time", time) != null) return fail("该时间已有提醒");
            add("clocks", obj("customer_id", r.p("uid"), "p_id", r.p("tid"), "time", time));
            return ok("提醒已添加", null);
        });
        routes.put("game/drop_clock", r -> {
            JsonObject k = one("clocks", "id", r.p("scid"), "customer_id", r.p("uid"));
            if (k == null) return fail("提醒不存在");
            del("clocks", k);
            return ok("提醒已删除", null);
        });

        // collected tasks
        routes.put("game/addCollection", r -> addFav(r, "game", "tasks", r.p("tid"), "收藏成功，可在我的收藏中查看"));
        routes.put("game/removeCollection", r -> removeFav(r, "game"));
        routes.put("game/collection", r -> {
            if (r.user() == null) return fail("请先登录");
            JsonArray a = new JsonArray();
            for (JsonObject f : list("favorites", "customer_id", r.p("uid"), "kind", "game")) {
                JsonObject t = byId("tasks", s(f, "item"));
                JsonObject done = passed(r.p("uid"), byId("levels", s(t, "p_id")));
                a.add(set(pick(t, "tid=id name"), "cid", s(t, "id"), "open", s(f, "open").equals("1") ? "1" : "",
                        "star", num(s(done, "get_star")) + "星", "num", list("task_done", "customer_id", r.p("uid"), "task", s(t, "id")).size()));
            }
            return ok(a);
        });
        routes.put("game/openCollection", r -> switchCollection(r, "1", "已开启提醒"));
        routes.put("game/closeCollection", r -> switchCollection(r, "0", "已关闭提醒"));

        // a level's daily tasks
        routes.put("game/start", r -> {
            JsonObject l = byId("levels", r.p("lid"));
            if (r.user() == null) return fail("请先登录");
            if (l == null || !open(r.p("uid"), l)) return fail("该关卡尚未解锁");
            JsonArray a = new JsonArray();
            for (JsonObject t : list("tasks", "p_id", s(l, "id")))
                a.add(set(pick(t, "id name"), "status", one("task_done", "customer_id", r.p("uid"), "task", s(t, "id"), "date", today()) != null ? "1" : "0"));
            return ok(a);
        });
        routes.put("game/submit", r -> {
            if (r.user() == null) return fail("请先登录");
            JsonObject l = null;
            for (String id : r.p("arr").split("\\s*,\\s*")) {
                JsonObject t = byId("tasks", id.trim());
                if (t == null || l != null && !s(t, "p_id").equals(s(l, "id"))) continue;
                l = byId("levels", s(t, "p_id"));
                if (one("task_done", "customer_id", r.p("uid"), "task", s(t, "id"), "date", today()) == null)
                    add("task_done", obj("customer_id", r.p("uid"), "task", s(t, "id"), "level", s(l, "id"), "date", today()));
            }
            if (l == null) return fail("请选择完成的任务");
            int doneToday = list("task_done", "customer_id", r.p("uid"), "level", s(l, "id"), "date", today()).size();
            int all = list("tasks", "p_id", s(l, "id")).size();
            int days = Math.max(0, num(s(l, "days")) - fullDays(r.p("uid"), l).size());
            return ok("提交成功", obj("days", days, "comp_cnts", doneToday, "complate", doneToday >= all ? "1" : "0", "lid", s(l, "id"), "gid", s(l, "p_id")));
        });
        routes.put("game/complate", r -> {
            JsonObject c = r.user(), l = byId("levels", r.p("lid"));
            if (c == null) return fail("请先登录");
            if (l == null) return fail("关卡不存在");
            JsonObject done = passed(s(c, "id"), l);
            if (done == null) {
                TreeSet<String> days = fullDays(s(c, "id"), l);
                if (days.size() < Math.max(1, num(s(l, "days")))) return fail("还需要继续坚持完成任务哦");
                boolean straight = LocalDate.parse(days.first()).plusDays(days.size() - 1).toString().equals(days.last());
                int stars = straight ? 3 : 2;
                done = add("level_done", obj("customer_id", s(c, "id"), "level_id", s(l, "id"), "get_star", stars, "created", now(), "modified", now()));
                set(c, "points", num(s(c, "points")) + stars);
            }
            return ok("闯关成功", obj("level", pick(done, "id level_id customer_id get_star created modified")));
        });

        // rankings by points
        routes.put("game/chart_list", r -> chart(r, list("customers")));
        routes.put("game/friend_chart", r -> {
            List<JsonObject> people = new ArrayList<>();
            for (String id : Customer.friendIds(r.p("uid"))) people.add(byId("customers", id));
            if (r.user() != null) people.add(r.user());
            return chart(r, people);
        });
    }

    static JsonObject chart(Backend.Req r, List<JsonObject> people) {
        JsonObject c = r.user();
        if (c == null) return fail("请先登录");
        List<JsonObject> ranked = new ArrayList<>();
        for (JsonObject u : people) if (num(s(u, "points")) > 0) ranked.add(u);
        ranked.sort((x, y) -> num(s(y, "points")) - num(s(x, "points")));
        JsonArray a = new JsonArray();
        for (int i = 0; i < Math.min(20, ranked.size()); i++)
            a.add(set(pick(ranked.get(i), "id name motto image confirm point=points"), "vip", vip(ranked.get(i)) ? "1" : "0", "num", i + 1));
        return ok(obj("user", userOut(c), "user_p", s(c, "points"), "user_num", ranked.indexOf(c) + 1, "list", a));
    }

    static JsonObject switchCollection(Backend.Req r, String open, String message) {
        JsonObject f = one("favorites", "customer_id", r.p("uid"), "kind", "game", "item", r.p("cid"));
        if (f == null) return fail("收藏不存在");
        set(f, "open", open);
        return ok(message, null);
    }

    static JsonObject passed(String uid, JsonObject level) {
        return level == null ? null : one("level_done", "customer_id", uid, "level_id", s(level, "id"));
    }

    /** Whether the level (or game) is open to the customer: the first always, later ones once the one before is passed. */
    static boolean open(String uid, JsonObject levelOrGame) {
        boolean game = !levelOrGame.has("p_id");
        List<JsonObject> row = game ? list("games") : list("levels", "p_id", s(levelOrGame, "p_id"));
        int i = row.indexOf(levelOrGame);
        if (i <= 0) return true;
        if (!game) return passed(uid, row.get(i - 1)) != null;
        for (JsonObject l : list("levels", "p_id", s(row.get(i - 1), "id"))) if (passed(uid, l) == null) return false;
        return true;
    }

    /** The days on which the customer did every task of the level. */
    static TreeSet<String> fullDays(String uid, JsonObject level) {
        int all = list("tasks", "p_id", s(level, "id")).size();
        TreeSet<String> days = new TreeSet<>();
        for (JsonObject d : list("task_done", "customer_id", uid, "level", s(level, "id")))
            if (list("task_done", "customer_id", uid, "level", s(level, "id"), "date", s(d, "date")).size() >= all) days.add(s(d, "date"));
        return days;
    }
}
