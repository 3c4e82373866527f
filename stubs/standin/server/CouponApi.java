/*
 * Part of the stand-in backend: coupons and invitations. The customer's valid coupons and their
 * history, redeeming a code (a coupon code grants its coupon once; a customer's invitation code is
 * a promoter code without a coupon, which binds the redeeming customer to the inviter), and the
 * customer's own invitation code with the number of customers bound to it.
 */
package standin.server;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

final class CouponApi {

    private static final long DAY = 86400000L;

    private CouponApi() {
    }

    static void register(final StandInServer server) {
        // Coupon codes the stand-in knows, each redeemable once: the coupon it grants.
        final Map<String, Store.Coupon> couponCodes = new HashMap<String, Store.Coupon>();
        couponCodes.put("HELLO10", template("新用户优惠券", 0, 10, "", "满20元可用"));
        couponCodes.put("ZHE85", template("8.5折优惠券", 1, 0, "85", "最高抵扣50元"));
        final Set<String> usedCodes = new HashSet<String>();
        // Customer id -> id of the customer whose invitation code they redeemed.
        final Map<String, String> inviters = new HashMap<String, String>();

        for (Store.Customer customer : server.store.customers.values()) {
            long now = System.currentTimeMillis();
            addCoupon(server.store, customer.id, template("用车优惠券", 0, 5, "", "无门槛"), now + 30 * DAY, false);
            addCoupon(server.store, customer.id, template("用车优惠券", 0, 10, "", "满30元可用"), now + 30 * DAY, true);
            addCoupon(server.store, customer.id, template("9折优惠券", 1, 0, "90", "最高抵扣50元"), now - DAY, false);
        }

        // The customer's coupons that can still be used, soonest to expire first, paged.
        server.handle("/coupon/listV230", new StandInServer.Handler() {
            @Override
            public StandInServer.Reply handle(StandInServer.Request request) {
                return page(server.store, request, true);
            }
        });

        // The customer's used and expired coupons, paged.
        server.handle("/coupon/historyCoupon", new StandInServer.Handler() {
            @Override
            public StandInServer.Reply handle(StandInServer.Request request) {
                return page(server.store, request, false);
            }
        });

        // Redeems a code: a coupon code adds its coupon (data "1"); an invitation code of another
        // customer carries no coupon (data "2") and is bound by /coupon/exchageWithoutCoupon.
        server.handle("/coupon/exchange", new StandInServer.Handler() {
            @Override
            public StandInServer.Reply handle(StandInServer.Request request) {
                String customerId = request.param("customerId", "");
                String code = request.param("code", "").trim().toUpperCase();
                if (!server.store.customers.containsKey(customerId)) {
                    return StandInServer.fail("用户不存在");
                }
                Store.Coupon coupon = couponCodes.get(code);
                if (coupon != null) {
                    if (usedCodes.contains(code)) {
                        return StandInServer.fail("该优惠码已被使用");
                    }
                    usedCodes.add(code);
                    addCoupon(server.store, customerId, coupon, System.currentTimeMillis() + 30 * DAY, false);
                    return StandInServer.ok("兑换成功", "1");
                }
                Store.Customer inviter = byInviteCode(server.store, code);
                if (inviter == null) {
                    return StandInServer.fail("优惠码不存在");
                }
                String refused = refuseBinding(inviters, customerId, inviter);
                return refused != null ? StandInServer.fail(refused) : StandInServer.ok("该推广码暂无优惠券", "2");
            }
        });

        // Binds the customer to the inviter whose invitation code this is.
        server.handle("/coupon/exchageWithoutCoupon", new StandInServer.Handler() {
            @Override
            public StandInServer.Reply handle(StandInServer.Request request) {
                String customerId = request.param("customerId", "");
                if (!server.store.customers.containsKey(customerId)) {
                    return StandInServer.fail("用户不存在");
                }
                Store.Customer inviter = byInviteCode(server.store, request.param("code", "").trim().toUpperCase());
                if (inviter == null) {
                    return StandInServer.fail("推广码不存在");
                }
                String refused = refuseBinding(inviters, customerId, inviter);
                if (refused != null) {
                    return StandInServer.fail(refused);
                }
                inviters.put(customerId, inviter.id);
                return StandInServer.ok("兑换成功", "");
            }
        });

        // The customer's invitation code, how many customers redeemed it, and what a share carries.
        server.handle("/customer/inviteFriends", new StandInServer.Handler() {
            @Override
            public StandInServer.Reply handle(StandInServer.Request request) {
                Store.Customer customer = server.store.customers.get(request.param("customerId", ""));
                if (customer == null) {
                    return StandInServer.fail("用户不存在");
                }
                int invited = 0;
                for (String inviterId : inviters.values()) {
                    if (inviterId.equals(customer.id)) {
                        invited++;
                    }
                }
                String code = inviteCode(customer);
                Map<String, Object> data = new LinkedHashMap<String, Object>();
                data.put("invocationCode", code);
                data.put("content", String.valueOf(invited));
                data.put("inviteTitle", "邀请你一起用车");
                data.put("inviteContent", "注册时输入邀请码 " + code);
                data.put("inviteLogoImgUrl", "");
                data.put("h5Url", server.getBaseUrl() + "/invite?code=" + code);
                return StandInServer.ok(data);
            }
        });
    }

