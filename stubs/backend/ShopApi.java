// Stand-in for the app's backend: venue, course, booking, member-offer, flash-sale, collection and order endpoints.
package backend;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.LocalTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.Predicate;

import static backend.BackendServer.*;

class ShopApi {
    static final DateTimeFormatter DAY = DateTimeFormatter.BASIC_ISO_DATE;

    static void register(Map<String, Handler> r) {
        r.put("gym/orderBy.jhtml", ShopApi::venues);
        r.put("gym/gymDescribe.jhtml", q -> { JsonObject o = ok(); o.add("infor", venueJson(q, venue(q, q.get("id_")))); return o; });
        r.put("gym/gym_showpicture.jhtml", q -> pics(q, venue(q, q.get("fk_id_"))));
        r.put("gym/getDistance.jhtml", q -> distanceReply(q, venue(q, q.get("id_"))));
        r.put("gym/addressRegion.jhtml", q -> {
            List<JsonObject> l = new ArrayList<>();
            for (Map.Entry<String, List<String>> e : q.st.cities.entrySet())
                if (q.get("name").contains(e.getKey().replace("市", ""))) for (String d : e.getValue()) l.add(obj("name", d));
            if (l.isEmpty()) throw new Fail("暂无该城市的地区信息");
            JsonObject o = ok();
            o.add("listItems", page(l, q));
            return o;
        });
        r.put("gym/chooseGym.jhtml", ShopApi::chooseGym);
        r.put("gym/getGymOrCourseByAddress.jhtml", q -> {
            Predicate<JsonObject> place = v -> city(q.get("city"), v) && (q.get("district").isEmpty() || q.get("district").contains(s(v, "district")));
            if (q.get("flag").equals("1")) return list(courses(q, LocalDate.now(), LocalDateTime.now(), place, t -> true), q);
            List<JsonObject> l = new ArrayList<>();
            for (JsonObject v : q.st.venues) if (place.test(v)) l.add(venueJson(q, v));
            return list(l, q);
        });
        r.put("course/show.jhtml", q -> {
            LocalDateTime t = when(q.get("date"));
            if (t == null) t = LocalDateTime.now();
            return list(courses(q, t.toLocalDate(), t, v -> city(q.get("city"), v), c -> true), q);
        });
        r.put("course/showCoureByGym.jhtml", q -> {
            JsonObject v = venue(q, q.get("fk_businessid_"));
            LocalDateTime t = when(q.get("inDate"));
            if (t == null) t = LocalDateTime.now();
            JsonObject o = ok();
            o.add("infor", page(courses(q, t.toLocalDate(), t, x -> x == v, c -> true), q));
            return o;
        });
        r.put("course/showCourse.jhtml", q -> {
            Object[] c = course(q, q.get("fk_courseid_"));
            Store.Account a = q.st.accounts.get(q.get("fk_userid_"));
            JsonObject o = ok();
            o.add("infor", courseJson(q, (JsonObject) c[0], (LocalDate) c[1]));
            o.addProperty("isAppoint", a != null && booking(q, a, q.get("fk_courseid_")) != null ? "1" : "0");
            return o;
        });
        r.put("course/showpicture_course.jhtml", q -> {
            Object[] c = course(q, q.get("fk_id_"));
            JsonObject o = pics(q, venue(q, s((JsonObject) c[0], "venue")));
            o.getAsJsonArray("list").add(obj("img", q.img("c" + s((JsonObject) c[0], "id_")), "img_big", q.img("c" + s((JsonObject) c[0], "id_"))));
            return o;
        });
        r.put("course/list.jhtml", ShopApi::screenCourse);
        r.put("course/updateAddress.jhtml", q -> ok());
        r.put("mineCourse/collectCourse.jhtml", ShopApi::book);
        r.put("mineCourse/getappointCourse.jhtml", q -> bookings(q, false));
        r.put("mineCourse/getappointHistoryCourse.jhtml", q -> bookings(q, true));
        r.put("vipenjoy/show.jhtml", ShopApi::offers);
        r.put("vipenjoy/chooseGoods.jhtml", q -> {
            String[] p = q.get("address").split(",");
            List<JsonObject> l = new ArrayList<>();
            for (JsonObject v : q.st.offers)
                if (city(p[0], v) && (p.length < 2 || p[1].trim().equals(s(v, "district")))) l.add(offerJson(q, v));
            return list(l, q);
        });
        r.put("vipenjoy/getDistance.jhtml", q -> distanceReply(q, offer(q, q.get("id_"))));
        r.put("vipenjoy/vipenjoyDescribe.jhtml", q -> { JsonObject o = ok(); o.add("infor", offerJson(q, offer(q, q.get("id_")))); return o; });
        r.put("vipenjoy/showpicture_vipenjoy.jhtml", q -> pics(q, offer(q, q.get("fk_id_"))));
        r.put("vipenjoy/appoint.jhtml", ShopApi::appointOffer);
        r.put("vipenjoy/checkOrderExist.jhtml", ShopApi::checkOrder);
        r.put("vipenjoy/buyVipenjoy.jhtml", q -> {
            Store.Account a = q.user("fk_userid_");
            JsonObject v = offer(q, q.get("fk_vipenjoyid_"));
            Store.Order o = userOrder(q, a, "2", s(v, "id_"), "0");
            if (o == null) o = newOrder(q, a, "2", v, LocalDateTime.now().plusDays(1));
            return obj("success", true, "appmsg", "", "order_id_", o.id_);
        });
        r.put("vipenjoy/updateVipenjoyState.jhtml", q -> {
            Store.Order o = order(q, q.get("order_id_"));
            if (!o.kind.equals("2")) throw new Fail("订单不存在");
            if (o.state.equals("0")) pay(q, o, "6");
            return ok("购买成功");
        });
        r.put("flashSale/showGoodType.jhtml", q -> {
            List<JsonObject> l = new ArrayList<>();
            for (JsonObject t : q.st.goodTypes) if (s(t, "flag").equals(q.get("flag"))) l.add(obj("id_", s(t, "id_"), "name", s(t, "name")));
            return list(l, q);
        });
        r.put("flashSale/showGoods.jhtml", q -> {
            List<JsonObject> l = new ArrayList<>();
            for (JsonObject g : q.st.goods)
                if (s(g, "type").equals(q.get("flag")) && city(q.get("city"), venue(q, s(g, "venue"))) && expire(g).isAfter(LocalDateTime.now())) l.add(goodsJson(q, g));
            return list(l, q);
        });
        r.put("flashSale/selectGood.jhtml", q -> {
            List<JsonObject> l = new ArrayList<>();
            for (JsonObject g : q.st.goods)
                if (s(g, "name").contains(q.get("name")) && expire(g).isAfter(LocalDateTime.now())) l.add(goodsJson(q, g));
            return list(l, q);
        });
        r.put("flashSale/showDescribeGood.jhtml", q -> {
            JsonObject g = goods(q, q.get("id_"));
            Store.Account a = q.st.accounts.get(q.get("fk_userid_"));
            JsonObject o = ok();
            o.add("infor", goodsJson(q, g));
            o.addProperty("isOrder", a != null && userOrder(q, a, "1", s(g, "id_"), "12") != null ? "1" : "0");
            return o;
        });
        r.put("flashSale/showpicture_flashSale.jhtml", q -> pics(q, goods(q, q.get("fk_id_"))));
        r.put("collectUserCourse/insert.jhtml", q -> {
            Store.Account a = q.user("fk_userid_");
            String[] k = collectKey(q);
            if (collect(q, a, k) == null) {
                Store.Collect c = new Store.Collect();
                c.id_ = q.st.id();
                c.userId = a.id_;
                c.kind = k[0];
                c.targetId = k[1];
                c.time = LocalDateTime.now();
                q.st.collects.add(c);
            }
            return ok("收藏成功");
        });
        r.put("collectUserCourse/collectState.jhtml", q -> obj("success", true, "appmsg", "", "CollectState", collect(q, q.user("fk_userid_"), collectKey(q)) != null ? "1" : "0"));
        r.put("collectUserCourse/Cancelcollect.jhtml", q -> {
            q.st.collects.remove(collect(q, q.user("fk_userid_"), collectKey(q)));
            return ok("取消收藏成功");
        });
        r.put("collectUserCourse/list.jhtml", ShopApi::collections);
        Handler delete = q -> {
            for (String id : (q.get("count_id") + "," + q.get("id_")).split(",")) q.st.collects.removeIf(c -> c.id_.equals(id.trim()));
            return ok("删除成功");
        };
        r.put("collectUserCourse/deleteCollectCourseCount.jhtml", delete);
        r.put("collectUserCourse/delete.jhtml", delete);
        r.put("order/order.jhtml", q -> {
            Store.Account a = q.user("fk_userid_");
            JsonObject g = goods(q, q.get("fk_goodsid_"));
            Store.Order o = userOrder(q, a, "1", s(g, "id_"), "0");
            if (o == null) o = newGoodsOrder(q, a, g);
            return obj("success", true, "appmsg", "", "id_", o.id_);
        });
        r.put("order/updateOrderState.jhtml", q -> {
            Store.Account a = q.user("fk_userid_");
            JsonObject g = goods(q, q.get("fk_goodsid_"));
            if (userOrder(q, a, "1", s(g, "id_"), "12") != null) return ok("拼场成功");
            Store.Order o = userOrder(q, a, "1", s(g, "id_"), "0");
            if (o == null) o = newGoodsOrder(q, a, g);
            pay(q, o, "1");
            return ok("拼场成功");
        });
        r.put("order/selectConsume.jhtml", q -> orders(q, q.user("fk_userid_"), "01"));
        r.put("order/getOder.jhtml", q -> orders(q, q.user("fk_userid_"), "0"));
        r.put("order/getOrder.jhtml", q -> orders(q, q.user(q.has("fk_userid_") ? "fk_userid_" : "fk_id_"), "12"));
        r.put("order/cancelOrder.jhtml", q -> {
            Store.Order o = order(q, q.get("id_"));
            if (!o.state.equals("0")) throw new Fail("只能取消未付款的订单");
            o.state = "3";
            return ok("取消成功");
        });
        r.put("order/consumeByCode.jhtml", q -> {
            Store.Account a = q.user("fk_userid_");
            String venue = venue(q, q.get("fk_businessid_")).get("id_").getAsString();
            int n = 0;
            for (Store.Order o : q.st.orders)
                if (o.userId.equals(a.id_) && o.state.equals("1") && venue.equals(s(o.kind.equals("1") ? goods(q, o.targetId) : new JsonObject(), "venue"))) { o.state = "2"; n++; }
            for (Store.Booking b : q.st.bookings)
                if (b.userId.equals(a.id_) && b.state.equals("1") && b.venueId.equals(venue)) { b.state = "2"; n++; }
            if (n == 0) throw new Fail("没有可在该场馆消费的订单");
            return ok("消费成功");
        });
    }

