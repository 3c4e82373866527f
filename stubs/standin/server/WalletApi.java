/*
 * Part of the stand-in backend: the customer's wallet. Balance and recharge presets, recharge and
 * deposit payment orders (what the WeChat or Alipay SDK is handed; no SDK here ever pays them),
 * the account records, and asking for the deposit back or withdrawing that request.
 */
package standin.server;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Registers the wallet endpoints against the server's shared Store. At registration, each customer
 * with a positive balance gets one paid WeChat recharge bill dated a day back. A recharge adds an
 * unpaid bill (isSuccess 0) and returns the payment map. A deposit payment only returns the map
 * and records nothing, and neither one changes balance or memberType. Asking for the deposit back,
 * and withdrawing that request, move memberType between "1" and "2" and refuse any other state.
 * Bill ids are the list size plus one, and recharge and deposit share one counter, so after the
 * seeded R1-0 the first payment is R1-1 or D1-1. Most failures use code 20000, but payDeposit
 * answers with 10001.
 */
final class WalletApi {

    /** The stand-in's WeChat merchant: app id, merchant id and the key payment requests are signed with. */
    static final String WECHAT_APP_ID = "wx0standin0000001";
    static final String WECHAT_PARTNER_ID = "1900000109";
    static final String ALIPAY_APP_ID = "2016000000000001";
    private static final String SIGN_KEY = "standin-merchant-key";

    /** Recharge presets: amount and the bonus that comes with it. */
    private static final int[] PRESET_AMOUNTS = {50, 100, 200, 300, 500, 1000};
    private static final int[] PRESET_BONUSES = {0, 5, 20, 40, 80, 200};

    private WalletApi() {
    }

