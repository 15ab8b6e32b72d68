// Stand-in for the app's backend: account, captcha, password, membership, wallet, card, red pocket, message and avatar endpoints.
package backend;

import com.google.gson.JsonObject;

import java.time.LocalDateTime;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import static backend.BackendServer.*;

class AccountApi {
    static final double POCKET_VALUE = 5, POCKET_LIMIT = 20;

    static void register(Map<String, Handler> r) {
        r.put("init.jhtml", AccountApi::init);
        r.put("register/isExistPhone.jhtml", q -> obj("success", true, "appmsg", "", "isExist", registered(q, q.get("telphone")) ? "true" : "false"));
        r.put("register/getCaptcha.jhtml", AccountApi::getCaptcha);
        r.put("user/new_telphoneGetCaptcha.jhtml", AccountApi::getCaptcha);
        r.put("register/verifyCaptcha.jhtml", q -> { checkCode(q, q.get("telphone")); return ok(); });
        r.put("register/register.jhtml", AccountApi::register);
        r.put("register/setLoginPass.jhtml", AccountApi::setLoginPass);
        r.put("register/setUserInfo.jhtml", AccountApi::setUserInfo);
        r.put("login/login.jhtml", AccountApi::login);
        r.put("register/updateLoginPass.jhtml", AccountApi::resetPassword);
        r.put("user/updateLoginPass.jhtml", AccountApi::changePassword);
        r.put("user/updatePayPass.jhtml", AccountApi::setPayPass);
        r.put("user/is_existTelphoned.jhtml", q -> {
            if (!q.user("id_").telphone.equals(q.get("telphone"))) throw new Fail("手机号与当前绑定的手机号不一致");
            return ok();
        });
        r.put("user/updateTelphone.jhtml", AccountApi::updatePhone);
        r.put("register/checkActive99.jhtml", q -> obj("success", true, "appmsg", "", "is_activicate", String.valueOf(q.user("id_").tier)));
        r.put("register/activate99.jhtml", AccountApi::activate);
        r.put("user/buy_vip.jhtml", AccountApi::buyMonths);
        r.put("register/getVipRemainDay.jhtml", AccountApi::remainDays);
        r.put("user/isVip.jhtml", q -> obj("success", true, "appmsg", "", "isVip", isVip(q.user("id_")) ? "1" : "0"));
        r.put("user/getis_payoneAndIs_activicate.jhtml", q -> {
            Store.Account a = q.user("id_");
            return obj("success", true, "appmsg", "", "rel_Is_payone", a.payOne, "rel_Is_activicate", a.tier);
        });
        r.put("user/setOnePay.jhtml", AccountApi::onePay);
        r.put("record/getBalance.jhtml", q -> obj("success", true, "appmsg", "", "balance", money(q.user("id_").balance)));
        r.put("record/payByBalance.jhtml", AccountApi::payByBalance);
        r.put("sys_plugins/onlinepay/unionpay/getTn.jhtml", q -> ticket(q, "2"));
        r.put("sys_plugins/onlinepay/alipay/getSign.jhtml", q -> ticket(q, "1"));
        r.put("record/save.jhtml", AccountApi::recordSave);
        r.put("record/get.jhtml", AccountApi::records);
        r.put("record/checkPaypass.jhtml", q -> { checkPayPass(q.user("id_"), q.get("pay_pass")); return ok(); });
        r.put("bankcard/show.jhtml", AccountApi::cards);
        r.put("bankcard/save.jhtml", AccountApi::bindCard);
        r.put("bankcard/delete.jhtml", q -> {
            Store.Card c = card(q, q.user("fk_userid_"), q.get("bankcard"));
            if (c == null) throw new Fail("银行卡不存在");
            q.st.cards.remove(c);
            return ok("解绑成功");
        });
        r.put("user/envelopeListByUser.jhtml", AccountApi::pockets);
        r.put("user/useEnvelope.jhtml", AccountApi::usePockets);
        r.put("feedback/setFeedback.jhtml", q -> {
            if (q.get("content").isEmpty()) throw new Fail("请输入意见反馈");
            q.st.feedback.add(new String[]{q.user("fk_userid_").id_, q.get("content"), fmt(LocalDateTime.now())});
            return ok("提交成功");
        });
        r.put("message/list.jhtml", AccountApi::messages);
        r.put("message/delete.jhtml", q -> {
            Store.Account a = q.user("fk_userid_");
            if (!q.st.messages.removeIf(m -> m.userId.equals(a.id_) && m.id_.equals(q.get("id_")))) throw new Fail("消息不存在");
            return ok("删除成功");
        });
        r.put("user/fileupload.jhtml", q -> {
            Store.Account a = q.user("id_");
            byte[] f = q.files.get("file_");
            if (f == null || f.length == 0) throw new Fail("上传失败");
            a.avatar = f;
            a.avatarVersion++;
            return ok("上传成功");
        });
        r.put("user/getAvatar.jhtml", q -> {
            Store.Account a = q.user("id_");
            return obj("success", true, "appmsg", "", "avatar", a.avatar == null ? "" : q.srv.base + "avatar/" + a.id_ + "_" + a.avatarVersion + ".png");
        });
        r.put("user/device_save.jhtml", q -> {
            q.st.devices.put(q.user("id_").id_, new String[]{q.get("deviceid"), q.get("devicetype"), q.get("channelid")});
            return ok();
        });
        r.put("position_save.jhtml", q -> {
            Store.Account a = q.user("id_");
            a.lat = q.get("lat");
            a.lng = q.get("lng");
            return ok();
        });
    }

