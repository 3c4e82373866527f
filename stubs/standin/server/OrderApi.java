/*
 * Part of the stand-in backend: orders. Booking a car, the order list and details, the price (from
 * the order's times, the car's rates and the trip's mileage, less the chosen coupon), cancelling,
 * the car commands (recorded on the car; the first unlock starts the trip, the return ends it in a
 * return area), renewing, coupons for an order, payment (the balance pays at once; WeChat, Alipay
 * and UnionPay get a payment that only their SDKs could complete, so the order stays unpaid;
 * company customers pay from the company account), reviews, the booked order's waiting clock, the
 * Bluetooth log, company customers and the photo settings.
 */
package standin.server;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TreeMap;

final class OrderApi {

    static final int BOOKED = 0;
    static final int IN_USE = 10;
    static final int TO_PAY = 20;
    static final int CANCELLED = 40;
    static final int PAID = 50;

    /** After booking, this many minutes of waiting are free; the next ones are charged. */
    static final int FREE_WAIT_MINUTES = 15;
    static final int CHARGED_WAIT_MINUTES = 30;
    static final long MINUTE = 60000L;

    static final String OPEN_ORDER_CODE = "10007";
    static final String RECHARGE_CODE = "10005";
    static final String REVIEWED = "已评价";
    static final String NOT_REVIEWED = "待评价";

    private OrderApi() {
    }