    static void register(final StandInServer server) {
        final AtomicInteger paymentSeq = new AtomicInteger();
        // Each customer's balance so far came from one paid WeChat recharge of that amount.
        for (Store.Customer customer : server.store.customers.values()) {
            if (customer.balance > 0) {
                addBill(server.store, customer.id, "R" + customer.id + "-0", 1, 1, customer.balance,
                        System.currentTimeMillis() - 86400000L, 1);
            }
        }

        // The balance of the customer named by username (phone number or id) and the presets.
        server.handle("/sysSetting/rechargeInfo", new StandInServer.Handler() {
            @Override
            public StandInServer.Reply handle(StandInServer.Request request) {
                Store.Customer customer = byUsername(server.store, request.param("username", ""));
                if (customer == null) {
                    return StandInServer.fail("用户不存在");
                }
                List<Map<String, String>> presets = new ArrayList<Map<String, String>>();
                for (int i = 0; i < PRESET_AMOUNTS.length; i++) {
                    Map<String, String> preset = new LinkedHashMap<String, String>();
                    preset.put("rec", String.valueOf(PRESET_AMOUNTS[i]));
                    preset.put("pre", String.valueOf(PRESET_BONUSES[i]));
                    presets.add(preset);
                }
                Map<String, Object> data = new LinkedHashMap<String, Object>();
                data.put("remainMoney", money(customer.balance));
                data.put("rechargePresentList", presets);
                return StandInServer.ok(data);
            }
        });

        // A recharge payment: recorded as an unpaid recharge until the pay SDK confirms it,
        // which never happens here, so the balance stays.
        server.handle("/consumption/recharge", new StandInServer.Handler() {
            @Override
            public StandInServer.Reply handle(StandInServer.Request request) {
                Store.Customer customer = server.store.customers.get(request.param("customerId", ""));
                if (customer == null) {
                    return StandInServer.fail("用户不存在");
                }
                double amount = request.doubleParam("orderPrice", -1);
                if (amount <= 0) {
                    return StandInServer.fail("充值金额不正确");
                }
                int paymentType = request.intParam("paymentType", 0);
                if (paymentType != 1 && paymentType != 4) {
                    return StandInServer.fail("不支持的支付方式");
                }
                String orderSn = "R" + customer.id + "-" + paymentSeq.incrementAndGet();
                Store.Bill bill = addBill(server.store, customer.id, orderSn, 1, paymentType, amount,
                        System.currentTimeMillis(), 0);
                return StandInServer.ok(payment(paymentType, bill.id, orderSn, amount, "余额充值"));
            }
        });

        // A deposit payment for a customer who has not paid one; the amount must be the deposit.
        server.handle("/consumption/payDeposit", new StandInServer.Handler() {
            @Override
            public StandInServer.Reply handle(StandInServer.Request request) {
                Store.Customer customer = server.store.customers.get(request.param("customerId", ""));
                if (customer == null) {
                    return StandInServer.fail("10001", "用户不存在");
                }
                if (!"0".equals(customer.memberType)) {
                    return StandInServer.fail("10001", "您已交纳保证金");
                }
                if (Math.abs(request.doubleParam("orderPrice", -1) - customer.deposit) > 0.001) {
                    return StandInServer.fail("10001", "保证金金额应为" + money(customer.deposit) + "元");
                }
                int paymentType = request.intParam("paymentType", 0);
                if (paymentType != 1 && paymentType != 4) {
                    return StandInServer.fail("10001", "不支持的支付方式");
                }
                String orderSn = "D" + customer.id + "-" + paymentSeq.incrementAndGet();
                return StandInServer.ok(payment(paymentType, orderSn, orderSn, customer.deposit, "保证金"));
            }
        });

        // The customer's account records, newest first, one page of pageSize.
        server.handle("/customer/billDetail", new StandInServer.Handler() {
            @Override
            public StandInServer.Reply handle(StandInServer.Request request) {
                String customerId = request.param("customerId", "");
                if (!server.store.customers.containsKey(customerId)) {
                    return StandInServer.fail("用户不存在");
                }
                List<Store.Bill> own = new ArrayList<Store.Bill>();
                for (Store.Bill bill : server.store.bills) {
                    if (customerId.equals(bill.customerId)) {
                        own.add(0, bill);
                    }
                }
                int size = Math.max(1, request.intParam("pageSize", 10));
                int from = (Math.max(1, request.intParam("pageIndex", 1)) - 1) * size;
                List<Map<String, Object>> page = new ArrayList<Map<String, Object>>();
                for (int i = from; i < own.size() && i < from + size; i++) {
                    page.add(describe(own.get(i)));
                }
                return StandInServer.ok(page);
            }
        });

        // One account record.
        server.handle("/customer/billDetailContent", new StandInServer.Handler() {
            @Override
            public StandInServer.Reply handle(StandInServer.Request request) {
                String id = request.param("id", "");
                for (Store.Bill bill : server.store.bills) {
                    if (bill.id.equals(id)) {
                        return StandInServer.ok(describe(bill));
                    }
                }
                return StandInServer.fail("账单记录不存在");
            }
        });

        // Asking for the deposit back: a paid deposit goes under review.
        server.handle("/customer/requestCancelMember", new StandInServer.Handler() {
            @Override
            public StandInServer.Reply handle(StandInServer.Request request) {
                Store.Customer customer = server.store.customers.get(request.param("customerId", ""));
                if (customer == null) {
                    return StandInServer.fail("用户不存在");
                }
                if (!"1".equals(customer.memberType)) {
                    return StandInServer.fail("您没有可退还的保证金");
                }
                customer.memberType = "2";
                return StandInServer.ok("申请已提交", null);
            }
        });

        // Withdrawing a refund request that is still under review: the deposit is paid again.
        server.handle("/customer/cancelRequestMember", new StandInServer.Handler() {
            @Override
            public StandInServer.Reply handle(StandInServer.Request request) {
                Store.Customer customer = server.store.customers.get(request.param("customerId", ""));
                if (customer == null) {
                    return StandInServer.fail("用户不存在");
                }
                if (!"2".equals(customer.memberType)) {
                    return StandInServer.fail("没有审核中的退款申请");
                }
                customer.memberType = "1";
                return StandInServer.ok("已取消退款申请", null);
            }
        });
    }