    static JsonObject init(Req q) {
        JsonObject o = ok();
        o.add("infor", obj("sys_web_service", q.srv.base, "sys_plugins", q.srv.base, "sys_service_phone", "0531-88886666",
                "sys_pagesize", 20, "android_last_version", "1.0.0", "android_must_update", 0, "iphone_last_version", "1.0.0",
                "iphone_must_update", 0, "android_update_url", "", "start_img", q.img("start"), "msg_invite", "邀请好友注册，领取红包"));
        return o;
    }

    // ---- registration, login, passwords, phone ----

    static boolean registered(Req q, String phone) { Store.Account a = q.st.byPhone(phone); return a != null && !a.loginPass.isEmpty(); }

    static boolean phoneOk(String p) { return p.matches("1[3-9]\\d{9}"); }

    static JsonObject getCaptcha(Req q) {
        String phone = q.get("telphone");
        if (!phoneOk(phone)) throw new Fail("手机号不正确");
        if (q.get("flag").equals("1") && registered(q, phone)) throw new Fail("手机号已被注册,请登录");
        Store.Captcha c = new Store.Captcha();
        c.code = q.st.code(6);
        c.flag = q.get("flag");
        c.expires = LocalDateTime.now().plusMinutes(10);
        q.st.captchas.put(phone, c);
        System.out.println("[backend] captcha for " + phone + ": " + c.code);
        return ok("发送成功");
    }

    /** Checks the request's captcha against the phone's unused code; does not use it up. */
    static Store.Captcha checkCode(Req q, String phone) {
        Store.Captcha c = q.st.captchas.get(phone);
        if (c == null || c.used || c.expires.isBefore(LocalDateTime.now())) throw new Fail("请先获取验证码");
        if (!c.code.equals(q.get("captcha"))) throw new Fail("验证码错误");
        return c;
    }

    static JsonObject register(Req q) {
        String phone = q.get("telphone");
        Store.Captcha c = checkCode(q, phone);
        Store.Account a = q.st.byPhone(phone);
        if (a != null && !a.loginPass.isEmpty()) throw new Fail("手机号已被注册,请登录");
        if (a == null) {
            a = new Store.Account();
            a.id_ = q.st.id();
            a.telphone = phone;
            q.st.accounts.put(a.id_, a);
            for (int i = q.st.notices.size() - 1; i >= 0; i--) q.st.message(a.id_, s(q.st.notices.get(i), "title"), s(q.st.notices.get(i), "content"));
        }
        c.used = true;
        return obj("success", true, "appmsg", "注册成功", "id_", a.id_);
    }

    static void newPassword(String p, String confirm) {
        if (p.length() < 6 || p.length() > 16) throw new Fail("请设置6-16位密码");
        if (!p.equals(confirm)) throw new Fail("两次密码不一致");
    }

    static Store.Account phoneUser(Req q) {
        Store.Account a = q.st.byPhone(q.get("telphone"));
        if (a == null) throw new Fail("用户不存在");
        return a;
    }