    static void register(final StandInServer server) {
        final Store store = server.store;

        // Books the car for the customer: an order in state 0; the car is no longer rentable.
        server.handle("/order/submitNewOrder", new StandInServer.Handler() {
            @Override
            public StandInServer.Reply handle(StandInServer.Request request) {
                Store.Customer customer = store.customers.get(request.param("customerId", ""));
                if (customer == null) {
                    return StandInServer.fail("用户不存在");
                }
                for (Store.Order open : store.orders.values()) {
                    if (open.customerId.equals(customer.id) && isOpen(store, open)) {
                        return StandInServer.fail(OPEN_ORDER_CODE, "您有未完成的订单，请先完成该订单");
                    }
                }
                Store.Car car = store.cars.get(request.param("vehicleId", ""));
                if (car == null || car.rented) {
                    return StandInServer.fail("该车辆已被预订，请选择其他车辆");
                }
                boolean enterprise = "1".equals(request.param("isEnterprise"));
                if (enterprise && !store.companies.containsKey(customer.id)) {
                    return StandInServer.fail("您不是企业用户，不能使用企业账户用车");
                }
                if (!enterprise && customer.balance < car.minConsumption) {
                    return StandInServer.fail(RECHARGE_CODE, "账户余额不足" + money(car.minConsumption) + "元，请先充值");
                }
                Store.Order order = new Store.Order();
                order.id = String.valueOf(store.orders.size() + 1);
                order.customerId = customer.id;
                order.carId = car.id;
                order.rentParkId = car.parkId;
                order.status = BOOKED;
                order.createTime = System.currentTimeMillis();
                order.enterprise = enterprise;
                List<String> ids = new ArrayList<String>();
                Collections.addAll(ids, request.param("compulsoryInsuranceIds", "").split(","));
                Collections.addAll(ids, request.param("serviceInsuranceIds", "").split(","));
                for (Store.Insurance insurance : car.insurances) {
                    if (ids.contains(insurance.id)) {
                        order.insurances.add(insurance);
                    }
                }
                store.orders.put(order.id, order);
                car.rented = true;
                Map<String, Object> key = new LinkedHashMap<String, Object>();
                key.put("plateNumber", car.plate);
                key.put("btMac", String.format(Locale.US, "C0-EE-00-00-%02X-%02X",
                        (car.id.hashCode() >> 8) & 0xff, car.id.hashCode() & 0xff));
                key.put("openDoor", "OPEN-" + car.id);
                key.put("closeDoor", "CLOSE-" + car.id);
                Map<String, Object> data = new LinkedHashMap<String, Object>();
                data.put("orderId", order.id);
                data.put("bluetoothCmd", key);
                return StandInServer.ok(data);
            }
        });

        // The customer's orders, newest first, paged; orderStatus "1" keeps the unfinished ones.
        server.handle("/order/getOrderList", new StandInServer.Handler() {
            @Override
            public StandInServer.Reply handle(StandInServer.Request request) {
                String customerId = request.param("customerId", "");
                if (!store.customers.containsKey(customerId)) {
                    return StandInServer.fail("用户不存在");
                }
                boolean openOnly = "1".equals(request.param("orderStatus"));
                List<Store.Order> own = new ArrayList<Store.Order>();
                for (Store.Order order : store.orders.values()) {
                    if (order.customerId.equals(customerId) && (!openOnly || isOpen(store, order))) {
                        own.add(0, order);
                    }
                }
                int pageNumber = Math.max(1, request.intParam("pageNumber", 1));
                int size = Math.max(1, request.intParam("pageSize", 10));
                List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
                for (int i = (pageNumber - 1) * size; i < own.size() && i < pageNumber * size; i++) {
                    Store.Order order = own.get(i);
                    Store.Car car = store.cars.get(order.carId);
                    Map<String, Object> item = new LinkedHashMap<String, Object>();
                    item.put("id", order.id);
                    item.put("orderstatus", String.valueOf(order.status));
                    item.put("createdate", String.valueOf(order.createTime));
                    item.put("returnvehicledate", order.returnTime == 0 ? "" : String.valueOf(order.returnTime));
                    item.put("modelname", car.model);
                    item.put("plateNumber", car.plate);
                    item.put("rentBranchName", parkName(store, order.rentParkId));
                    item.put("returnBranchName", parkName(store, order.returnParkId));
                    item.put("imgurl", "");
                    item.put("ordercost", money(price(store, order).total));
                    item.put("reserveOrder", "0");
                    list.add(item);
                }
                Map<String, Object> data = new LinkedHashMap<String, Object>();
                data.put("pageNumber", String.valueOf(pageNumber));
                data.put("list", list);
                return StandInServer.ok(data);
            }
        });

        // One order with its car, parks, times and price; read as text and as numbers by the app.
        server.handle("/order/getOrderDetail", new StandInServer.Handler() {
            @Override
            public StandInServer.Reply handle(StandInServer.Request request) {
                Store.Order order = store.orders.get(request.param("orderId", ""));
                if (order == null) {
                    return StandInServer.fail("订单不存在");
                }
                Store.Car car = store.cars.get(order.carId);
                Price price = price(store, order);
                Store.Park rentPark = store.parks.get(order.rentParkId);
                Store.Park returnPark = store.parks.get(order.returnParkId);
                Map<String, Object> data = new LinkedHashMap<String, Object>();
                data.put("id", order.id);
                data.put("orderstatus", String.valueOf(order.status));
                data.put("vehicleid", car.id);
                data.put("carlat", String.valueOf(car.lat));
                data.put("carlon", String.valueOf(car.lng));
                data.put("modelname", car.model);
                data.put("serialName", car.model);
                data.put("platenumber", car.plate);
                data.put("imgurl", "");
                data.put("speakType", "3");
                data.put("ifLock", "0");
                data.put("controlpassword", "");
                data.put("createdate", order.createTime);
                data.put("chargingstartdate", order.pickupTime == 0 ? null : order.pickupTime);
                data.put("returnvehicledate", order.returnTime == 0 ? null : order.returnTime);
                data.put("ordertime", price.minutes);
                data.put("mileage", price.km);
                data.put("milesDiscountCost", 0);
                data.put("minutemoney", money(car.minutePrice));
                data.put("discountminmoney", money(car.minutePrice));
                data.put("mileagemoney", money(car.kmsPrice));
                data.put("discountmileagemoney", money(car.kmsPrice));
                data.put("nightPrice", "0");
                data.put("discountNightPrice", "0");
                data.put("nightStartTime", 22);
                data.put("nightEndTime", 6);
                data.put("nightMilesDiscount", "0");
                data.put("dayPrice", money(car.dayPrice));
                data.put("discountDayPrice", money(car.dayPrice));
                data.put("dayMilesDiscount", "0");
                data.put("minConsumptionType", "2");
                data.put("minConsumption", money(car.minConsumption));
                data.put("isevent", "0");
                data.put("discountTime", "0");
                data.put("ordertimeprice", money(price.timeFee));
                data.put("mileageCost", money(price.mileageFee));
                data.put("orderprice", money(price.total));
                data.put("ordercostprice", money(price.toPay));
                data.put("enterpriseOrderprice", money(price.total));
                data.put("rentParkPosition", rentPark == null ? "" : rentPark.address);
                data.put("rentBranch", rentPark == null ? "" : rentPark.name);
                data.put("rentPosition", rentPark == null ? "" : rentPark.address);
                data.put("returnBranch", returnPark == null ? "" : returnPark.name);
                data.put("returnPosition", returnPark == null ? "" : returnPark.address);
                List<Map<String, Object>> insurances = new ArrayList<Map<String, Object>>();
                for (Store.Insurance insurance : order.insurances) {
                    Map<String, Object> item = new LinkedHashMap<String, Object>();
                    item.put("insurancename", insurance.name);
                    item.put("insurancemoney", money(insurance.money));
                    item.put("insuranceUrl", "");
                    insurances.add(item);
                }
                data.put("orderinsurance_0", insurances);
                return StandInServer.ok(data);
            }
        });

        // The lines of the order's price: fees are type "0", the coupon's deduction type "1".
        server.handle("/order/getPriceDetail", new StandInServer.Handler() {
            @Override
            public StandInServer.Reply handle(StandInServer.Request request) {
                Store.Order order = store.orders.get(request.param("orderId", ""));
                if (order == null) {
                    return StandInServer.fail("订单不存在");
                }
                Price price = price(store, order);
                List<Map<String, String>> lines = new ArrayList<Map<String, String>>();
                if (order.pickupTime != 0) {
                    lines.add(line("0", "时长费(" + price.minutes + "分钟)", price.timeFee));
                    lines.add(line("0", "里程费(" + price.km + "公里)", price.mileageFee));
                    if (price.minimumTopUp > 0) {
                        lines.add(line("0", "最低消费补足", price.minimumTopUp));
                    }
                }
                if (price.waitFee > 0) {
                    lines.add(line("0", "等待费", price.waitFee));
                }
                for (Store.Insurance insurance : order.insurances) {
                    lines.add(line("0", insurance.name, insurance.money));
                }
                if (price.couponOff > 0) {
                    lines.add(line("1", "优惠券", -price.couponOff));
                }
                return StandInServer.ok(lines);
            }
        });

        // Cancels a booked order: the car is free again; waiting past the free minutes is charged.
        server.handle("/order/orderCancel", new StandInServer.Handler() {
            @Override
            public StandInServer.Reply handle(StandInServer.Request request) {
                Store.Order order = store.orders.get(request.param("orderId", ""));
                if (order == null || !order.customerId.equals(request.param("customerId"))) {
                    return StandInServer.fail("订单不存在");
                }
                if (order.status != BOOKED) {
                    return new StandInServer.Reply(StandInServer.FAILURE, "订单已取车或已结束，不能取消",
                            cancelState(store, order));
                }
                order.status = CANCELLED;
                order.returnTime = System.currentTimeMillis();
                store.cars.get(order.carId).rented = false;
                return StandInServer.ok(cancelState(store, order));
            }
        });

        // A command to the order's car, recorded on it: 1 unlock (the first one starts the trip),
        // 5 lock, 4 whistle / flash, 3 lock and return (in a return area; ends the trip).
        server.handle("/operation/lock", new StandInServer.Handler() {
            @Override
            public StandInServer.Reply handle(StandInServer.Request request) {
                Store.Order order = store.orders.get(request.param("orderId", ""));
                if (order == null || !order.customerId.equals(request.param("customerId"))) {
                    return StandInServer.fail("订单不存在");
                }
                Store.Car car = store.cars.get(order.carId);
                String type = request.param("type", "");
                boolean usable = order.status == BOOKED || order.status == IN_USE;
                String finished = "0";
                if ("1".equals(type) && usable) {
                    if (order.status == BOOKED) {
                        order.status = IN_USE;
                        order.pickupTime = System.currentTimeMillis();
                        order.pickupLat = car.lat;
                        order.pickupLng = car.lng;
                    }
                    car.commands.add("unlock");
                } else if ("5".equals(type) && order.status == IN_USE) {
                    car.commands.add("lock");
                } else if ("4".equals(type) && usable) {
                    car.commands.add("whistle");
                } else if ("3".equals(type) && order.status == IN_USE) {
                    Store.Park park = returnArea(store, car);
                    if (park == null) {
                        return StandInServer.fail(ReturnApi.NOT_IN_AREA);
                    }
                    car.commands.add("lock");
                    order.returnTime = System.currentTimeMillis();
                    order.mileage = Store.distance(order.pickupLat, order.pickupLng, car.lat, car.lng) / 1000;
                    order.returnParkId = park.id;
                    order.status = TO_PAY;
                    car.parkId = park.id;
                    car.rented = false;
                    finished = "1";
                } else {
                    return StandInServer.fail("当前订单状态不能执行该操作");
                }
                Map<String, Object> data = new LinkedHashMap<String, Object>();
                data.put("orderFinish", finished);
                return StandInServer.ok(data);
            }
        });

        // Renews an order in use: it ends here (to pay) and a new one goes on with the same car.
        server.handle("/interface/weekorder/reletWeekOrder", new StandInServer.Handler() {
            @Override
            public StandInServer.Reply handle(StandInServer.Request request) {
                Store.Order order = store.orders.get(request.param("orderId", ""));
                if (order == null || !order.customerId.equals(request.param("customerId"))) {
                    return StandInServer.fail("订单不存在");
                }
                if (order.status != IN_USE) {
                    return StandInServer.fail("只有用车中的订单可以续租");
                }
                Store.Car car = store.cars.get(order.carId);
                long now = System.currentTimeMillis();
                order.returnTime = now;
                order.mileage = Store.distance(order.pickupLat, order.pickupLng, car.lat, car.lng) / 1000;
                order.returnParkId = order.rentParkId;
                order.status = TO_PAY;
                Store.Order next = new Store.Order();
                next.id = String.valueOf(store.orders.size() + 1);
                next.customerId = order.customerId;
                next.carId = order.carId;
                next.rentParkId = order.rentParkId;
                next.enterprise = order.enterprise;
                next.insurances.addAll(order.insurances);
                next.status = IN_USE;
                next.createTime = now;
                next.pickupTime = now;
                next.pickupLat = car.lat;
                next.pickupLng = car.lng;
                store.orders.put(next.id, next);
                Map<String, Object> data = new LinkedHashMap<String, Object>();
                data.put("orderId", next.id);
                return StandInServer.ok(data);
            }
        });

        // Chooses a coupon for the order; data is what is then left to pay.
        server.handle("/order/anountRemoveCoupon", new StandInServer.Handler() {
            @Override
            public StandInServer.Reply handle(StandInServer.Request request) {
                Store.Order order = store.orders.get(request.param("orderId", ""));
                if (order == null) {
                    return StandInServer.fail("订单不存在");
                }
                String refused = chooseCoupon(store, order, request.param("couponId", ""));
                if (refused != null) {
                    return StandInServer.fail(refused);
                }
                return StandInServer.ok(money(price(store, order).toPay));
            }
        });

        // Pays the order: paymentType "0" from the balance at once; "1" WeChat, "4" Alipay and
        // "2" UnionPay get a payment for their SDK, which never completes here.
        server.handle("/consumption/doPayment", new StandInServer.Handler() {
            @Override
            public StandInServer.Reply handle(StandInServer.Request request) {
                Store.Order order = store.orders.get(request.param("orderId", ""));
                if (order == null) {
                    return StandInServer.fail("订单不存在");
                }
                if (!isPayable(store, order)) {
                    return StandInServer.fail("该订单无需支付");
                }
                // The payment names the coupon it uses; none named is paid without one (the
                // screens leave couponId out when the customer chose not to use a coupon).
                String couponId = request.param("couponId", "");
                if (couponId.isEmpty()) {
                    order.couponId = null;
                } else {
                    String refused = chooseCoupon(store, order, couponId);
                    if (refused != null) {
                        return StandInServer.fail(refused);
                    }
                }
                double amount = price(store, order).toPay;
                Store.Customer customer = store.customers.get(order.customerId);
                String paymentType = request.param("paymentType", "");
                Map<String, Object> data = new LinkedHashMap<String, Object>();
                data.put("orderId", order.id);
                data.put("amount", money(amount));
                if ("0".equals(paymentType)) {
                    if (customer.balance < amount) {
                        return StandInServer.fail("账户余额不足，请充值后再支付");
                    }
                    customer.balance -= amount;
                    markPaid(store, order, amount, "0");
                    return StandInServer.ok(data);
                }
                String tradeNo = "T" + order.id + "-" + System.currentTimeMillis();
                data.put("orderSn", tradeNo);
                if ("1".equals(paymentType)) {
                    TreeMap<String, String> prepay = new TreeMap<String, String>();
                    prepay.put("appid", "wx0standin0000001");
                    prepay.put("partnerid", "1900000109");
                    prepay.put("prepayid", "wx" + tradeNo);
                    prepay.put("noncestr", md5(tradeNo).substring(0, 16));
                    prepay.put("timestamp", String.valueOf(System.currentTimeMillis() / 1000));
                    prepay.put("package", "Sign=WXPay");
                    StringBuilder signed = new StringBuilder();
                    for (Map.Entry<String, String> e : prepay.entrySet()) {
                        signed.append(e.getKey()).append('=').append(e.getValue()).append('&');
                    }
                    data.putAll(prepay);
                    data.remove("package");
                    data.put("wx_package", prepay.get("package"));
                    data.put("sign", md5(signed + "key=standin-merchant-key").toUpperCase(Locale.US));
                } else if ("4".equals(paymentType)) {
                    String content = "app_id=2016000000000001&method=alipay.trade.app.pay&out_trade_no="
                            + tradeNo + "&total_amount=" + money(amount) + "&subject=order" + order.id;
                    data.put("sign", content + "&sign=" + md5(content + "standin-merchant-key"));
                } else if ("2".equals(paymentType)) {
                    data.put("tn", tradeNo);
                } else {
                    return StandInServer.fail("不支持的支付方式");
                }
                addBill(store, order, amount, paymentType, 0);
                return StandInServer.ok(data);
            }
        });

        // A company customer's order paid in full from the company account (no coupon).
        server.handle("/consumption/doPayment4Ent", new StandInServer.Handler() {
            @Override
            public StandInServer.Reply handle(StandInServer.Request request) {
                Store.Order order = store.orders.get(request.param("orderId", ""));
                if (order == null) {
                    return StandInServer.fail("订单不存在");
                }
                if (!store.companies.containsKey(order.customerId)) {
                    return StandInServer.fail("您不是企业用户，不能使用企业账户支付");
                }
                if (!isPayable(store, order)) {
                    return StandInServer.fail("该订单无需支付");
                }
                order.couponId = null;
                double amount = price(store, order).total;
                markPaid(store, order, amount, "5");
                Map<String, Object> data = new LinkedHashMap<String, Object>();
                data.put("orderId", order.id);
                data.put("amount", money(amount));
                return StandInServer.ok(data);
            }
        });

        // Reviews a paid order (score "5" good, "1" bad, with text) once; a photo of the parked
        // car may come with it or alone.
        server.handle("/order/orderReview", new StandInServer.Handler() {
            @Override
            public StandInServer.Reply handle(StandInServer.Request request) {
                Store.Order order = store.orders.get(request.param("orderid", ""));
                if (order == null || !order.customerId.equals(request.param("customerid"))) {
                    return StandInServer.fail("订单不存在");
                }
                if (order.status != PAID) {
                    return StandInServer.fail("订单完成后才能评价");
                }
                String score = request.param("score", "");
                String photo = request.param("vehiclePositionImgUrl", "");
                if (score.isEmpty() && photo.isEmpty()) {
                    return StandInServer.fail("请选择评价");
                }
                if (!score.isEmpty()) {
                    if (order.score != null) {
                        return StandInServer.fail("该订单已评价，不能重复评价");
                    }
                    order.score = score;
                    order.evaluation = request.param("evaluation", "");
                }
                if (!photo.isEmpty()) {
                    order.photo = photo;
                }
                return StandInServer.ok("");
            }
        });

        // The order's review, if it has one.
        server.handle("/order/selectOrderReview", new StandInServer.Handler() {
            @Override
            public StandInServer.Reply handle(StandInServer.Request request) {
                Store.Order order = store.orders.get(request.param("orderid", ""));
                if (order == null) {
                    return StandInServer.fail("订单不存在");
                }
                Map<String, Object> data = new LinkedHashMap<String, Object>();
                data.put("status", order.score != null ? REVIEWED : NOT_REVIEWED);
                if (order.score != null) {
                    Map<String, String> comment = new LinkedHashMap<String, String>();
                    comment.put("score", order.score);
                    comment.put("evaluation", order.evaluation);
                    data.put("orderComment", comment);
                } else {
                    data.put("orderComment", null);
                }
                return StandInServer.ok(data);
            }
        });

        // A booked order's car and waiting clock; a booking past its waiting time lapses
        // (cancelled, the waiting charged). Another state answers a failure carrying it.
        server.handle("/order/autoUseCarAndCharging", new StandInServer.Handler() {
            @Override
            public StandInServer.Reply handle(StandInServer.Request request) {
                Store.Order order = store.orders.get(request.param("orderId", ""));
                if (order == null) {
                    return StandInServer.fail("订单不存在");
                }
                long now = System.currentTimeMillis();
                long freeEnd = order.createTime + FREE_WAIT_MINUTES * MINUTE;
                long chargeEnd = freeEnd + CHARGED_WAIT_MINUTES * MINUTE;
                if (order.status == BOOKED && now >= chargeEnd) {
                    order.status = CANCELLED;
                    order.returnTime = chargeEnd;
                    store.cars.get(order.carId).rented = false;
                }
                Map<String, Object> data = new LinkedHashMap<String, Object>();
                data.put("orderState", String.valueOf(order.status));
                if (order.status != BOOKED) {
                    return new StandInServer.Reply(StandInServer.FAILURE, "订单已取车或已结束", data);
                }
                Store.Car car = store.cars.get(order.carId);
                Store.Park park = store.parks.get(order.rentParkId);
                data.put("vehicleId", car.id);
                data.put("vehicleMode", car.model);
                data.put("vehileModePic", "");
                data.put("plateNo", car.plate);
                data.put("speakType", "3");
                data.put("lat", String.valueOf(car.lat));
                data.put("lng", String.valueOf(car.lng));
                data.put("rentPosition", park == null ? "" : park.address);
                for (int i = 0; i < 3; i++) {
                    data.put("parkingPic" + (i + 1), park != null && i < park.pictures.size() ? park.pictures.get(i) : "");
                }
                data.put("returnPic", "");
                data.put("returnImg1", "");
                data.put("returnImg2", "");
                data.put("orderTime", String.valueOf(order.createTime));
                data.put("unpayTimespan", String.valueOf(FREE_WAIT_MINUTES));
                data.put("remainingUnpayEndTime", String.valueOf(now < freeEnd ? freeEnd - now : -1));
                data.put("chargingTime", String.valueOf(freeEnd));
                data.put("chargingTimespan", String.valueOf(CHARGED_WAIT_MINUTES));
                data.put("remainingChargeEndTime", String.valueOf(now < freeEnd ? 0 : chargeEnd - now));
                data.put("cost", money(price(store, order).waitFee));
                return StandInServer.ok(data);
            }
        });

        // Keeps the Bluetooth operations uploaded for the order.
        server.handle("/order/saveBluetoothVehicleLog", new StandInServer.Handler() {
            @Override
            public StandInServer.Reply handle(StandInServer.Request request) {
                Store.Order order = store.orders.get(request.param("orderId", ""));
                if (order == null) {
                    return StandInServer.fail("订单不存在");
                }
                order.bleLogs = request.param("opLogs", "");
                return StandInServer.ok("");
            }
        });

        // Whether the customer books on a company account, and the company's name.
        server.handle("/customer/isCompanyCustomer", new StandInServer.Handler() {
            @Override
            public StandInServer.Reply handle(StandInServer.Request request) {
                String customerId = request.param("id", "");
                if (!store.customers.containsKey(customerId)) {
                    return StandInServer.fail("用户不存在");
                }
                String company = store.companies.get(customerId);
                Map<String, Object> data = new LinkedHashMap<String, Object>();
                data.put("isCompanyCustomer", company != null ? "1" : "0");
                data.put("companyName", company != null ? company : "");
                return StandInServer.ok(data);
            }
        });

        // Whether photos of the car are asked for at pickup and at return.
        server.handle("/sysSetting/gettakeReturnSetting", new StandInServer.Handler() {
            @Override
            public StandInServer.Reply handle(StandInServer.Request request) {
                Map<String, Object> data = new LinkedHashMap<String, Object>();
                data.put("iftakeImg", store.takePhoto);
                data.put("ifreturnImg", store.returnPhoto);
                return StandInServer.ok(data);
            }
        });
    }

