/*
 * Part of the stand-in backend: the member's profile and avatar, the client release and
 * settings, image uploads (stored and served back at the path they are answered with), and
 * identity verification (the submitted form and photos; a submission is under review).
 */
package standin.server;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

final class ProfileApi {

    /** The fields of a verification form, as the screen posts them. */
    static final String[] IDENTITY_FIELDS = {"name", "gender", "idCardNo", "driverLicenseImg", "idCardImg",
            "identityCardUrl", "certifiedMaterialOneUrl", "certifiedMaterialTwoUrl"};

    static final String HOTLINE = "400-000-0000";
    /** Cancelled orders a day before renting is refused. */
    static final int CANCEL_ORDER_COUNT = 3;
    /** Working days a verification review takes. */
    static final int AUTHEN_DAYS = 3;
    /** Paper invoices of at least this many yuan are posted free. */
    static final int BILL_AMOUNT = 100;

    static final String RECHARGE_PROTOCOL_PAGE = "/static/recharge_protocol.html";
    static final String CUSTOMER_PROTOCOL_PAGE = "/static/customer_protocol.html";
    static final String CUSTOMER_GUIDE_PAGE = "/static/customer_guide.html";
    static final String DEPOSIT_TEXT_PAGE = "/static/deposit_text.html";

    private ProfileApi() {
    }

