/*
 * Part of the stand-in backend: the site messages each customer holds (a page of them, one
 * message read and so marked read or deleted, all marked read). Every customer is given a few
 * messages made from their account the first time their messages are asked for; a read or
 * deleted message stays so for the life of the server.
 */
package standin.server;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.WeakHashMap;

public final class MessageApi {

    /** One message; its fields are the keys of the JSON the app reads. */
    public static class Message {
        public String id;
        public String customerId;
        public String title;
        public String content;
        /** Milliseconds since 1970, as the server sends times. */
        public String senddate;
        /** "0" unread, "1" read. */
        public String readstatus = "0";
    }

    /** The messages of one server, newest first per customer. */
    private static class Box {
        int lastId;
        final Map<String, List<Message>> byCustomer = new LinkedHashMap<String, List<Message>>();
    }

    private static final Map<StandInServer, Box> BOXES =
            Collections.synchronizedMap(new WeakHashMap<StandInServer, Box>());

    private MessageApi() {
    }

    static void register(final StandInServer server) {
        BOXES.put(server, new Box());

        server.handle("/message/list", new StandInServer.Handler() {
            @Override
            public StandInServer.Reply handle(StandInServer.Request req) {
                List<Message> all = messages(server, req.param("customerId"));
                if (all == null) {
                    return StandInServer.fail("用户不存在");
                }
                int size = Math.max(1, req.intParam("pageSize", 10));
                int number = Math.max(1, req.intParam("pageNumber", 1));
                List<Message> page = new ArrayList<Message>();
                synchronized (BOXES.get(server)) {
                    for (int i = (number - 1) * size; i < all.size() && i < number * size; i++) {
                        page.add(all.get(i));
                    }
                    Map<String, Object> data = new LinkedHashMap<String, Object>();
                    data.put("pageSize", String.valueOf(size));
                    data.put("pageNub", String.valueOf((all.size() + size - 1) / size));
                    data.put("list", page);
                    return StandInServer.ok(data);
                }
            }
        });

        server.handle("/message/detail", new StandInServer.Handler() {
            @Override
            public StandInServer.Reply handle(StandInServer.Request req) {
                String type = req.param("type");
                Box box = BOXES.get(server);
                synchronized (box) {
                    for (List<Message> list : box.byCustomer.values()) {
                        for (Message m : list) {
                            if (m.id.equals(req.param("messageId"))) {
                                if ("0".equals(type)) {
                                    m.readstatus = "1";
                                } else if ("1".equals(type)) {
                                    list.remove(m);
                                } else {
                                    return StandInServer.fail("未知的操作类型");
                                }
                                Map<String, Object> data = new LinkedHashMap<String, Object>();
                                data.put("list", Collections.singletonList(m));
                                return StandInServer.ok(data);
                            }
                        }
                    }
                }
                return StandInServer.fail("消息不存在");
            }
        });

        server.handle("/message/readAll", new StandInServer.Handler() {
            @Override
            public StandInServer.Reply handle(StandInServer.Request req) {
                List<Message> all = messages(server, req.param("customerId"));
                if (all == null) {
                    return StandInServer.fail("用户不存在");
                }
                synchronized (BOXES.get(server)) {
                    for (Message m : all) {
                        m.readstatus = "1";
                    }
                }
                return StandInServer.ok(null);
            }
        });
    }

    /**
     * The live list of a customer's messages on this server, newest first (null for an unknown
     * customer); a customer's first messages are made from their account here.
     */
    public static List<Message> messages(StandInServer server, String customerId) {
        Box box = BOXES.get(server);
        synchronized (box) {
            List<Message> list = box.byCustomer.get(customerId);
            if (list == null) {
                Store.Customer c = server.store.customers.get(customerId);
                if (c == null) {
                    return null;
                }
                list = new ArrayList<Message>();
                long now = System.currentTimeMillis();
                add(box, list, c, now, "欢迎使用", c.name + "，欢迎您！您的账号" + c.phone + "已注册成功，可以开始用车了。");
                add(box, list, c, now - 3600000L, "账户余额", "您的账户余额为"
                        + String.format(Locale.US, "%.2f", c.balance) + "元。");
                add(box, list, c, now - 2 * 3600000L, "实名认证", c.name + "，上传身份证和驾驶证照片并通过审核后即可租车。");
                box.byCustomer.put(customerId, list);
            }
            return list;
        }
    }

    /** How many of a customer's messages on this server are unread. */
    static int unread(StandInServer server, String customerId) {
        int count = 0;
        synchronized (BOXES.get(server)) {
            for (Message m : messages(server, customerId)) {
                if ("0".equals(m.readstatus)) {
                    count++;
                }
            }
        }
        return count;
    }

    private static void add(Box box, List<Message> list, Store.Customer c, long time, String title, String content) {
        Message m = new Message();
        m.id = String.valueOf(++box.lastId);
        m.customerId = c.id;
        m.title = title;
        m.content = content;
        m.senddate = String.valueOf(time);
        list.add(m);
    }
}