    /** An order's price, in yuan. */
    static final class Price {
        int minutes;
        int km;
        double timeFee;
        double mileageFee;
        /** What brings time and mileage up to the car's minimum consumption. */
        double minimumTopUp;
        double waitFee;
        double insurance;
        /** The price before the coupon, the coupon's deduction, and what is left to pay. */
        double total;
        double couponOff;
        double toPay;
    }

    /**
     * The price from the order's times and the car's rates: minutes of use at the minute price,
     * each whole day capped at the day price; kilometres from the pickup position to the car's
     * position (now, or at return) at the kilometre price; at least the minimum consumption;
     * waiting past the free minutes of a booking at the minute price; the insurances; less the
     * chosen coupon (money off, or a discount of at most 50 yuan).
     */
    static Price price(Store store, Store.Order order) {
        Store.Car car = store.cars.get(order.carId);
        Price p = new Price();
        long now = System.currentTimeMillis();
        if (order.pickupTime != 0) {
            long end = order.returnTime != 0 ? order.returnTime : now;
            p.minutes = (int) ((Math.max(0, end - order.pickupTime) + MINUTE - 1) / MINUTE);
            int days = p.minutes / 1440;
            p.timeFee = round(days * car.dayPrice + Math.min((p.minutes % 1440) * car.minutePrice, car.dayPrice));
            double km = order.returnTime != 0 ? order.mileage
                    : Store.distance(order.pickupLat, order.pickupLng, car.lat, car.lng) / 1000;
            p.km = (int) Math.round(km);
            p.mileageFee = round(p.km * car.kmsPrice);
            p.minimumTopUp = round(Math.max(0, car.minConsumption - p.timeFee - p.mileageFee));
        } else {
            long end = order.returnTime != 0 ? order.returnTime : now;
            long waited = Math.max(0, end - order.createTime - FREE_WAIT_MINUTES * MINUTE);
            int waitMinutes = (int) Math.min(CHARGED_WAIT_MINUTES, (waited + MINUTE - 1) / MINUTE);
            p.waitFee = round(waitMinutes * car.minutePrice);
        }
        for (Store.Insurance insurance : order.insurances) {
            p.insurance += insurance.money;
        }
        if (order.pickupTime == 0 && order.status == CANCELLED) {
            p.insurance = 0;
        }
        p.total = round(p.timeFee + p.mileageFee + p.minimumTopUp + p.waitFee + p.insurance);
        Store.Coupon coupon = coupon(store, order.couponId);
        if (coupon != null) {
            if (coupon.type == 0) {
                p.couponOff = Math.min(coupon.money, p.total);
            } else {
                double rate = Double.parseDouble(coupon.discount) / (coupon.discount.length() == 1 ? 10 : 100);
                p.couponOff = Math.min(round(p.total * (1 - rate)), 50);
            }
        }
        p.toPay = round(p.total - p.couponOff);
        return p;
    }