    // ---- catalogue lookups ----

    static JsonObject venue(Req q, String id) { JsonObject v = Store.find(q.st.venues, id); if (v == null) throw new Fail("场馆不存在"); return v; }

    static JsonObject goods(Req q, String id) { JsonObject v = Store.find(q.st.goods, id); if (v == null) throw new Fail("商品不存在"); return v; }

    static JsonObject offer(Req q, String id) { JsonObject v = Store.find(q.st.offers, id); if (v == null) throw new Fail("商家不存在"); return v; }

    /** A course on a day: id "<template>_<yyyyMMdd>" gives {template, date}. */
    static Object[] course(Req q, String id) {
        try {
            String[] p = id.split("_");
            JsonObject t = Store.find(q.st.courses, p[0]);
            LocalDate d = LocalDate.parse(p[1], DAY);
            if (t != null && runsOn(t, d)) return new Object[]{t, d};
        } catch (Exception ignored) { }
        throw new Fail("课程不存在");
    }

    static boolean runsOn(JsonObject t, LocalDate d) {
        for (JsonElement e : Store.arr(t, "days")) if (e.getAsInt() == d.getDayOfWeek().getValue()) return true;
        return false;
    }

    static boolean city(String param, JsonObject item) {
        String p = param.trim();
        return p.isEmpty() || p.equals("null") || p.contains(s(item, "city").replace("市", ""));
    }

