/*
 * Part of the stand-in backend: the in-memory state it answers from (cities, parking lots with
 * their return areas, cars with their rates, customers, orders), seeded with one city.
 */
package standin.server;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class Store {

    public static class City {
        public String id;
        public String name;
        public double lat;
        public double lng;
    }

    /** A parking lot; its return area is a polygon of {lat, lng} points. */
    public static class Park {
        public String id;
        public String cityId;
        public String name;
        public String address;
        public double lat;
        public double lng;
        public List<double[]> area = new ArrayList<double[]>();
        /** With no area polygon, the return area is a circle of this many metres around lat/lng. */
        public double radius;
        /** Parking spaces; the ones not taken by a parked car are the remaining sites. */
        public int spaces = 20;
        /** Picture paths of the lot, at most three are shown. */
        public List<String> pictures = new ArrayList<String>();
    }

    public static class Car {
        public String id;
        public String plate;
        public String model;
        public String parkId;
        public double lat;
        public double lng;
        public boolean rented;
        public int battery = 90;
        public List<String> commands = new ArrayList<String>();
        /** Rates, in yuan: per minute of use, per kilometre driven, at most per whole day of time. */
        public double minutePrice = 0.5;
        public double kmsPrice = 1.0;
        public double dayPrice = 180;
        /** The least a trip costs (time and mileage together). */
        public double minConsumption = 5;
        /** The insurances that come with the car, each priced per order. */
        public List<Insurance> insurances = new ArrayList<Insurance>(Collections.singletonList(
                new Insurance("1", "不计免赔", 10)));
    }

    public static class Customer {
        public String id;
        public String phone;
        public String name;
        /** Avatar path on the image server ("" for none). */
        public String avatar = "";
        /** Identity verification: "0" not submitted, "1" verified, "2" rejected, "3" under review. */
        public String identityApprove = "0";
        /** The verification form as last submitted: name, gender, idCardNo and the photo paths. */
        public Map<String, String> identity = new LinkedHashMap<String, String>();
        public String password;
        public double balance;
        /** Deposit state: "0" unpaid, "1" paid, "2" refund asked for (under review), "3" refunding. */
        public String memberType = "0";
        /** The deposit amount the customer pays or has paid. */
        public double deposit = 500;
        /** The session token of the last sign-in. */
        public String token;
    }

    /**
     * One record of a customer's account. payType 1 recharge, 2 spending, 3 recharge bonus;
     * payMode 0 balance, 1 WeChat, 2 UnionPay, 3 manual, 4 Alipay, 5 company account; isSuccess 1
     * paid, 0 not (a payment the customer never completed).
     */
    public static class Bill {
        public String id;
        public String customerId;
        public String orderId;
        public int payType;
        public int payMode;
        public double payMoney;
        public long payTime;
        public int isSuccess;
    }

    /** The release of one client type, with the settings the client keeps from it. */
    public static class Release {
        public String versionCode = "1";
        public String versionName = "1.0";
        /** "1": the client must update before it can be used. */
        public String isForced = "0";
        public String instruction = "";
    }

    /** An advert: its imagesType, its picture's path on the server, and the page a tap opens. */
    public static class Advert {
        public String imagesType;
        public String image;
        public String linkUrl = "";
    }

    /** A customer's coupon: type 0 money off (money), 1 discount (discount "85" is 8.5 折). */
    public static class Coupon {
        public String id;
        public String customerId;
        public String name;
        public int type;
        public double money;
        public String discount = "";
        public long endTime;
        public boolean used;
        public String ruleName = "";
        public String remark = "";
    }

    public final Map<String, City> cities = new LinkedHashMap<String, City>();
    public final Map<String, Park> parks = new LinkedHashMap<String, Park>();
    public final Map<String, Car> cars = new LinkedHashMap<String, Car>();
    public final Map<String, Customer> customers = new LinkedHashMap<String, Customer>();
    public final List<Bill> bills = new ArrayList<Bill>();
    public final List<Coupon> coupons = new ArrayList<Coupon>();

    public Store() {
        City city = new City();
        city.id = "110100";
        city.name = "北京市";
        city.lat = 39.915119;
        city.lng = 116.403963;
        cities.put(city.id, city);
        addPark("1", "天安门东停车场", "北京市东城区东长安街", 39.9087, 116.4108);
        addPark("2", "王府井停车场", "北京市东城区王府井大街", 39.9149, 116.4110);
        addPark("3", "前门停车场", "北京市东城区前门大街", 39.8995, 116.3980);
        addCar("1", "京A·E1001", "1");
        addCar("2", "京A·E1002", "1");
        addCar("3", "京A·E1003", "2");
        Customer customer = new Customer();
        customer.id = "1";
        customer.phone = "13800000000";
        customer.name = "张三";
        customer.password = "123456";
        customer.balance = 200;
        customer.identityApprove = "1";
        customer.memberType = "1";
        customers.put(customer.id, customer);
        Advert advert = new Advert();
        advert.imagesType = "1";
        advert.image = "/static/advert_start.png";
        adverts.add(advert);
        releases.put("1", new Release());
        releases.put("2", new Release());
    }

    private void addPark(String id, String name, String address, double lat, double lng) {
        Park park = new Park();
        park.id = id;
        park.cityId = "110100";
        park.name = name;
        park.address = address;
        park.lat = lat;
        park.lng = lng;
        double d = 0.002;
        park.area.add(new double[]{lat - d, lng - d});
        park.area.add(new double[]{lat - d, lng + d});
        park.area.add(new double[]{lat + d, lng + d});
        park.area.add(new double[]{lat + d, lng - d});
        parks.put(id, park);
    }

    private void addCar(String id, String plate, String parkId) {
        Car car = new Car();
        car.id = id;
        car.plate = plate;
        car.model = "EV";
        car.parkId = parkId;
        car.lat = parks.get(parkId).lat;
        car.lng = parks.get(parkId).lng;
        cars.put(id, car);
    }

    /** Great-circle distance in metres. */
    public static double distance(double lat1, double lng1, double lat2, double lng2) {
        double r = 6371000;
        double dLat = Math.toRadians(lat2 - lat1);
        double dLng = Math.toRadians(lng2 - lng1);
        double a = Math.sin(dLat / 2) * Math.sin(dLat / 2) + Math.cos(Math.toRadians(lat1))
                * Math.cos(Math.toRadians(lat2)) * Math.sin(dLng / 2) * Math.sin(dLng / 2);
        return 2 * r * Math.asin(Math.sqrt(a));
    }

    /** Whether a point lies inside a polygon of {lat, lng} points (ray casting). */
    public static boolean inside(List<double[]> polygon, double lat, double lng) {
        boolean in = false;
        for (int i = 0, j = polygon.size() - 1; i < polygon.size(); j = i++) {
            double[] a = polygon.get(i);
            double[] b = polygon.get(j);
            if ((a[1] > lng) != (b[1] > lng) && lat < (b[0] - a[0]) * (lng - a[1]) / (b[1] - a[1]) + a[0]) {
                in = !in;
            }
        }
        return in;
    }

    /** An insurance offered with a car, priced per order. */
    public static class Insurance {
        public final String id;
        public final String name;
        public final double money;

        public Insurance(String id, String name, double money) {
            this.id = id;
            this.name = name;
            this.money = money;
        }
    }

    /**
     * A customer's order of a car. status: 0 booked (the car waits at its park), 10 in use, 20
     * returned and to pay, 40 cancelled, 50 paid. Times are milliseconds since 1970, 0 when not
     * reached (payTime is 0 while it is unpaid); the trip's mileage is measured from the car's
     * position at pickup.
     */
    public static class Order {
        public String id;
        public String customerId;
        public String carId;
        public String rentParkId;
        public String returnParkId;
        public int status;
        public long createTime;
        public long pickupTime;
        public long returnTime;
        public double pickupLat;
        public double pickupLng;
        public double mileage;
        public List<Insurance> insurances = new ArrayList<Insurance>();
        /** Booked on the customer's company account. */
        public boolean enterprise;
        /** The coupon chosen for the order, or null. */
        public String couponId;
        /** What was paid, how ("0" balance, "1" WeChat, "4" Alipay, "2" UnionPay, "5" company) and when. */
        public double paidMoney;
        public String paymentType;
        public long payTime;
        /** The review: score "5" good or "1" bad, its text, and the photo of the parked car. */
        public String score;
        public String evaluation;
        public String photo;
        /** The Bluetooth operations on the car uploaded with the order (JSON). */
        public String bleLogs;
        /** Whether an invoice was applied for it. */
        public boolean invoiced;
    }

    public final Map<String, Order> orders = new LinkedHashMap<String, Order>();
    /** The current release of each client type: "1" Android, "2" iOS. */
    public final Map<String, Release> releases = new LinkedHashMap<String, Release>();
    /** The adverts; the start page shows those of imagesType "1", the home pop-up those of "2". */
    public final List<Advert> adverts = new ArrayList<Advert>();
    /** The customers who book on a company's account: customer id -> company name. */
    public final Map<String, String> companies = new LinkedHashMap<String, String>();
    /** Whether photos of the car are asked for before its first unlock ("1" yes, "0" no). */
    public String takePhoto = "0";
    /** Whether photos of the car are asked for when it is returned ("1" yes, "0" no). */
    public String returnPhoto = "0";

    {
        // Customer 1's rentals so far: three trips over two months, paid from the balance at the
        // cars' rates (0.50 a minute, 1.00 a kilometre).
        addOrder("101", "1", "1", "1", "2024-04-12 08:30", 30, 5, "2024-04-12 10:05");
        addOrder("102", "1", "2", "1", "2024-05-03 09:00", 45, 14, "2024-05-03 11:30");
        addOrder("103", "1", "3", "2", "2024-05-20 18:10", 60, 28, "2024-05-20 21:40");
    }

    /** A paid trip of minutes and km from park parkId and back, at a car's rates. */
    private void addOrder(String id, String customerId, String carId, String parkId, String start,
            int minutes, double km, String paid) {
        Car rates = new Car();
        Order order = new Order();
        order.id = id;
        order.customerId = customerId;
        order.carId = carId;
        order.rentParkId = parkId;
        order.returnParkId = parkId;
        order.status = 50;
        order.pickupTime = time(start);
        order.createTime = order.pickupTime - 5 * 60000L;
        order.returnTime = order.pickupTime + minutes * 60000L;
        order.mileage = km;
        order.paidMoney = minutes * rates.minutePrice + km * rates.kmsPrice;
        order.paymentType = "0";
        order.payTime = time(paid);
        orders.put(id, order);
    }

    /** "yyyy-MM-dd HH:mm" in the default time zone, as milliseconds since 1970. */
    public static long time(String text) {
        try {
            return new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm", java.util.Locale.CHINA).parse(text).getTime();
        } catch (java.text.ParseException e) {
            throw new IllegalArgumentException(text, e);
        }
    }
}
