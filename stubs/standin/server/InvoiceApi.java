/*
 * Part of the stand-in backend: invoices. A customer's paid orders that have no invoice yet (a
 * page of them, grouped by the month they were paid in), an application for an electronic or
 * paper invoice over some of those orders (they then leave the first list), and the invoices
 * applied for (a page, newest first). Applications stay "applied for" (isopen "0").
 */
package standin.server;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.WeakHashMap;

public final class InvoiceApi {

    /** One invoice application, as the screens send it. */
    public static class Invoice {
        public String customerId;
        public List<String> orderIds = new ArrayList<String>();
        /** "1" electronic, "0" paper. */
        public String openInvoiceType;
        /** Title type: "0" a person, "1" a company. */
        public String inviocetype;
        public String inname;
        /** Tax number (company) or ID card number (person). */
        public String itin;
        /** Email address (electronic) or delivery address (paper). */
        public String address;
        public String contacts;
        public String mobile;
        public String postalCode;
        public String money;
        public String payType;
        public String invioceContent;
        /** "0" applied for, "1" issued, "2" rejected. */
        public String isopen = "0";
        /** When it was applied for, milliseconds since 1970. */
        public long openDate;
    }

    /** The invoices of each server, oldest first. */
    private static final Map<StandInServer, List<Invoice>> INVOICES =
            Collections.synchronizedMap(new WeakHashMap<StandInServer, List<Invoice>>());

    private InvoiceApi() {
    }

    /** The invoices applied for on this server, oldest first. */
    public static List<Invoice> invoices(StandInServer server) {
        return INVOICES.get(server);
    }

