/*
 * Part of the stand-in backend: the in-memory state it answers from (cities, parking lots with
 * their return areas, cars, customers), seeded with one city.
 */
package standin.server;

import java.util.ArrayList;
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
    }

    public static class Customer {
        public String id;
        public String phone;
        public String name;
        public String password;
        public double balance;
        /** The session token of the last sign-in. */
        public String token;
    }

    public final Map<String, City> cities = new LinkedHashMap<String, City>();
    public final Map<String, Park> parks = new LinkedHashMap<String, Park>();
    public final Map<String, Car> cars = new LinkedHashMap<String, Car>();
    public final Map<String, Customer> customers = new LinkedHashMap<String, Customer>();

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
        customers.put(customer.id, customer);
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

    // ---------------------------------------------------------------- orders

    /** A rental order; payTime is 0 while it is unpaid. Times are milliseconds since 1970. */
    public static class Order {
        public String id;
        public String customerId;
        public String carId;
        public String plate;
        public String model;
        public long startTime;
        public long payTime;
        /** The amount paid, in yuan. */
        public double cost;
        /** Whether an invoice was applied for it. */
        public boolean invoiced;
    }

    public final List<Order> orders = new ArrayList<Order>();

    {
        // Customer 1's rentals so far: three paid orders over two months.
        addOrder("101", "1", "1", "京A·E1001", "2024-04-12 08:30", "2024-04-12 10:05", 20.0);
        addOrder("102", "1", "2", "京A·E1002", "2024-05-03 09:00", "2024-05-03 11:30", 36.5);
        addOrder("103", "1", "3", "京A·E1003", "2024-05-20 18:10", "2024-05-20 21:40", 58.0);
    }

    private void addOrder(String id, String customerId, String carId, String plate, String start,
            String paid, double cost) {
        Order order = new Order();
        order.id = id;
        order.customerId = customerId;
        order.carId = carId;
        order.plate = plate;
        order.model = "EV";
        order.startTime = time(start);
        order.payTime = time(paid);
        order.cost = cost;
        orders.add(order);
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
