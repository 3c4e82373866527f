/*
 * Part of the stand-in backend: SMS codes, sign-in, resetting and changing a customer's password
 * (on the store's customers), and the advertisement lists with the pages they point at. The SMS
 * code is not texted anywhere: the reply carries it, and the app fills it in.
 */
package standin.server;

import java.security.SecureRandom;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

final class CustomerApi {

    /** Type of a code asked for a password reset; it needs a known phone number. */
    static final String CODE_FIND_PASSWORD = "2";

    private static final String FEE_RULES_PAGE = "/static/fee_rules.html";

    private final Store store;
    /** The last code sent to each phone number. */
    private final Map<String, String> codes = new ConcurrentHashMap<String, String>();
    private final SecureRandom random = new SecureRandom();

    private CustomerApi(StandInServer server) {
        this.store = server.store;
    }

    static void register(StandInServer server) {
        final CustomerApi api = new CustomerApi(server);
        server.serveFile(FEE_RULES_PAGE, api.feeRulesPage().getBytes(StandardCharsets.UTF_8));
        server.handle("/customer/sendValidateCode", new StandInServer.Handler() {
            @Override
            public StandInServer.Reply handle(StandInServer.Request request) {
                return api.sendValidateCode(request);
            }
        });
        server.handle("/customer/login", new StandInServer.Handler() {
            @Override
            public StandInServer.Reply handle(StandInServer.Request request) {
                return api.login(request);
            }
        });
        server.handle("/customer/findVerifyPassword", new StandInServer.Handler() {
            @Override
            public StandInServer.Reply handle(StandInServer.Request request) {
                return api.findVerifyPassword(request);
            }
        });
        server.handle("/customer/modifyPassword", new StandInServer.Handler() {
            @Override
            public StandInServer.Reply handle(StandInServer.Request request) {
                return api.modifyPassword(request);
            }
        });
        server.handle("/advertisement/advertisementList", new StandInServer.Handler() {
            @Override
            public StandInServer.Reply handle(StandInServer.Request request) {
                return api.advertisementList(request);
            }
        });
    }

    private StandInServer.Reply sendValidateCode(StandInServer.Request request) {
        String phone = request.param("phone", "");
        if (!phone.matches("1\\d{10}")) {
            return StandInServer.fail("手机号格式不正确");
        }
        if (CODE_FIND_PASSWORD.equals(request.param("type")) && findByPhone(phone) == null) {
            return StandInServer.fail("该手机号尚未注册");
        }
        String code = String.format("%06d", random.nextInt(1000000));
        codes.put(phone, code);
        return StandInServer.ok("验证码已发送", code);
    }

    /** Signs in with the phone's SMS code (a new phone number becomes a customer) or the password. */
    private StandInServer.Reply login(StandInServer.Request request) {
        String phone = request.param("userName", "");
        String code = request.param("validateCode", "");
        Store.Customer customer = findByPhone(phone);
        if (!code.isEmpty()) {
            if (!code.equals(codes.get(phone))) {
                return StandInServer.fail("验证码错误");
            }
            codes.remove(phone);
            if (customer == null) {
                customer = new Store.Customer();
                customer.id = String.valueOf(store.customers.size() + 1);
                customer.phone = phone;
                customer.name = phone;
                store.customers.put(customer.id, customer);
            }
        } else if (customer == null || customer.password == null
                || !customer.password.equals(request.param("password"))) {
            return StandInServer.fail("手机号或密码错误");
        }
        customer.token = UUID.randomUUID().toString().replace("-", "");
        Map<String, Object> data = new LinkedHashMap<String, Object>();
        data.put("customerId", customer.id);
        data.put("token", customer.token);
        data.put("userName", customer.phone);
        return StandInServer.ok("登录成功", data);
    }

    private StandInServer.Reply findVerifyPassword(StandInServer.Request request) {
        String phone = request.param("userName", "");
        Store.Customer customer = findByPhone(phone);
        if (customer == null) {
            return StandInServer.fail("该手机号尚未注册");
        }
        String code = request.param("zipCode", "");
        if (code.isEmpty() || !code.equals(codes.get(phone))) {
            return StandInServer.fail("验证码错误");
        }
        codes.remove(phone);
        customer.password = request.param("newPassword");
        return StandInServer.ok("密码重置成功", null);
    }

    private StandInServer.Reply modifyPassword(StandInServer.Request request) {
        Store.Customer customer = findByPhone(request.param("userName", ""));
        if (customer == null) {
            return StandInServer.fail("该手机号尚未注册");
        }
        if (customer.password == null || !customer.password.equals(request.param("password"))) {
            return StandInServer.fail("原密码错误");
        }
        customer.password = request.param("newPassword");
        return StandInServer.ok("修改密码成功", null);
    }

    /**
     * imagesType 1: start page adverts, 2: home pop-up adverts, 3: the fee rules page. The fee
     * rules page is the only type with an entry here; the others answer an empty list.
     */
    private StandInServer.Reply advertisementList(StandInServer.Request request) {
        List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
        if ("3".equals(request.param("imagesType"))) {
            Map<String, Object> item = new LinkedHashMap<String, Object>();
            item.put("imagesType", "3");
            item.put("androidImgUrl", FEE_RULES_PAGE);
            list.add(item);
        }
        Map<String, Object> data = new LinkedHashMap<String, Object>();
        data.put("list", list);
        return StandInServer.ok(data);
    }

    /** A page listing the parking lots of each city: the places where a car is taken and returned. */
    private String feeRulesPage() {
        StringBuilder html = new StringBuilder("<html><head><meta charset=\"utf-8\"><title>收费规则</title></head><body>");
        html.append("<h3>收费规则</h3><p>按分钟计费，在以下网点取车、还车：</p><ul>");
        for (Store.Park park : store.parks.values()) {
            html.append("<li>").append(park.name).append("（").append(park.address).append("）</li>");
        }
        return html.append("</ul></body></html>").toString();
    }

    private Store.Customer findByPhone(String phone) {
        for (Store.Customer customer : store.customers.values()) {
            if (phone.equals(customer.phone)) {
                return customer;
            }
        }
        return null;
    }
}