    static String cover(Req q, JsonObject item, String prefix) {
        return Store.arr(item, "pictures").size() > 0 ? q.img(Store.arr(item, "pictures").get(0).getAsString()) : q.img(prefix + s(item, "id_"));
    }

    static JsonObject pics(Req q, JsonObject item) {
        JsonObject o = ok();
        o.add("list", page(pictures(q, item), q));
        return o;
    }

    static JsonObject distanceReply(Req q, JsonObject item) {
        Long d = distance(q, item);
        if (d == null) throw new Fail("无法获取您的位置");
        return obj("success", true, "appmsg", "", "infor", String.valueOf(d));
    }

    static void addDistance(Req q, JsonObject o, JsonObject item) {
        Long d = distance(q, item);
        if (d != null) o.addProperty("distance", String.valueOf(d));
    }

    static long dist(JsonObject o) { return o.has("distance") ? Long.parseLong(s(o, "distance")) : Long.MAX_VALUE; }

    // ---- venues ----

    static JsonObject venueJson(Req q, JsonObject v) {
        String id = s(v, "id_");
        Set<String> users = new HashSet<>();
        for (Store.Booking b : q.st.bookings) if (b.venueId.equals(id)) users.add(b.userId);
        JsonObject o = obj("id_", id, "name", s(v, "name"), "address", s(v, "address"), "contact", s(v, "contact"),
                "describtion", s(v, "describtion"), "describetion", s(v, "describtion"), "join_number", String.valueOf(users.size()),
                "latitude", s(v, "latitude"), "longitude", s(v, "longitude"), "img_cover", cover(q, v, "v"), "img_bigcover", cover(q, v, "v"),
                "type", s(v, "type"), "district", s(v, "district"), "recommend", s(v, "recommend"));
        addDistance(q, o, v);
        return o;
    }

