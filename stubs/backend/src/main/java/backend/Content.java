// Part of the stand-in for the app's backend (stubs/backend), which can't be had: see Backend.java.
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import static backend.Backend.*;

/** The backend's "front", "pass", "life", "talk" and page parts: home feeds, articles, music, cards, pages. */
class Content {
    static final String ITEM = "id name image small_image read_num author created modified";
    static final String MUSIC = "id name owner image file created url?";
    static final String LOGIN = BASE + "front/number_result/login";
    static final Map<String, String> AD_TABLES = Map.of("1", "courses", "2", "articles", "3", "hots", "5", "products", "6", "tasks", "7", "bests");

    static JsonArray banners(String page) {
        return pick(list("banners", "page", page), "id name image small_image large_image type course_id product_id article_id music pass game"
                + " xinyu liuyao url describ content created modified");
    }

    static void routes() {
        routes.put("front/home", r -> ok(obj("banner", banners("home"), "talk", pick(first(list("talks", "root", "1"), 2), "id c t f"))));
        routes.put("pass/home", r -> ok(obj("banner", banners("pass"), "hot", pick(first(list("hots"), 4), ITEM),
                "course", pick(first(list("courses"), 4), Course.FIELDS))));
        routes.put("life/home", r -> ok(obj("banner", banners("life"), "best", pick(first(list("bests"), 4), ITEM + " sales_num"),
                "hot", pick(first(list("hots"), 4), ITEM))));
        routes.put("front/radio", r -> {
            JsonArray a = new JsonArray();
            for (JsonObject m : list("music")) if (!s(m, "file").isEmpty()) a.add(pick(m, "id name url=file"));
            return ok(a);
        });
        routes.put("front/version", r -> ok(pick(db.getAsJsonObject("version"), "name code url")));
        routes.put("front/vip_content", r -> ok(s(db.getAsJsonObject("vip"), "content")));
        routes.put("front/Get_city_id", r -> {
            String name = r.p("name").replaceAll("市$", "");
            JsonObject c = one("cities", "name", name);
            return c == null ? fail("暂未开通该城市") : ok(s(c, "id"));
        });
        routes.put("front/all_city", r -> {
            JsonObject citys = new JsonObject();
            for (char l = 'A'; l <= 'Z'; l++) citys.add(String.valueOf(l), pick(list("cities", "letter", String.valueOf(l)), "id name open hot zone_code"));
            return ok(obj("citys", citys));
        });
        routes.put("front/comment", r -> {
            if (r.p("content").isEmpty()) return fail("请输入反馈内容");
            add("comments", obj("customer_id", r.p("uid"), "content", r.p("content"), "created", now()));
            return ok("感谢您的反馈", null);
        });

        // articles, hot and recommended ("best") items: lists, favourites, pages
        routes.put("article/list", r -> ok(pick(page(search("articles", r.p("k")), r, 4), ITEM)));
        routes.put("front/hot_list", r -> ok(pick(page(search("hots", r.p("k")), r, 4), ITEM)));
        routes.put("front/best_list", r -> ok(pick(page(search("bests", r.p("k")), r, 4), ITEM)));
        favRoutes("front", "addArticleFavorite", "aid", "ArticleFavorite", "removeArticleFavorite", "article", "articles", ITEM);
        favRoutes("front", "addHotFavorite", "hid", "HotFavorite", "removeHotFavorite", "hot", "hots", ITEM);
        favRoutes("front", "addBestFavorite", "bid", "BestFavorite", "removeBestFavorite", "best", "bests", ITEM);
        routes.put("front/article_detail", r -> article(r, "articles", "Article"));
        routes.put("hot/detail", r -> article(r, "hots", "Hot"));
        routes.put("front/best_detail", r -> article(r, "bests", null));

        // music
        routes.put("front/music_list", r -> ok(pick(page(list("music", "album", ""), r, 10), MUSIC)));
        routes.put("front/music_file_list", r -> byId("music", r.p("mid")) == null ? fail("专辑不存在")
                : ok(pick(page(list("music", "album", r.p("mid")), r, 10), MUSIC)));
        favRoutes("life", "addFavorite", "mid", "favorite", "removeFavorite", "music", "music", MUSIC);
        routes.put("life/page", r -> {
            JsonObject m = byId("music", r.p("id"));
            if (m == null) return html("内容不存在", "");
            StringBuilder b = new StringBuilder(img(s(m, "image")) + p(s(m, "owner")) + p(s(m, "content")));
            for (JsonObject t : list("music", "album", s(m, "id"))) b.append(p(s(t, "name"))).append("<audio controls src=\"").append(esc(s(t, "file"))).append("\"></audio>");
            return html(s(m, "name"), b.toString());
        });

        // heart-word cards
        routes.put("front/get_card_now", r -> r.user() == null ? fail("请先登录", cards("")) : ok(cards(r.p("uid"))));
        routes.put("front/get_card", r -> {
            if (r.user() == null) return fail("请先登录", cards(""));
            if (list("my_cards", "customer_id", r.p("uid"), "date", today()).size() >= 3) return fail("今天的心语已经抽完了，明天再来吧", cards(r.p("uid")));
            List<JsonObject> fresh = new ArrayList<>();
            for (JsonObject c : list("cards")) if (one("my_cards", "customer_id", r.p("uid"), "card", s(c, "id")) == null) fresh.add(c);
            if (fresh.isEmpty()) fresh = list("cards");
            JsonObject card = fresh.get(RANDOM.nextInt(fresh.size()));
            add("my_cards", obj("customer_id", r.p("uid"), "card", s(card, "id"), "date", today()));
            return ok("抽到一张心语卡", cards(r.p("uid")));
        });
        routes.put("front/card_page", r -> {
            StringBuilder b = new StringBuilder();
            for (JsonElement c : cards(r.p("uid")).getAsJsonArray("list")) b.append(img(s(c.getAsJsonObject(), "image"))).append(p(s(c.getAsJsonObject(), "content")));
            return html("幸福心语", b.toString());
        });

        // the home feed's conversation
        routes.put("talk/more", r -> {
            JsonObject node = byId("talks", r.p("id"));
            if (node == null) return fail("话题不存在");
            JsonObject next = byId("talks", s(node, "next"));
            JsonArray ads = new JsonArray();
            for (JsonElement e : node.getAsJsonArray("ads")) {
                JsonObject ad = e.getAsJsonObject(), item = byId(AD_TABLES.getOrDefault(s(ad, "type"), ""), s(ad, "id"));
                ads.add(item == null ? pick(ad, "id name cover tip type") : set(pick(ad, "id tip type"), "name", s(item, "name"), "cover", s(item, "image")));
            }
            return ok(obj("list", obj("id", s(next, "id"), "t", s(next, "t"), "f", next == null ? "换个话题" : s(next, "f"), "ads", ads)));
        });
        routes.put("talk/change", r -> {
            List<JsonObject> roots = list("talks", "root", "1");
            JsonObject turns = db.has("talk_turns") ? db.getAsJsonObject("talk_turns") : new JsonObject();
            db.add("talk_turns", turns);
            // front/home shows the first two prompts, so the first change goes on after them
            int turn = ((turns.has(r.p("uid")) ? num(s(turns, r.p("uid"))) : 1) + 1) % roots.size();
            turns.addProperty(r.p("uid"), String.valueOf(turn));
            JsonArray a = new JsonArray();
            a.add(pick(roots.get(turn), "id c t f"));
            return ok(obj("talk", a));
        });

        // pages
        routes.put("", r -> html(s(db.getAsJsonObject("about"), "title"), p(s(db.getAsJsonObject("about"), "content"))));
        routes.put("front/help", r -> {
            StringBuilder b = new StringBuilder();
            for (JsonObject h : list("help")) b.append("<h4>").append(esc(s(h, "q"))).append("</h4>").append(p(s(h, "a")));
            return html("帮助", b.toString());
        });
        routes.put("share", r -> {
            JsonObject sh = byId("shares", r.arg(0));
            return sh == null ? html("页面不存在", "") : html(s(sh, "title"), p(s(sh, "content")) + a(BASE + "", "了解幸福coming"));
        });
        routes.put("front/number_result", Content::numberResult);
        routes.put("pass/history", r -> {
            StringBuilder b = new StringBuilder();
            List<JsonObject> rows = list("number_records", "customer_id", r.arg(0));
            for (int i = rows.size() - 1; i >= 0; i--) {
                JsonObject h = rows.get(i);
                b.append(a(BASE + "front/number_result/?name=" + URLEncoder.encode(s(h, "name"), "UTF-8") + "&date=" + s(h, "date")
                        + "&uid=" + r.arg(0), s(h, "name") + " " + s(h, "date") + "  生命数字 " + s(h, "number")));
            }
            return html("测算记录", rows.isEmpty() ? p("还没有测算记录") : b.toString());
        });
        routes.put("liuyao/index", Content::liuyao);
    }