    static JsonObject setLoginPass(Req q) {
        Store.Account a = phoneUser(q);
        if (!a.loginPass.isEmpty()) throw new Fail("密码已设置，请登录");
        newPassword(q.get("login_pass"), q.get("confirm_login_pass"));
        a.loginPass = q.get("login_pass");
        return ok("设置密码成功");
    }

    static JsonObject setUserInfo(Req q) {
        Store.Account a = q.user("id_");
        if (q.get("account").isEmpty()) throw new Fail("请填写昵称");
        a.account = q.get("account");
        a.constellation = q.get("constellation");
        a.birthday = q.get("birthday");
        return obj("success", true, "appmsg", "设置成功", "account", a.account);
    }

    static JsonObject login(Req q) {
        Store.Account a = phoneUser(q);
        if (a.loginPass.isEmpty() || !a.loginPass.equals(q.get("login_pass"))) throw new Fail("密码错误");
        Store.Card c = null;
        for (Store.Card x : q.st.cards) if (x.userId.equals(a.id_)) c = x;
        JsonObject o = obj("success", true, "appmsg", "登录成功", "reBalance", money(a.balance));
        o.add("infor", obj("id_", a.id_, "telphone", a.telphone, "account", a.account, "address", a.address, "birthday", a.birthday,
                "constellation", a.constellation, "one_state", a.oneState, "is_activicate", a.tier, "is_payone", a.payOne,
                "balance", money(a.balance), "bankcard", c == null ? "" : c.bankcard, "havecard_name", c == null ? "" : c.holder,
                "reserved_phone", c == null ? "" : c.phone));
        return o;
    }

    static JsonObject resetPassword(Req q) {
        Store.Account a = phoneUser(q);
        Store.Captcha c = q.st.captchas.get(a.telphone);
        if (c == null || c.used || !"0".equals(c.flag) || c.expires.isBefore(LocalDateTime.now())) throw new Fail("请先获取验证码");
        newPassword(q.get("new_login_pass"), q.get("confirm_new_login_pass"));
        a.loginPass = q.get("new_login_pass");
        c.used = true;
        return ok("设置密码成功");
    }

    static JsonObject changePassword(Req q) {
        Store.Account a = q.user("id_");
        if (!a.loginPass.equals(q.get("login_pass"))) throw new Fail("原密码错误");
        newPassword(q.get("new_login_pass"), q.get("confirm_new_login_pass"));
        a.loginPass = q.get("new_login_pass");
        return ok("修改密码成功");
    }

    static JsonObject setPayPass(Req q) {
        Store.Account a = q.user("id_");
        if (!a.telphone.equals(q.get("telphone"))) throw new Fail("请输入本账号绑定的手机号");
        Store.Captcha c = checkCode(q, a.telphone);
        String p = q.get("pay_pass");
        if (!p.matches("\\d{6}")) throw new Fail("支付密码须为6位数字");
        if (!p.equals(q.get("confirm_new_pay_password_"))) throw new Fail("两次密码不一致");
        if (p.equals(a.payPass)) throw new Fail("新密码不能与原密码一致");
        a.payPass = p;
        c.used = true;
        return ok("操作成功");
    }

    static JsonObject updatePhone(Req q) {
        String phone = q.get("telphone");
        Store.Account a = q.user("id_");
        if (!phoneOk(phone)) throw new Fail("手机号不正确");
        if (q.st.byPhone(phone) != null) throw new Fail("该手机号已被使用");
        Store.Captcha c = q.st.captchas.get(phone);
        if (c == null || c.used || c.expires.isBefore(LocalDateTime.now())) throw new Fail("请先获取新手机号的验证码");
        c.used = true;
        a.telphone = phone;
        return ok("修改手机号成功");
    }

    // ---- membership ----

    static boolean isVip(Store.Account a) {
        LocalDateTime now = LocalDateTime.now();
        return a.tier > 0 && a.vipUntil != null && a.vipUntil.isAfter(now) || a.trialUntil != null && a.trialUntil.isAfter(now);
    }

    static LocalDateTime extend(LocalDateTime until, int months) {
        LocalDateTime now = LocalDateTime.now();
        return (until == null || until.isBefore(now) ? now : until).plusMonths(months);
    }