    /** Booked, in use, or ended with a price still to pay. */
    static boolean isOpen(Store store, Store.Order order) {
        return order.status == BOOKED || order.status == IN_USE || isPayable(store, order);
    }

    /** Returned, or cancelled after charged waiting, and not paid yet. */
    static boolean isPayable(Store store, Store.Order order) {
        return order.status == TO_PAY || (order.status == CANCELLED && order.payTime == 0
                && price(store, order).total > 0);
    }

    /** Sets the order's coupon; the reason when the customer cannot use that coupon. */
    private static String chooseCoupon(Store store, Store.Order order, String couponId) {
        Store.Coupon coupon = coupon(store, couponId);
        if (coupon == null || !coupon.customerId.equals(order.customerId)) {
            return "优惠券不存在";
        }
        if (coupon.used || coupon.endTime < System.currentTimeMillis()) {
            return "该优惠券已使用或已过期";
        }
        order.couponId = coupon.id;
        return null;
    }

    private static Store.Coupon coupon(Store store, String couponId) {
        for (Store.Coupon coupon : store.coupons) {
            if (coupon.id.equals(couponId)) {
                return coupon;
            }
        }
        return null;
    }

    /** The order is paid: recorded on the order, the coupon used up, a spending record kept. */
    private static void markPaid(Store store, Store.Order order, double amount, String paymentType) {
        order.status = PAID;
        order.paidMoney = amount;
        order.paymentType = paymentType;
        order.payTime = System.currentTimeMillis();
        Store.Coupon coupon = coupon(store, order.couponId);
        if (coupon != null) {
            coupon.used = true;
        }
        addBill(store, order, amount, paymentType, 1);
    }