    static JsonObject cards(String uid) {
        JsonArray a = new JsonArray();
        List<JsonObject> mine = list("my_cards", "customer_id", uid);
        for (int i = mine.size() - 1; i >= 0; i--) a.add(pick(byId("cards", s(mine.get(i), "card")), "id type image content"));
        return obj("list", a, "share_url", BASE + "front/card_page?uid=" + uid);
    }

    /** An article, hot or recommended item's page; counts the read and the visitor's footprint. */
    static String article(Backend.Req r, String table, String footType) {
        JsonObject a = byId(table, r.p("id"));
        if (a == null) return html("内容不存在", "");
        set(a, "read_num", num(s(a, "read_num")) + 1);
        if (footType != null) foot(r.user(), footType, s(a, "id"));
        return html(s(a, "name"), p(s(a, "author") + "  " + s(a, "created")) + img(s(a, "image")) + p(s(a, "content")) + p(s(a, "read_num") + "人阅读"));
    }

    /** Numerology: the life number of a birthday; the full reading for VIP customers only. */
    static String numberResult(Backend.Req r) {
        if (r.arg(0).equals("login")) return html("数字能量", p("登录后可查看完整解读"));
        String name = r.p("name"), date = r.p("date");
        if (name.isEmpty() || !date.matches("\\d{4}-\\d{2}-\\d{2}")) return html("数字能量", p("请填写姓名和正确的生日"));
        int n = 0;
        for (char ch : date.toCharArray()) if (Character.isDigit(ch)) n += ch - '0';
        while (n > 9) n = n / 10 + n % 10;
        JsonObject meaning = byId("numbers", String.valueOf(n));
        JsonObject c = r.user();
        StringBuilder b = new StringBuilder(p(name + "，你的生命数字是 " + n) + "<h3>" + esc(s(meaning, "title")) + "</h3>" + p(s(meaning, "summary")));
        if (!r.p("memo").isEmpty()) b.append(p("备注：" + r.p("memo")));
        if (c == null) return html("数字能量", b + a(LOGIN, "登录查看完整解读"));
        if (one("number_records", "customer_id", s(c, "id"), "name", name, "date", date) == null)
            add("number_records", obj("customer_id", s(c, "id"), "name", name, "date", date, "memo", r.p("memo"), "number", n, "created", now()));
        return html("数字能量", b + (vip(c) ? p(s(meaning, "detail")) : a(BASE + "front/vip_content", "开通VIP查看完整解读")));
    }