    static JsonObject activate(Req q) {
        Store.Account a = q.user("id_");
        int tier = q.num("flag", 0);
        if (tier != 1 && tier != 2) throw new Fail("会员类型错误");
        settle(q, a, "2", a.id_, tier == 1 ? 89.1 : 142.2, true);
        a.tier = tier;
        a.oneState = "1";
        a.vipUntil = extend(a.vipUntil, 1);
        q.st.message(a.id_, "会员开通成功", "您已开通" + (tier == 1 ? 99 : 158) + "元会员，有效期至" + fmt(a.vipUntil));
        return ok("激活成功");
    }

    static JsonObject buyMonths(Req q) {
        Store.Account a = q.user("id_");
        if (a.tier == 0) throw new Fail("您还没有激活vip，请先激活再继续购买");
        int months = Math.max(1, q.num("buy_vip_month", 1)), tier = q.num("flag", 0);
        if (tier != 1 && tier != 2) tier = a.tier;
        settle(q, a, "3", a.id_, months * (tier == 1 ? 99 : 158), true);
        a.tier = tier;
        a.vipUntil = extend(a.vipUntil, months);
        q.st.message(a.id_, "会员续费成功", "您已续费" + months + "个月会员，有效期至" + fmt(a.vipUntil));
        return ok("购买成功");
    }

    static JsonObject remainDays(Req q) {
        Store.Account a = q.user("id_");
        LocalDateTime until = a.tier > 0 ? a.vipUntil : null;
        if (a.trialUntil != null && (until == null || a.trialUntil.isAfter(until))) until = a.trialUntil;
        if (until == null) return obj("success", true, "appmsg", "", "days", "0");
        if (until.isBefore(LocalDateTime.now())) throw new Fail("vip过了有效期");
        return obj("success", true, "appmsg", "", "days", String.valueOf(Math.max(1, (ChronoUnit.HOURS.between(LocalDateTime.now(), until) + 23) / 24)));
    }

    static JsonObject onePay(Req q) {
        Store.Account a = q.user("id_");
        if (a.payOne == 1) throw new Fail("您已购买过体验会员");
        settle(q, a, "4", a.id_, 9.9, false);
        a.payOne = 1;
        a.trialUntil = LocalDateTime.now().plusDays(30);
        q.st.message(a.id_, "体验会员开通成功", "9.9元体验会员有效期至" + fmt(a.trialUntil));
        return ok("购买成功");
    }

    // ---- payments ----

    static void checkPayPass(Store.Account a, String p) {
        if (a.payPass.isEmpty()) throw new Fail("请先设置支付密码");
        if (!a.payPass.equals(p)) throw new Fail("支付密码错误");
    }

    static JsonObject payByBalance(Req q) {
        Store.Account a = q.user("id_");
        checkPayPass(a, q.get("pay_pass"));
        double fee = amount(q.get("total_fee"));
        if (a.balance + 0.001 < fee) throw new Fail("余额不足");
        a.balance = Math.round((a.balance - fee) * 100) / 100.0;
        Store.Payment p = new Store.Payment();
        p.id_ = q.st.id();
        p.userId = a.id_;
        p.amount = fee;
        p.paid = true;
        p.channel = "余额";
        p.time = LocalDateTime.now();
        q.st.payments.add(p);
        return ok("支付成功");
    }

    /** Issues an Alipay (channel "1") or UnionPay ("2") order ticket; nothing pays it here. */
    static JsonObject ticket(Req q, String channel) {
        String kt = q.get("keytype"), keyid = q.get("keyid");
        double fee = amount(q.get("total_fee"));
        if (channel.equals("2") && !kt.equals("3")) fee = fee / 100;
        Store.Payment p = new Store.Payment();
        String owner;
        if (kt.equals("1") || kt.equals("6")) {
            Store.Order o = ShopApi.order(q, keyid);
            if (!o.state.equals("0")) throw new Fail("订单已支付");
            owner = o.userId;
        } else if (kt.matches("[2-5]")) owner = q.user("keyid").id_;
        else throw new Fail("支付类型错误");
        p.id_ = q.st.id();
        p.userId = owner;
        p.keytype = kt;
        p.keyid = keyid;
        p.amount = fee;
        p.channel = channel;
        p.ticket = q.st.code(18);
        p.time = LocalDateTime.now();
        q.st.payments.add(p);
        JsonObject o = ok();
        if (channel.equals("2")) o.add("infor", obj("tn", p.ticket, "reqReserved", "", "respMsg", "success"));
        else o.add("infor", obj("requestStr", "partner=\"vc\"&out_trade_no=\"" + p.ticket + "\"&subject=\"vc\"&total_fee=\"" + money(fee) + "\""));
        return o;
    }