    static void register(final StandInServer server) {
        // Per server: uploaded image paths, releases by client type (the store's), and the
        // settings pages the release reply points at.
        final List<String> uploads = new ArrayList<String>();
        final Map<String, Store.Release> releases = server.store.releases;
        server.serveFile(RECHARGE_PROTOCOL_PAGE, page("充值协议", "充值金额存入账户余额，可用于支付订单；充值赠送金额不可提现。"));
        server.serveFile(CUSTOMER_PROTOCOL_PAGE, page("用户协议", "用户须通过身份认证并交纳保证金后方可用车，用车期间须遵守交通法规。"));
        server.serveFile(CUSTOMER_GUIDE_PAGE, page("用户指南", "注册登录、身份认证、交纳保证金后，在地图上选择网点和车辆即可预订用车。"));
        server.serveFile(DEPOSIT_TEXT_PAGE, page("保证金说明", "认证通过后需交纳保证金方可用车"));

        server.handle("/customer/findUser", new StandInServer.Handler() {
            @Override
            public StandInServer.Reply handle(StandInServer.Request request) {
                Store.Customer customer = server.store.customers.get(request.param("id", ""));
                if (customer == null) {
                    return StandInServer.fail("用户不存在");
                }
                Map<String, Object> data = new LinkedHashMap<String, Object>();
                data.put("id", customer.id);
                data.put("imgpath", customer.avatar);
                data.put("mobile", customer.phone);
                data.put("account", String.format("%.2f", customer.balance));
                data.put("invitationcode", invitationCode(customer));
                data.put("identityapprove", customer.identityApprove);
                data.put("memberType", Integer.parseInt(customer.memberType));
                data.put("isCompany", server.store.companies.containsKey(customer.id) ? "1" : "0");
                data.put("remainmoney", String.format("%.2f", customer.balance));
                data.put("messagesize", String.valueOf(MessageApi.unread(server, customer.id)));
                return StandInServer.ok(data);
            }
        });

        server.handle("/version/channelClient", new StandInServer.Handler() {
            @Override
            public StandInServer.Reply handle(StandInServer.Request request) {
                Store.Release release = releases.get(request.param("clientType", ""));
                if (release == null) {
                    return StandInServer.fail("未知的客户端类型");
                }
                Map<String, Object> data = new LinkedHashMap<String, Object>();
                data.put("versionCode", release.versionCode);
                data.put("versionName", release.versionName);
                data.put("isForced", release.isForced);
                data.put("instruction", release.instruction);
                data.put("customerHotline", HOTLINE);
                data.put("cancelOrderCount", String.valueOf(CANCEL_ORDER_COUNT));
                data.put("ifApprovePassDeposit", "0");
                data.put("depositText", server.getBaseUrl() + DEPOSIT_TEXT_PAGE);
                data.put("authenDay", String.valueOf(AUTHEN_DAYS));
                data.put("billAmount", String.valueOf(BILL_AMOUNT));
                data.put("deposit", String.valueOf(Math.round(new Store.Customer().deposit)));
                data.put("rechargeProtocol", server.getBaseUrl() + RECHARGE_PROTOCOL_PAGE);
                data.put("customerProtocol", server.getBaseUrl() + CUSTOMER_PROTOCOL_PAGE);
                data.put("customerGuide", server.getBaseUrl() + CUSTOMER_GUIDE_PAGE);
                return StandInServer.ok(data);
            }
        });

        // The image under "Filedata" is kept and served back at images/<n>.<ext> (relative to
        // the server's root), which is the path answered.
        server.handle("/file/uploadImage", new StandInServer.Handler() {
            @Override
            public StandInServer.Reply handle(StandInServer.Request request) {
                byte[] content = request.files.get("Filedata");
                if (content == null || content.length == 0) {
                    return StandInServer.fail("没有收到图片");
                }
                String fileName = request.param("Filedata", "");
                int dot = fileName.lastIndexOf('.');
                String ext = dot < 0 ? ".jpg" : fileName.substring(dot);
                String path;
                synchronized (uploads) {
                    path = "images/" + (uploads.size() + 1) + ext;
                    uploads.add(path);
                }
                server.serveFile("/" + path, content);
                Map<String, Object> data = new LinkedHashMap<String, Object>();
                data.put("relativePath", path);
                return StandInServer.ok(data);
            }
        });

        server.handle("/customer/saveHeadImg", new StandInServer.Handler() {
            @Override
            public StandInServer.Reply handle(StandInServer.Request request) {
                Store.Customer customer = server.store.customers.get(request.param("id", ""));
                if (customer == null) {
                    return StandInServer.fail("用户不存在");
                }
                String path = request.param("Imgpath", "");
                if (!uploads.contains(path)) {
                    return StandInServer.fail("头像图片不存在，请重新上传");
                }
                customer.avatar = path;
                return StandInServer.ok("头像保存成功", null);
            }
        });

        // Photo paths are answered from the server's root ("/images/1.jpg"), as the screen
        // joins them to the bare server address.
        server.handle("/customer/identityMessage", new StandInServer.Handler() {
            @Override
            public StandInServer.Reply handle(StandInServer.Request request) {
                Store.Customer customer = server.store.customers.get(request.param("id", ""));
                if (customer == null) {
                    return StandInServer.fail("用户不存在");
                }
                Map<String, String> identity = customer.identity;
                Map<String, Object> data = new LinkedHashMap<String, Object>();
                data.put("identityApprove", customer.identityApprove);
                data.put("authMaterialList", new ArrayList<Object>());
                if (!identity.isEmpty()) {
                    data.put("name", identity.get("name"));
                    data.put("gender", identity.get("gender"));
                    data.put("idCardNo", identity.get("idCardNo"));
                    data.put("driverLicenseImg", rooted(identity.get("driverLicenseImg")));
                    data.put("idCardImg", rooted(identity.get("idCardImg")));
                    data.put("identityCardUrl", rooted(identity.get("identityCardUrl")));
                }
                return StandInServer.ok(data);
            }
        });

        // Takes a form while nothing is submitted or after a rejection; the state becomes "3"
        // (under review).
        server.handle("/customer/updateIdentityMessage", new StandInServer.Handler() {
            @Override
            public StandInServer.Reply handle(StandInServer.Request request) {
                Store.Customer customer = server.store.customers.get(request.param("id", ""));
                if (customer == null) {
                    return StandInServer.fail("用户不存在");
                }
                if ("1".equals(customer.identityApprove) || "3".equals(customer.identityApprove)) {
                    return StandInServer.fail("认证资料已提交，请勿重复提交");
                }
                Map<String, String> identity = new LinkedHashMap<String, String>();
                for (String field : IDENTITY_FIELDS) {
                    identity.put(field, request.param(field, ""));
                }
                if (identity.get("name").isEmpty() || identity.get("idCardNo").isEmpty()) {
                    return StandInServer.fail("请填写姓名和身份证号码");
                }
                if (!"1".equals(identity.get("gender")) && !"2".equals(identity.get("gender"))) {
                    return StandInServer.fail("请选择性别");
                }
                if (!uploads.contains(identity.get("driverLicenseImg")) || !uploads.contains(identity.get("idCardImg"))
                        || !uploads.contains(identity.get("identityCardUrl"))) {
                    return StandInServer.fail("请上传驾驶证、身份证和手持身份证照片");
                }
                customer.identity = identity;
                customer.identityApprove = "3";
                return StandInServer.ok("提交成功", null);
            }
        });
    }

    /** The customer's code for inviting friends: the id and the phone's last four digits. */
    static String invitationCode(Store.Customer customer) {
        String phone = customer.phone == null ? "" : customer.phone;
        return "YQ" + customer.id + phone.substring(Math.max(0, phone.length() - 4));
    }

    /** A settings page of the server, as HTML. */
    private static byte[] page(String title, String text) {
        return ("<html><head><meta charset=\"utf-8\"><title>" + title + "</title></head><body><h3>" + title
                + "</h3><p>" + text + "</p></body></html>").getBytes(StandardCharsets.UTF_8);
    }

    private static String rooted(String path) {
        return path.isEmpty() ? path : "/" + path;
    }
}