    static JsonObject venues(Req q) {
        List<JsonObject> l = new ArrayList<>();
        for (JsonObject v : q.st.venues) if (city(q.get("city"), v)) l.add(venueJson(q, v));
        String f = q.get("flag");
        if (f.equals("2")) l.sort(Comparator.comparingLong(ShopApi::dist));
        if (f.equals("3")) l.sort(Comparator.comparingInt((JsonObject o) -> -Integer.parseInt(s(o, "recommend"))));
        if (f.equals("4")) l.sort(Comparator.comparingInt((JsonObject o) -> -Integer.parseInt(s(o, "join_number"))).thenComparing(o -> -bookingsAt(q, s(o, "id_"))));
        return list(l, q);
    }

    static int booked(Req q, String courseId) {
        int n = 0;
        for (Store.Booking b : q.st.bookings) if (b.courseId.equals(courseId)) n++;
        return n;
    }

    static int bookingsAt(Req q, String venue) {
        int n = 0;
        for (Store.Booking b : q.st.bookings) if (b.venueId.equals(venue)) n++;
        return n;
    }

    static JsonObject chooseGym(Req q) {
        String place = q.get("address");
        LocalDateTime from = when(q.get("beigin_time")), to = when(q.get("end_time"));
        List<JsonObject> l = new ArrayList<>();
        for (JsonObject v : q.st.venues) {
            if (!place.isEmpty() && !place.contains(s(v, "district")) && !city(place, v)) continue;
            boolean any = q.get("type").isEmpty() && from == null;
            for (JsonObject c : courses(q, LocalDate.now(), null, x -> x == v, t -> q.get("type").isEmpty() || s(t, "type").equals(q.get("type"))))
                any |= from == null || to == null || when(s(c, "begin_time")).isBefore(to) && when(s(c, "end_time")).isAfter(from);
            if (any) l.add(venueJson(q, v));
        }
        return list(l, q);
    }