    static Store.Bill addBill(Store store, String customerId, String orderId, int payType, int payMode,
                              double payMoney, long payTime, int isSuccess) {
        Store.Bill bill = new Store.Bill();
        bill.id = String.valueOf(store.bills.size() + 1);
        bill.customerId = customerId;
        bill.orderId = orderId;
        bill.payType = payType;
        bill.payMode = payMode;
        bill.payMoney = payMoney;
        bill.payTime = payTime;
        bill.isSuccess = isSuccess;
        store.bills.add(bill);
        return bill;
    }

    private static Store.Customer byUsername(Store store, String username) {
        for (Store.Customer customer : store.customers.values()) {
            if (username.equals(customer.phone) || username.equals(customer.id)) {
                return customer;
            }
        }
        return null;
    }

    private static Map<String, Object> describe(Store.Bill bill) {
        Map<String, Object> item = new LinkedHashMap<String, Object>();
        item.put("id", bill.id);
        item.put("payMoney", money(bill.payMoney));
        item.put("payDate", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).format(new Date(bill.payTime)));
        item.put("payType", bill.payType);
        item.put("payMode", bill.payMode);
        item.put("orderId", bill.orderId);
        item.put("isSuccess", bill.isSuccess);
        return item;
    }

    /**
     * What the pay SDK is handed: for WeChat (1) the prepay request signed the WeChat way (MD5 of
     * the sorted fields and the key), for Alipay (4) the whole order string in sign.
     */
    private static Map<String, String> payment(int paymentType, String orderId, String orderSn,
                                               double amount, String subject) {
        String timestamp = String.valueOf(System.currentTimeMillis() / 1000);
        String nonce = md5(orderSn + timestamp).substring(0, 16);
        Map<String, String> data = new LinkedHashMap<String, String>();
        data.put("orderId", orderId);
        data.put("orderSn", orderSn);
        data.put("amount", money(amount));
        if (paymentType == 1) {
            Map<String, String> fields = new TreeMap<String, String>();
            fields.put("appid", WECHAT_APP_ID);
            fields.put("noncestr", nonce);
            fields.put("package", "Sign=WXPay");
            fields.put("partnerid", WECHAT_PARTNER_ID);
            fields.put("prepayid", "wx" + md5(orderSn).substring(0, 28));
            fields.put("timestamp", timestamp);
            data.put("appid", fields.get("appid"));
            data.put("partnerid", fields.get("partnerid"));
            data.put("prepayid", fields.get("prepayid"));
            data.put("noncestr", nonce);
            data.put("timestamp", timestamp);
            data.put("wx_package", fields.get("package"));
            data.put("sign", md5(join(fields) + "&key=" + SIGN_KEY).toUpperCase(Locale.US));
        } else {
            Map<String, String> fields = new TreeMap<String, String>();
            fields.put("app_id", ALIPAY_APP_ID);
            fields.put("biz_content", "{\"out_trade_no\":\"" + orderSn + "\",\"total_amount\":\""
                    + money(amount) + "\",\"subject\":\"" + subject + "\"}");
            fields.put("method", "alipay.trade.app.pay");
            fields.put("timestamp", timestamp);
            String order = join(fields);
            data.put("sign", order + "&sign=" + md5(order + SIGN_KEY));
        }
        return data;
    }

    private static String join(Map<String, String> fields) {
        StringBuilder sb = new StringBuilder();
        for (Map.Entry<String, String> e : fields.entrySet()) {
            if (sb.length() > 0) {
                sb.append('&');
            }
            sb.append(e.getKey()).append('=').append(e.getValue());
        }
        return sb.toString();
    }

    static String money(double value) {
        return String.format(Locale.US, "%.2f", value);
    }

    private static String md5(String text) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
            StringBuilder sb = new StringBuilder();
            for (byte b : digest) {
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