    /**
     * Uses up one paid, unused payment of the account for a follow-up call: a balance payment or a paid
     * ticket of that keytype/keyid. For membership, unspent red pockets may make up a shortfall and are spent.
     */
    static Store.Payment settle(Req q, Store.Account a, String keytype, String keyid, double price, boolean pockets) {
        for (Store.Payment p : q.st.payments) {
            if (p.used || !p.paid || !p.userId.equals(a.id_) || !p.keytype.isEmpty() && !(p.keytype.equals(keytype) && p.keyid.equals(keyid))) continue;
            double shortfall = Math.round((price - p.amount) * 100) / 100.0;
            if (shortfall > 0 && !(pockets && cover(q, a, shortfall))) continue;
            p.used = true;
            return p;
        }
        throw new Fail("未找到支付记录");
    }

    static boolean cover(Req q, Store.Account a, double shortfall) {
        List<Store.Pocket> use = new ArrayList<>();
        double sum = 0;
        for (String state : new String[]{"2", "1"})
            for (Store.Pocket p : q.st.pockets)
                if (sum < shortfall && p.userId.equals(a.id_) && !p.applied && p.state.equals(state) && (state.equals("2") || p.expire.isAfter(LocalDateTime.now()))) {
                    use.add(p);
                    sum += p.value;
                }
        if (sum + 0.001 < shortfall) return false;
        for (Store.Pocket p : use) {
            p.applied = true;
            if (p.state.equals("1")) { p.state = "2"; p.usedAt = LocalDateTime.now(); }
        }
        return true;
    }

    /** Recharge after a paid third-party ticket (keytype 5), or a withdraw when a pay password or flag 3 comes. */
    static JsonObject recordSave(Req q) {
        Store.Account a = q.user("fk_userid_");
        Store.Record r = new Store.Record();
        r.userId = a.id_;
        r.time = LocalDateTime.now();
        if (q.has("inPay_pass") || q.get("flag").equals("3")) {
            checkPayPass(a, q.get("inPay_pass"));
            double v = amount(q.get("amount"));
            if (card(q, a, q.get("backcard")) == null) throw new Fail("请选择已绑定的银行卡");
            if (a.balance + 0.001 < v) throw new Fail("余额不足");
            a.balance = Math.round((a.balance - v) * 100) / 100.0;
            r.flag = "3";
            r.amount = money(v);
            q.st.records.add(r);
            return ok("提现成功");
        }
        for (Store.Payment p : q.st.payments)
            if (!p.used && p.paid && p.keytype.equals("5") && p.userId.equals(a.id_) && p.channel.equals(q.get("flag"))) {
                p.used = true;
                a.balance = Math.round((a.balance + p.amount) * 100) / 100.0;
                r.flag = p.channel;
                r.amount = money(p.amount);
                q.st.records.add(r);
                return ok("充值成功");
            }
        throw new Fail("未找到充值支付记录");
    }

    static JsonObject records(Req q) {
        Store.Account a = q.user("fk_userid_");
        List<String> flags = java.util.Arrays.asList(q.get("flag").split(","));
        List<JsonObject> l = new ArrayList<>();
        for (Store.Record r : q.st.records)
            if (r.userId.equals(a.id_) && flags.contains(r.flag)) l.add(0, obj("flag", r.flag, "time", fmt(r.time), "amount", r.amount));
        return list(l, q);
    }

    // ---- bank cards ----

    static Store.Card card(Req q, Store.Account a, String number) {
        for (Store.Card c : q.st.cards) if (c.userId.equals(a.id_) && c.bankcard.equals(number)) return c;
        return null;
    }

