/*
 * Part of the stand-in backend: the cars that can be rented. The city's rentable cars as map
 * points, and the cars offered for booking (one car by id, a park's cars, or the nearest) with
 * their park, rates and insurances.
 */
package standin.server;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

final class CarApi {

    private CarApi() {
    }

    static void register(final StandInServer server) {
        final Store store = server.store;

        // The city's cars that are not rented, nearest latitude/longitude first when given.
        server.handle("/vehicle/canRentCarsNew", new StandInServer.Handler() {
            @Override
            public StandInServer.Reply handle(StandInServer.Request request) {
                List<Map<String, Object>> data = new ArrayList<Map<String, Object>>();
                for (Store.Car car : rentable(store, request)) {
                    Map<String, Object> item = new LinkedHashMap<String, Object>();
                    item.put("id", Long.parseLong(car.id));
                    item.put("lat", String.valueOf(car.lat));
                    item.put("lng", String.valueOf(car.lng));
                    item.put("isOpenEvent", 0);
                    data.add(item);
                }
                return StandInServer.ok(data);
            }
        });

        // The cars offered for booking: the car with the given id, else the cars of park branchId,
        // else the city's rentable cars nearest latitude/longitude.
        server.handle("/vehicle/oneKeyRentNew", new StandInServer.Handler() {
            @Override
            public StandInServer.Reply handle(StandInServer.Request request) {
                String carId = request.param("id", "");
                String parkId = request.param("branchId", "");
                List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
                for (Store.Car car : rentable(store, request)) {
                    if ((carId.isEmpty() || carId.equals(car.id)) && (parkId.isEmpty() || parkId.equals(car.parkId))) {
                        list.add(describe(server, car));
                    }
                }
                if (list.isEmpty()) {
                    return StandInServer.fail(carId.isEmpty() ? "附近暂无可租车辆" : "该车辆已被预订，请选择其他车辆");
                }
                Map<String, Object> data = new LinkedHashMap<String, Object>();
                data.put("isCanOrder", "1");
                data.put("list", list);
                return StandInServer.ok(data);
            }
        });
    }

    /** The not rented cars parked in the city cityId, nearest latitude/longitude first. */
    private static List<Store.Car> rentable(Store store, StandInServer.Request request) {
        String cityId = request.param("cityId", "");
        final double lat = request.doubleParam("latitude", Double.NaN);
        final double lng = request.doubleParam("longitude", Double.NaN);
        List<Store.Car> cars = new ArrayList<Store.Car>();
        for (Store.Car car : store.cars.values()) {
            Store.Park park = store.parks.get(car.parkId);
            if (!car.rented && park != null && (cityId.isEmpty() || park.cityId.equals(cityId))) {
                cars.add(car);
            }
        }
        if (!Double.isNaN(lat) && !Double.isNaN(lng)) {
            Collections.sort(cars, new Comparator<Store.Car>() {
                @Override
                public int compare(Store.Car a, Store.Car b) {
                    return Double.compare(Store.distance(lat, lng, a.lat, a.lng), Store.distance(lat, lng, b.lat, b.lng));
                }
            });
        }
        return cars;
    }

    /** A car as it is offered for booking: its park, rates (no discounts) and insurances
     * (which have no description page here). */
    private static Map<String, Object> describe(StandInServer server, Store.Car car) {
        Store.Park park = server.store.parks.get(car.parkId);
        int parked = 0;
        for (Store.Car other : server.store.cars.values()) {
            if (!other.rented && park.id.equals(other.parkId)) {
                parked++;
            }
        }
        Map<String, Object> item = new LinkedHashMap<String, Object>();
        item.put("id", car.id);
        item.put("latitude", String.valueOf(car.lat));
        item.put("longitude", String.valueOf(car.lng));
        item.put("carAddress", park.address);
        item.put("branchPosition", park.name);
        item.put("branchAddress", park.address);
        item.put("rentCount", String.valueOf(parked));
        item.put("isOpenEvent", "0");
        item.put("eventName", "");
        item.put("categoryName", car.model);
        item.put("categoryImg", "");
        item.put("carNum", car.plate);
        item.put("carLife", String.valueOf(car.battery * 3));
        item.put("carColor", "");
        item.put("minutePrice", OrderApi.money(car.minutePrice));
        item.put("discountMinutePrice", OrderApi.money(car.minutePrice));
        item.put("kmsPrice", OrderApi.money(car.kmsPrice));
        item.put("discountKmsPrice", OrderApi.money(car.kmsPrice));
        item.put("dayRentPrice", OrderApi.money(car.dayPrice));
        item.put("fullDayMoney", OrderApi.money(car.dayPrice));
        item.put("nightRentPrice", "0");
        item.put("nightMoney", "0");
        item.put("nightStratTime", "22");
        item.put("nightEndTime", "6");
        item.put("nightMilesDiscount", "0");
        item.put("dayMilesDiscount", "0");
        item.put("minConsumptionType", "2");
        item.put("minConsumption", OrderApi.money(car.minConsumption));
        item.put("nondeductiblePrice", "");
        item.put("driverInsurancePrice", "");
        item.put("returnImg1", "");
        item.put("returnImg2", "");
        item.put("vehiclePositionImgUrl", "");
        for (int i = 0; i < 3; i++) {
            item.put("pic" + (i + 1), i < park.pictures.size() ? park.pictures.get(i) : "");
        }
        List<Map<String, String>> insurances = new ArrayList<Map<String, String>>();
        for (Store.Insurance insurance : car.insurances) {
            Map<String, String> entry = new LinkedHashMap<String, String>();
            entry.put("id", insurance.id);
            entry.put("insuranceName", insurance.name);
            entry.put("insuranceMoney", OrderApi.money(insurance.money));
            entry.put("chargingMode", "1");
            entry.put("isShowInApp", "0");
            entry.put("insuranceUrl", "");
            insurances.add(entry);
        }
        item.put("insuranceList", insurances);
        item.put("serviceList", new ArrayList<Object>());
        return item;
    }
}