    /** A customer's invitation code: "YQ" and the id, padded to four digits. */
    static String inviteCode(Store.Customer customer) {
        String id = customer.id;
        while (id.length() < 4) {
            id = "0" + id;
        }
        return "YQ" + id;
    }

    private static Store.Customer byInviteCode(Store store, String code) {
        for (Store.Customer customer : store.customers.values()) {
            if (inviteCode(customer).equals(code)) {
                return customer;
            }
        }
        return null;
    }

    private static String refuseBinding(Map<String, String> inviters, String customerId, Store.Customer inviter) {
        if (inviter.id.equals(customerId)) {
            return "不能使用自己的邀请码";
        }
        if (inviters.containsKey(customerId)) {
            return "您已使用过推广码";
        }
        return null;
    }

    private static Store.Coupon template(String name, int type, double money, String discount, String remark) {
        Store.Coupon coupon = new Store.Coupon();
        coupon.name = name;
        coupon.type = type;
        coupon.money = money;
        coupon.discount = discount;
        coupon.ruleName = type == 0 ? "抵扣券" : "折扣券";
        coupon.remark = remark;
        return coupon;
    }

    private static Store.Coupon addCoupon(Store store, String customerId, Store.Coupon template, long endTime, boolean used) {
        Store.Coupon coupon = new Store.Coupon();
        coupon.id = String.valueOf(store.coupons.size() + 1);
        coupon.customerId = customerId;
        coupon.name = template.name;
        coupon.type = template.type;
        coupon.money = template.money;
        coupon.discount = template.discount;
        coupon.ruleName = template.ruleName;
        coupon.remark = template.remark;
        coupon.endTime = endTime;
        coupon.used = used;
        store.coupons.add(coupon);
        return coupon;
    }

    private static StandInServer.Reply page(Store store, StandInServer.Request request, boolean valid) {
        String customerId = request.param("customerId", "");
        if (!store.customers.containsKey(customerId)) {
            return StandInServer.fail("用户不存在");
        }
        long now = System.currentTimeMillis();
        List<Store.Coupon> own = new ArrayList<Store.Coupon>();
        for (Store.Coupon coupon : store.coupons) {
            boolean usable = !coupon.used && coupon.endTime >= now;
            if (customerId.equals(coupon.customerId) && usable == valid) {
                int i = 0;
                while (valid && i < own.size() && own.get(i).endTime <= coupon.endTime) {
                    i++;
                }
                own.add(i, coupon);
            }
        }
        int pageNumber = Math.max(1, request.intParam("pageNumber", 1));
        int size = Math.max(1, request.intParam("pageSize", 10));
        List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
        for (int i = (pageNumber - 1) * size; i < own.size() && i < pageNumber * size; i++) {
            list.add(describe(own.get(i), now));
        }
        Map<String, Object> data = new LinkedHashMap<String, Object>();
        data.put("pageNumber", String.valueOf(pageNumber));
        data.put("list", list);
        return StandInServer.ok(data);
    }

    private static Map<String, Object> describe(Store.Coupon coupon, long now) {
        Map<String, Object> item = new LinkedHashMap<String, Object>();
        item.put("id", coupon.id);
        item.put("couponName", coupon.name);
        item.put("couponType", String.valueOf(coupon.type));
        item.put("type", coupon.type);
        item.put("couponMoney", WalletApi.money(coupon.money));
        item.put("discount", coupon.discount);
        item.put("zhekou", coupon.discount);
        item.put("topDiscountMoney", WalletApi.money(coupon.type == 1 ? 50 : coupon.money));
        item.put("endDate", String.valueOf(coupon.endTime));
        item.put("isExpires", coupon.endTime < now ? "1" : "0");
        item.put("isUse", coupon.used ? "0" : "1");
        item.put("ruleName", coupon.ruleName);
        item.put("remark", coupon.remark);
        return item;
    }
}