    static void register(final StandInServer server) {
        INVOICES.put(server, new ArrayList<Invoice>());

        // The customer's paid orders without an invoice, last paid first. pageNumber/pageSize
        // pick a page; without pageSize all of them come at once.
        server.handle("/customerInvoice/invoiceQuery", new StandInServer.Handler() {
            @Override
            public StandInServer.Reply handle(StandInServer.Request req) {
                String customerId = req.param("customerId", "");
                if (!server.store.customers.containsKey(customerId)) {
                    return StandInServer.fail("用户不存在");
                }
                List<Store.Order> open = new ArrayList<Store.Order>();
                synchronized (server.store.orders) {
                    for (Store.Order order : server.store.orders.values()) {
                        if (customerId.equals(order.customerId) && order.payTime > 0 && !order.invoiced) {
                            open.add(order);
                        }
                    }
                }
                Collections.sort(open, new Comparator<Store.Order>() {
                    @Override
                    public int compare(Store.Order a, Store.Order b) {
                        return Long.compare(b.payTime, a.payTime);
                    }
                });
                Map<String, List<Map<String, Object>>> months = new LinkedHashMap<String, List<Map<String, Object>>>();
                for (Store.Order order : page(open, req)) {
                    String month = format("yyyy-MM", order.payTime);
                    if (!months.containsKey(month)) {
                        months.put(month, new ArrayList<Map<String, Object>>());
                    }
                    Map<String, Object> item = new LinkedHashMap<String, Object>();
                    item.put("orderId", order.id);
                    item.put("month", month);
                    Store.Car car = server.store.cars.get(order.carId);
                    item.put("modelName", car.model);
                    item.put("plateNumber", car.plate);
                    item.put("chargingStartDate", format("yyyy-MM-dd HH:mm", order.pickupTime));
                    item.put("paymentDate", format("yyyy-MM-dd HH:mm", order.payTime));
                    item.put("orderCost", order.paidMoney);
                    months.get(month).add(item);
                }
                List<Map<String, Object>> invoiceList = new ArrayList<Map<String, Object>>();
                for (Map.Entry<String, List<Map<String, Object>>> e : months.entrySet()) {
                    Map<String, Object> group = new LinkedHashMap<String, Object>();
                    group.put("month", e.getKey());
                    group.put("list", e.getValue());
                    invoiceList.add(group);
                }
                Map<String, Object> data = new LinkedHashMap<String, Object>();
                data.put("invoiceList", invoiceList);
                return StandInServer.ok(data);
            }
        });

        // Records an invoice for the orders in orderId ("11&12"), which must be the customer's
        // paid orders without an invoice; they then leave the list above.
        server.handle("/customerInvoice/invoiceAdd", new StandInServer.Handler() {
            @Override
            public StandInServer.Reply handle(StandInServer.Request req) {
                String customerId = req.param("customerid", "");
                if (!server.store.customers.containsKey(customerId)) {
                    return StandInServer.fail("用户不存在");
                }
                if (req.param("inname", "").isEmpty() || req.param("address", "").isEmpty()) {
                    return StandInServer.fail("请填写发票抬头和地址");
                }
                List<Store.Order> chosen = new ArrayList<Store.Order>();
                synchronized (server.store.orders) {
                    for (String id : req.param("orderId", "").split("&")) {
                        Store.Order found = null;
                        for (Store.Order order : server.store.orders.values()) {
                            if (order.id.equals(id) && customerId.equals(order.customerId)
                                    && order.payTime > 0 && !order.invoiced) {
                                found = order;
                            }
                        }
                        if (found == null) {
                            return StandInServer.fail("订单" + id + "不能开具发票");
                        }
                        chosen.add(found);
                    }
                    Invoice invoice = new Invoice();
                    invoice.customerId = customerId;
                    for (Store.Order order : chosen) {
                        order.invoiced = true;
                        invoice.orderIds.add(order.id);
                    }
                    invoice.openInvoiceType = req.param("openInvoiceType", "0");
                    invoice.inviocetype = req.param("inviocetype", "0");
                    invoice.inname = req.param("inname");
                    invoice.itin = req.param("itin", "");
                    invoice.address = req.param("address");
                    invoice.contacts = req.param("contacts", "");
                    invoice.mobile = req.param("mobile", "");
                    invoice.postalCode = req.param("postalCode", "");
                    invoice.money = req.param("money", "");
                    invoice.payType = req.param("payType", "");
                    invoice.invioceContent = req.param("invioceContent", "");
                    invoice.openDate = System.currentTimeMillis();
                    INVOICES.get(server).add(invoice);
                }
                return StandInServer.ok("申请成功", null);
            }
        });

        // The customer's invoices, newest first, a page of pageSize.
        server.handle("/customerInvoice/invoiceHisDetail", new StandInServer.Handler() {
            @Override
            public StandInServer.Reply handle(StandInServer.Request req) {
                String customerId = req.param("customerId", "");
                if (!server.store.customers.containsKey(customerId)) {
                    return StandInServer.fail("用户不存在");
                }
                List<Invoice> mine = new ArrayList<Invoice>();
                synchronized (server.store.orders) {
                    for (Invoice invoice : INVOICES.get(server)) {
                        if (customerId.equals(invoice.customerId)) {
                            mine.add(0, invoice);
                        }
                    }
                }
                List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
                for (Invoice invoice : page(mine, req)) {
                    Map<String, Object> item = new LinkedHashMap<String, Object>();
                    item.put("money", invoice.money);
                    item.put("inname", invoice.inname);
                    item.put("isopen", invoice.isopen);
                    item.put("openDate", String.valueOf(invoice.openDate));
                    item.put("address", invoice.address);
                    item.put("mobile", invoice.mobile);
                    item.put("postalCode", invoice.postalCode);
                    item.put("contacts", invoice.contacts);
                    item.put("openInvoiceType", invoice.openInvoiceType);
                    item.put("invioceContent", invoice.invioceContent);
                    list.add(item);
                }
                Map<String, Object> data = new LinkedHashMap<String, Object>();
                data.put("pageNumber", req.intParam("pageNumber", 1));
                data.put("pageSize", req.intParam("pageSize", mine.size()));
                data.put("list", list);
                return StandInServer.ok(data);
            }
        });
    }

    /** The page pageNumber (from 1) of pageSize items; everything when pageSize is not given. */
    private static <T> List<T> page(List<T> all, StandInServer.Request req) {
        int size = req.intParam("pageSize", 0);
        if (size <= 0) {
            return all;
        }
        int from = (Math.max(1, req.intParam("pageNumber", 1)) - 1) * size;
        return all.subList(Math.min(from, all.size()), Math.min(from + size, all.size()));
    }

    private static String format(String pattern, long time) {
        return new SimpleDateFormat(pattern, Locale.CHINA).format(new Date(time));
    }
}