    // ---- courses and bookings ----

    static JsonObject courseJson(Req q, JsonObject t, LocalDate d) {
        JsonObject v = venue(q, s(t, "venue"));
        String id = s(t, "id_") + "_" + d.format(DAY), typeImg = "";
        for (JsonObject g : q.st.goodTypes) if (s(g, "flag").equals("2") && s(g, "name").equals(s(t, "type"))) typeImg = q.img("t" + s(g, "id_"));
        JsonObject o = obj("id_", id, "name", s(t, "name"), "begin_time", fmt(d.atTime(LocalTime.parse(s(t, "begin")))),
                "end_time", fmt(d.atTime(LocalTime.parse(s(t, "end")))), "describetion", s(t, "describetion"), "address", s(v, "address"),
                "type", s(t, "type"), "type_name", s(t, "type"), "img_cover", q.img("c" + s(t, "id_")), "img_bigcover", q.img("c" + s(t, "id_")),
                "img_count", String.valueOf(Store.arr(v, "pictures").size() + 1), "contact", s(v, "contact"), "fk_businessid_", s(v, "id_"),
                "total_", t.get("total").getAsInt(), "latitude", s(v, "latitude"), "longitude", s(v, "longitude"), "appointed", String.valueOf(booked(q, id)),
                "gym_name", s(v, "name"), "business_name", s(v, "name"), "type_img_cover", typeImg);
        addDistance(q, o, v);
        return o;
    }

    /** Courses on a day starting at or after from (any time when null), sorted by begin time, then distance. */
    static List<JsonObject> courses(Req q, LocalDate d, LocalDateTime from, Predicate<JsonObject> venue, Predicate<JsonObject> tpl) {
        List<JsonObject> l = new ArrayList<>();
        for (JsonObject t : q.st.courses)
            if (runsOn(t, d) && tpl.test(t) && venue.test(venue(q, s(t, "venue"))) && (from == null || !d.atTime(LocalTime.parse(s(t, "begin"))).isBefore(from.withSecond(0))))
                l.add(courseJson(q, t, d));
        l.sort(Comparator.comparing((JsonObject o) -> s(o, "begin_time")).thenComparingLong(ShopApi::dist));
        return l;
    }

    static JsonObject screenCourse(Req q) {
        String[] place = q.get("address").split(",");
        String district = place.length > 1 ? place[place.length - 1].trim() : "";
        LocalDateTime from = when(q.get("begin_time")), to = when(q.get("end_time"));
        if (from == null || to == null || !to.isAfter(from)) throw new Fail("请选择正确的时间");
        List<JsonObject> l = new ArrayList<>();
        for (JsonObject c : courses(q, from.toLocalDate(), null, v -> city(place[0], v) && (district.isEmpty() || s(v, "district").equals(district)),
                t -> q.get("course_type_name").isEmpty() || s(t, "type").equals(q.get("course_type_name"))))
            if (when(s(c, "begin_time")).isBefore(to) && when(s(c, "end_time")).isAfter(from)) l.add(c);
        return list(l, q);
    }

    static Store.Booking booking(Req q, Store.Account a, String courseId) {
        for (Store.Booking b : q.st.bookings) if (b.userId.equals(a.id_) && b.courseId.equals(courseId)) return b;
        return null;
    }

    static String costCode(Req q) {
        while (true) {
            String c = q.st.code(8);
            boolean used = false;
            for (Store.Order o : q.st.orders) used |= c.equals(o.costCode);
            for (Store.Booking b : q.st.bookings) used |= c.equals(b.costCode);
            if (!used && c.charAt(0) != '0') return c;
        }
    }

