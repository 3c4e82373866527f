/*
 * Part of the stand-in backend: the customer guide (a list of entries, each with a page the
 * server serves) and the feedback and fault reports customers send about one of their orders,
 * kept with their text, the order and its car, type, fault categories and photo paths.
 */
package standin.server;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

public final class HelpApi {

    /** One feedback (type "1") or fault report (type "0"). */
    public static class Report {
        public String customerId;
        public String orderId;
        /** The car of the order. */
        public String carId;
        public String type;
        /** The fault categories, comma-separated ("2,6"); "" for a feedback. */
        public String faultType;
        public String content;
        /** The photo paths in slot order. */
        public final List<String> images = new ArrayList<String>();
    }

    /** One guide entry: its title and the path of its page on this server. */
    public static class Guide {
        public final String title;
        public final String path;

        Guide(String title, String path) {
            this.title = title;
            this.path = path;
        }
    }

    private static class Help {
        final List<Guide> guides = new ArrayList<Guide>();
        final List<Report> reports = new ArrayList<Report>();
    }

    private static final Map<StandInServer, Help> HELP =
            Collections.synchronizedMap(new WeakHashMap<StandInServer, Help>());

    private HelpApi() {
    }

    static void register(final StandInServer server) {
        final Help help = new Help();
        HELP.put(server, help);
        addGuide(server, help, "如何租车", "在首页地图上选择网点和车辆，确认用车时间后提交订单，到达网点后滑动开锁即可用车。");
        addGuide(server, help, "如何还车", "将车辆停入网点的还车区域，熄火关门后在订单页点击还车并确认，支付后订单完成。");
        addGuide(server, help, "押金与退款", "实名认证通过后缴纳押金即可租车；申请退款后押金将在审核通过后原路退回。");

        server.handle("/sysGuide/customerGuideList", new StandInServer.Handler() {
            @Override
            public StandInServer.Reply handle(StandInServer.Request request) {
                List<Map<String, String>> data = new ArrayList<Map<String, String>>();
                synchronized (help) {
                    for (Guide guide : help.guides) {
                        Map<String, String> item = new LinkedHashMap<String, String>();
                        item.put("title", guide.title);
                        item.put("url", server.getBaseUrl() + guide.path);
                        data.add(item);
                    }
                }
                return StandInServer.ok(data);
            }
        });

        // type "1" a feedback (its text is required), "0" a fault report (at least one category);
        // feedImgs is "" or the JSON {"pic1":...,"pic2":...,"pic3":...} of uploaded paths.
        server.handle("/customerFaultFeed/appearCustomerFaultFeed", new StandInServer.Handler() {
            @Override
            public StandInServer.Reply handle(StandInServer.Request request) {
                String type = request.param("type", "");
                Store.Order order = server.store.orders.get(request.param("orderId", ""));
                if (order == null || !order.customerId.equals(request.param("customerId"))) {
                    return StandInServer.fail("订单不存在");
                }
                Report report = new Report();
                report.customerId = order.customerId;
                report.orderId = order.id;
                report.carId = order.carId;
                report.type = type;
                report.content = request.param("customerFeed", "");
                if ("1".equals(type)) {
                    if (report.content.trim().isEmpty()) {
                        return StandInServer.fail("请输入反馈内容");
                    }
                    report.faultType = "";
                } else if ("0".equals(type)) {
                    report.faultType = request.param("faultType", "");
                    if (!report.faultType.matches("[1-7](,[1-7])*")) {
                        return StandInServer.fail("请选择故障类型");
                    }
                } else {
                    return StandInServer.fail("未知的反馈类型");
                }
                String imgs = request.param("feedImgs", "");
                if (!imgs.isEmpty()) {
                    Map<String, String> pics = new Gson().fromJson(imgs,
                            new TypeToken<Map<String, String>>() { }.getType());
                    for (int slot = 1; slot <= 3; slot++) {
                        if (pics.get("pic" + slot) != null) {
                            report.images.add(pics.get("pic" + slot));
                        }
                    }
                }
                synchronized (help) {
                    help.reports.add(report);
                }
                return StandInServer.ok("0".equals(type) ? "故障已上报，感谢您的反馈" : "提交成功，感谢您的反馈", null);
            }
        });
    }

    private static void addGuide(StandInServer server, Help help, String title, String text) {
        String path = "/guide/" + (help.guides.size() + 1) + ".html";
        String page = "<html><head><meta charset=\"utf-8\"><title>" + title + "</title></head><body><h3>"
                + title + "</h3><p>" + text + "</p></body></html>";
        server.serveFile(path, page.getBytes(StandardCharsets.UTF_8));
        help.guides.add(new Guide(title, path));
    }

    /** The reports this server holds, oldest first. */
    public static List<Report> reports(StandInServer server) {
        Help help = HELP.get(server);
        synchronized (help) {
            return new ArrayList<Report>(help.reports);
        }
    }

    /** The guide entries this server holds. */
    public static List<Guide> guides(StandInServer server) {
        return HELP.get(server).guides;
    }
}
