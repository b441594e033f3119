/*
 * Stand-in for the app's server (which can't be had): sponsoring, and the orders of WeChat Pay, a
 * billing service that is not rebuilt here. An order stays unpaid: only a test's own call (pay)
 * pays it.
 */
package server;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * sponsorList (address "Sponsor", SponsorActivity): {sponsorList: [{name, photo, money}] of every
 * paid order, sponsorhistory: [{time (seconds), money}] of the caller's own}. WXPay (address
 * "WXPay"): args {product: "removeAD", money}; a logged-in user's order, answered as the pay
 * request of the WeChat SDK {appid, partnerid, prepayid, package, noncestr, timestamp} (unsigned).
 * A paid order makes its account a sponsor (getUserInfo's sponsorStatus "sponsor").
 */
public final class Sponsors {
    public static final class Order {
        public final String prepayId;
        public final int money;
        public final long time;
        public boolean paid;
        final Accounts.Account account;

        Order(Accounts.Account account, int money) {
            this.prepayId = UUID.randomUUID().toString().replace("-", "");
            this.account = account;
            this.money = money;
            this.time = System.currentTimeMillis() / 1000;
        }
    }

    private final List<Order> orders = new ArrayList<>();

    /** The orders taken, oldest first. */
    public List<Order> orders() {
        synchronized (AppServer.class) {
            return new ArrayList<>(orders);
        }
    }

    /** A test's own call: the order is paid, and its account a sponsor; false for an unknown id. */
    public boolean pay(String prepayId) {
        synchronized (AppServer.class) {
            for (Order o : orders) {
                if (o.prepayId.equals(prepayId)) {
                    o.paid = true;
                    o.account.sponsorStatus = "sponsor";
                    return true;
                }
            }
            return false;
        }
    }

    void register() {
        AppServer.handle("sponsorList", false, call -> {
            JSONArray list = new JSONArray();
            JSONArray history = new JSONArray();
            for (Order o : orders) {
                if (!o.paid) continue;
                list.put(new JSONObject().put("name", o.account.userName).put("photo", o.account.imageUrl).put("money", o.money));
                if (o.account == call.account) history.put(new JSONObject().put("time", o.time).put("money", o.money));
            }
            return AppServer.Reply.ok(new JSONObject().put("sponsorList", list).put("sponsorhistory", history));
        });
        AppServer.handle("WXPay", true, call -> {
            int money = call.args.optInt("money");
            if ("temp".equals(call.account.userType)) return AppServer.Reply.fail(401, "请先登录");
            if (!"removeAD".equals(call.args.optString("product")) || money <= 0) {
                return AppServer.Reply.fail(400, "订单信息错误");
            }
            Order order = new Order(call.account, money);
            orders.add(order);
            JSONObject req = new JSONObject();
            req.put("appid", "stand-in-app");
            req.put("partnerid", "stand-in-partner");
            req.put("prepayid", order.prepayId);
            req.put("package", "Sign=WXPay");
            req.put("noncestr", UUID.randomUUID().toString().replace("-", ""));
            req.put("timestamp", String.valueOf(order.time));
            return AppServer.Reply.ok(req);
        });
    }
}