    static String orderNumber(Req q) { return LocalDateTime.now().format(DateTimeFormatter.ofPattern("yyyyMMddHHmmss")) + q.st.id(); }

    static JsonObject book(Req q) {
        Store.Account a = q.user("fk_userid_");
        String id = q.get("fk_courseid_");
        Object[] c = course(q, id);
        JsonObject t = (JsonObject) c[0];
        LocalDateTime begin = ((LocalDate) c[1]).atTime(LocalTime.parse(s(t, "begin")));
        if (!AccountApi.isVip(a)) throw new Fail("您还不是VIP，不能预约课程");
        if (booking(q, a, id) != null) throw new Fail("已预约过该课程");
        if (!begin.isAfter(LocalDateTime.now())) throw new Fail("课程已开始，不能预约");
        if (booked(q, id) >= t.get("total").getAsInt()) throw new Fail("课程已满");
        Store.Booking b = new Store.Booking();
        b.id_ = q.st.id();
        b.userId = a.id_;
        b.courseId = id;
        b.venueId = s(t, "venue");
        b.costCode = costCode(q);
        b.sum = orderNumber(q);
        b.oneOrVip = q.get("one_or_vip");
        b.begin = begin;
        b.end = ((LocalDate) c[1]).atTime(LocalTime.parse(s(t, "end")));
        b.time = LocalDateTime.now();
        q.st.bookings.add(b);
        q.st.message(a.id_, "课程预约成功", "您已预约" + fmt(begin) + "的" + s(t, "name") + "，消费码" + b.costCode);
        return ok("预约成功");
    }

    static JsonObject bookings(Req q, boolean history) {
        Store.Account a = q.user("fk_userid_");
        LocalDateTime day = when(q.get("inDate")), now = history ? when(q.get("end_time")) : LocalDateTime.now();
        if (now == null) throw new Fail("结束时间格式错误");
        List<JsonObject> l = new ArrayList<>();
        for (Store.Booking b : q.st.bookings) {
            if (!b.userId.equals(a.id_)) continue;
            if (history ? !b.begin.isBefore(now) : day != null ? !b.begin.toLocalDate().equals(day.toLocalDate()) : b.begin.toLocalDate().isBefore(now.toLocalDate())) continue;
            Object[] c = course(q, b.courseId);
            JsonObject o = courseJson(q, (JsonObject) c[0], (LocalDate) c[1]);
            o.addProperty("cost_code", b.costCode);
            o.addProperty("sum", b.sum);
            o.addProperty("timestamp", fmt(b.time));
            o.addProperty("isAppoint", "1");
            o.addProperty("state", b.state);
            l.add(o);
        }
        l.sort(Comparator.comparing((JsonObject o) -> s(o, "begin_time")));
        if (history) java.util.Collections.reverse(l);
        return list(l, q);
    }

    // ---- member offers ----

    static JsonObject offerJson(Req q, JsonObject v) {
        int n = sold(q, "2", s(v, "id_"));
        JsonObject o = obj("id_", s(v, "id_"), "name", s(v, "name"), "address", s(v, "address"), "district", s(v, "district"),
                "describetion", s(v, "describetion"), "latitude", s(v, "latitude"), "longitude", s(v, "longitude"), "contanct", s(v, "contact"),
                "contact", s(v, "contact"), "flag", s(v, "flag"), "price", s(v, "price"), "appointed", String.valueOf(n),
                "img_cover", cover(q, v, "o"), "img_bigcover", cover(q, v, "o"), "recommend", s(v, "recommend"));
        addDistance(q, o, v);
        return o;
    }