    static JsonObject cards(Req q) {
        Store.Account a = q.user("fk_userid_");
        List<JsonObject> l = new ArrayList<>();
        for (Store.Card c : q.st.cards)
            if (c.userId.equals(a.id_)) l.add(obj("id_", c.id_, "fkuserid", c.userId, "bankcard", c.bankcard, "havecard_name", c.holder, "reserved_phone", c.phone, "bacrd_name", c.bank));
        return list(l, q);
    }

    static JsonObject bindCard(Req q) {
        Store.Account a = q.user("fk_userid_");
        String no = q.get("bankcard").replace(" ", "");
        if (!no.matches("\\d{12,19}")) throw new Fail("银行卡号不正确");
        if (q.get("havecard_name").isEmpty()) throw new Fail("请填写持卡人姓名");
        if (!phoneOk(q.get("reserved_phone"))) throw new Fail("预留手机号不正确");
        if (card(q, a, no) != null) throw new Fail("该银行卡已绑定");
        Store.Card c = new Store.Card();
        c.id_ = q.st.id();
        c.userId = a.id_;
        c.bankcard = no;
        c.holder = q.get("havecard_name");
        c.phone = q.get("reserved_phone");
        String[][] banks = {{"622202", "工商银行"}, {"622848", "农业银行"}, {"621700", "建设银行"}, {"621661", "中国银行"}, {"622588", "招商银行"}};
        c.bank = "银行卡";
        for (String[] b : banks) if (no.startsWith(b[0])) c.bank = b[1];
        q.st.cards.add(c);
        return ok("绑定成功");
    }

    // ---- red pockets, messages, invite page ----

    static JsonObject pockets(Req q) {
        Store.Account a = q.user("user_id_");
        List<JsonObject> l = new ArrayList<>();
        for (Store.Pocket p : q.st.pockets)
            if (p.userId.equals(a.id_)) l.add(0, obj("id_", p.id_, "envelope_name", p.name, "state", p.state, "expire_date", fmt(p.expire), "envelope_value", money(p.value)));
        JsonObject o = list(l, q);
        o.addProperty("upper_limit_deduction", money(POCKET_LIMIT));
        return o;
    }

    static JsonObject usePockets(Req q) {
        for (String id : q.get("envelope_id_").split(","))
            for (Store.Pocket p : q.st.pockets)
                if (p.id_.equals(id.trim()) && p.state.equals("1") && p.expire.isAfter(LocalDateTime.now())) {
                    p.state = "2";
                    p.usedAt = LocalDateTime.now();
                }
        return ok();
    }

    static JsonObject messages(Req q) {
        Store.Account a = q.user("fk_userid_");
        List<JsonObject> l = new ArrayList<>();
        for (Store.Msg m : q.st.messages)
            if (m.userId.equals(a.id_)) l.add(0, obj("id_", m.id_, "title", m.title, "content", m.content, "timestamp", fmt(m.time)));
        return list(l, q);
    }

    /** The share link's page; each inviter gets one red pocket a day from visits to it. */
    static String invitePage(Req q) {
        Store.Account a = q.st.accounts.get(q.get("pid"));
        String body;
        if (a == null) body = "<p>邀请链接无效</p>";
        else {
            LocalDateTime now = LocalDateTime.now();
            boolean today = false;
            for (Store.Pocket p : q.st.pockets) today |= p.userId.equals(a.id_) && p.name.equals("邀请红包") && p.expire.minusDays(30).toLocalDate().equals(now.toLocalDate());
            if (!today) {
                Store.Pocket p = new Store.Pocket();
                p.id_ = q.st.id();
                p.userId = a.id_;
                p.name = "邀请红包";
                p.value = POCKET_VALUE;
                p.expire = now.plusDays(30);
                q.st.pockets.add(p);
                q.st.message(a.id_, "获得邀请红包", "好友打开了您的邀请链接，您获得" + money(POCKET_VALUE) + "元红包");
            }
            String name = a.account.isEmpty() ? a.telphone.substring(0, 3) + "****" + a.telphone.substring(7) : a.account;
            body = "<h2>" + name.replace("<", "&lt;") + " 邀请您加入vc健身</h2><p>下载vc健身，用手机号注册，即可预约附近场馆的课程。</p>";
        }
        return "<!DOCTYPE html><html><head><meta charset=\"UTF-8\"><title>vc健身</title></head><body>" + body + "</body></html>";
    }
}