    /** A spending record of the order's customer; isSuccess 0 for a payment never completed. */
    private static void addBill(Store store, Store.Order order, double amount, String paymentType, int isSuccess) {
        Store.Bill bill = new Store.Bill();
        bill.id = String.valueOf(store.bills.size() + 1);
        bill.customerId = order.customerId;
        bill.orderId = order.id;
        bill.payType = 2;
        bill.payMode = Integer.parseInt(paymentType);
        bill.payMoney = amount;
        bill.payTime = System.currentTimeMillis();
        bill.isSuccess = isSuccess;
        store.bills.add(bill);
    }

    /** The state a cancelled (or not cancellable) order answers with. */
    private static Map<String, Object> cancelState(Store store, Store.Order order) {
        Map<String, Object> data = new LinkedHashMap<String, Object>();
        data.put("orderState", String.valueOf(order.status));
        data.put("isCharge", isPayable(store, order) ? "1" : "0");
        return data;
    }

    /** The park whose return area holds the car, or null. */
    private static Store.Park returnArea(Store store, Store.Car car) {
        for (Store.Park park : store.parks.values()) {
            boolean in = park.area.isEmpty()
                    ? Store.distance(car.lat, car.lng, park.lat, park.lng) <= park.radius
                    : Store.inside(park.area, car.lat, car.lng);
            if (in) {
                return park;
            }
        }
        return null;
    }

    private static String parkName(Store store, String parkId) {
        Store.Park park = parkId == null ? null : store.parks.get(parkId);
        return park == null ? "" : park.name;
    }

    private static Map<String, String> line(String type, String text, double money) {
        Map<String, String> line = new LinkedHashMap<String, String>();
        line.put("type", type);
        line.put("typeText", text);
        line.put("money", money(money));
        return line;
    }

    static double round(double value) {
        return Math.round(value * 100) / 100.0;
    }

    static String money(double value) {
        return String.format(Locale.US, "%.2f", value);
    }

    private static String md5(String text) {
        try {
            StringBuilder hex = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8))) {
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