    static JsonObject offers(Req q) {
        List<JsonObject> l = new ArrayList<>();
        String type = q.get("type"), f = q.get("flag");
        for (JsonObject v : q.st.offers)
            if (city(q.get("city"), v) && (!type.matches("[123]") || s(v, "flag").equals(type))) l.add(offerJson(q, v));
        if (f.equals("2")) l.sort(Comparator.comparingLong(ShopApi::dist));
        if (f.equals("3")) l.sort(Comparator.comparingInt((JsonObject o) -> -Integer.parseInt(s(o, "recommend"))));
        if (f.equals("4")) l.sort(Comparator.comparingInt((JsonObject o) -> -Integer.parseInt(s(o, "appointed"))));
        return list(l, q);
    }

    static JsonObject appointOffer(Req q) {
        Store.Account a = q.user("fk_userid_");
        JsonObject v = offer(q, q.get("fk_vipenjoyid_"));
        if (a.tier != 2 || !AccountApi.isVip(a)) throw new Fail("158元会员才能免费预约");
        Store.Order o = newOrder(q, a, "2", v, LocalDateTime.now().plusDays(30));
        o.price = 0;
        o.state = "1";
        o.costCode = costCode(q);
        q.st.message(a.id_, "预约成功", "您已预约" + s(v, "name") + "，消费码" + o.costCode);
        return ok("预约成功");
    }

    static JsonObject checkOrder(Req q) {
        Store.Account a = q.user("fk_userid_");
        String id = q.get("fk_vipenjoyid_");
        boolean goods = q.get("flag").equals("2");
        if (goods) goods(q, id); else offer(q, id);
        if (userOrder(q, a, goods ? "1" : "2", id, "0") != null) throw new Fail("您已有该订单，请到已购课程中支付");
        if (goods && userOrder(q, a, "1", id, "12") != null) throw new Fail("您已购买过该商品");
        return ok();
    }

    // ---- flash sale and orders ----

    static LocalDateTime expire(JsonObject g) {
        return LocalDate.now().plusDays(g.get("expire_days").getAsInt()).atTime(LocalTime.parse(s(g, "expire_at")));
    }

    /** Paid or consumed orders of a flash-sale deal (kind "1") or a member offer (kind "2"). */
    static int sold(Req q, String kind, String targetId) {
        int n = 0;
        for (Store.Order o : q.st.orders) if (o.kind.equals(kind) && o.targetId.equals(targetId) && "12".contains(o.state)) n++;
        return n;
    }

    static JsonObject goodsJson(Req q, JsonObject g) {
        JsonObject v = venue(q, s(g, "venue"));
        String sold = String.valueOf(sold(q, "1", s(g, "id_")));
        JsonObject o = obj("id_", s(g, "id_"), "name", s(g, "name"), "price", s(g, "price"), "expire_time", fmt(expire(g)),
                "appoint_number", s(g, "appoint_number"), "appointed_number", sold, "order_count", sold, "address", s(v, "address"),
                "flag", s(g, "type"), "img_cover", cover(q, g, "g"), "img_bigcover", cover(q, g, "g"), "img_count", "1",
                "type_img_cover", q.img("t" + s(g, "type")), "contact", s(v, "contact"), "latitude", s(v, "latitude"),
                "longitude", s(v, "longitude"), "describetion", s(g, "describetion"));
        addDistance(q, o, v);
        return o;
    }

    static Store.Order order(Req q, String id) {
        for (Store.Order o : q.st.orders) if (o.id_.equals(id)) return o;
        throw new Fail("订单不存在");
    }

    /** The account's order for a target whose state is one of the given state characters. */
    static Store.Order userOrder(Req q, Store.Account a, String kind, String target, String states) {
        for (Store.Order o : q.st.orders) if (o.userId.equals(a.id_) && o.kind.equals(kind) && o.targetId.equals(target) && states.contains(o.state)) return o;
        return null;
    }

    static Store.Order newOrder(Req q, Store.Account a, String kind, JsonObject item, LocalDateTime expire) {
        Store.Order o = new Store.Order();
        o.id_ = q.st.id();
        o.userId = a.id_;
        o.kind = kind;
        o.targetId = s(item, "id_");
        o.name = s(item, "name");
        o.price = Double.parseDouble(s(item, "price"));
        o.sum = orderNumber(q);
        o.time = LocalDateTime.now();
        o.expire = expire;
        q.st.orders.add(o);
        return o;
    }