    /** Divination: six random lines make two trigrams; their reading for VIP customers only. */
    static String liuyao(Backend.Req r) {
        String again = BASE + "liuyao/index?cast=1" + (r.p("uid").isEmpty() ? "" : "&uid=" + r.p("uid"));
        if (r.p("cast").isEmpty()) return html("六爻排盘", p(s(db.getAsJsonObject("liuyao"), "intro")) + a(again, "摇卦"));
        int lines = RANDOM.nextInt(64);
        StringBuilder b = new StringBuilder();
        for (int i = 5; i >= 0; i--) b.append(p((lines >> i & 1) == 1 ? "▅▅▅▅▅▅▅" : "▅▅▅  ▅▅▅"));
        JsonObject upper = byId("trigrams", String.valueOf(lines >> 3)), lower = byId("trigrams", String.valueOf(lines & 7));
        b.append(p("本卦：上" + s(upper, "name") + "下" + s(lower, "name") + "（" + s(upper, "nature") + "在" + s(lower, "nature") + "之上）"));
        JsonObject c = r.user();
        if (c == null) b.append(a(LOGIN, "登录查看卦象解读"));
        else if (!vip(c)) b.append(a(BASE + "front/vip_content", "开通VIP查看卦象解读"));
        else b.append(p(s(upper, "detail"))).append(p(s(lower, "detail")));
        return html("六爻排盘", b + a(again, "再摇一卦"));
    }
}