    static Store.Order newGoodsOrder(Req q, Store.Account a, JsonObject g) {
        if (!expire(g).isAfter(LocalDateTime.now())) throw new Fail("活动已结束");
        if (sold(q, "1", s(g, "id_")) >= g.get("appoint_number").getAsInt()) throw new Fail("人员已满");
        if (userOrder(q, a, "1", s(g, "id_"), "12") != null) throw new Fail("您已购买过该商品");
        return newOrder(q, a, "1", g, expire(g));
    }

    static void pay(Req q, Store.Order o, String keytype) {
        if (o.expire.isBefore(LocalDateTime.now())) throw new Fail("订单已过期");
        if (o.kind.equals("1") && sold(q, "1", o.targetId) >= goods(q, o.targetId).get("appoint_number").getAsInt()) throw new Fail("人员已满");
        Store.Payment p = AccountApi.settle(q, q.st.accounts.get(o.userId), keytype, o.id_, o.price, false);
        o.state = "1";
        o.costCode = costCode(q);
        if (o.kind.equals("2")) o.expire = LocalDateTime.now().plusDays(30);
        q.st.message(o.userId, "订单支付成功", o.name + "支付成功，金额" + money(p.amount) + "元，消费码" + o.costCode + "，有效期至" + fmt(o.expire));
    }

    static JsonObject orders(Req q, Store.Account a, String states) {
        List<JsonObject> l = new ArrayList<>();
        for (Store.Order o : q.st.orders)
            if (o.userId.equals(a.id_) && states.contains(o.state))
                l.add(0, obj("id_", o.id_, "name", o.name, "sum", o.sum, "state", o.state, "cost_code", o.costCode, "expire_date", fmt(o.expire),
                        "fk_userid_", o.userId, "order_or_appoint", o.kind, "fk_goodsid_", o.kind.equals("1") ? o.targetId : "",
                        "fk_vipenjoyid_", o.kind.equals("2") ? o.targetId : "", "timestamp", fmt(o.time), "price", money(o.price)));
        return list(l, q);
    }

    // ---- collections ----

    /** {kind, target id} from whichever id key the call carries; the target must exist. */
    static String[] collectKey(Req q) {
        if (q.has("fk_courseid_")) { course(q, q.get("fk_courseid_")); return new String[]{"1", q.get("fk_courseid_")}; }
        if (q.has("fk_businessid_")) return new String[]{"2", s(venue(q, q.get("fk_businessid_")), "id_")};
        if (q.has("fk_goodsid_")) return new String[]{"3", s(goods(q, q.get("fk_goodsid_")), "id_")};
        throw new Fail("收藏对象不存在");
    }

    static Store.Collect collect(Req q, Store.Account a, String[] k) {
        for (Store.Collect c : q.st.collects) if (c.userId.equals(a.id_) && c.kind.equals(k[0]) && c.targetId.equals(k[1])) return c;
        return null;
    }

    static JsonObject collections(Req q) {
        Store.Account a = q.user("fk_userid_");
        List<JsonObject> l = new ArrayList<>();
        for (Store.Collect c : q.st.collects) {
            if (!c.userId.equals(a.id_)) continue;
            JsonObject o;
            if (c.kind.equals("1")) {
                Object[] x = course(q, c.targetId);
                o = courseJson(q, (JsonObject) x[0], (LocalDate) x[1]);
            } else if (c.kind.equals("2")) {
                o = venueJson(q, venue(q, c.targetId));
            } else {
                o = goodsJson(q, goods(q, c.targetId));
                o.addProperty("begin_time", fmt(c.time));
                o.addProperty("end_time", s(o, "expire_time"));
            }
            o.addProperty("collect_id_", c.id_);
            o.addProperty("index", c.kind);
            l.add(0, o);
        }
        return list(l, q);
    }
}
