/*
 * Part of the stand-in backend: return positions of the parking lots nearest a point, and
 * whether a point lies in a parking lot's return area.
 */
package standin.server;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

final class ReturnApi {

    static final String NOT_IN_AREA = "车辆不在还车区域内，请停入还车区域后再还车";

    private ReturnApi() {
    }

    static void register(final StandInServer server) {
        // The parking lots as return positions, nearest the point first. The point is mlat/mlng
        // (around the user with searchType "1", around the car with "2"), or the car's own
        // position when the request has none.
        server.handle("/carRental/navReturnPositionNew", new StandInServer.Handler() {
            @Override
            public StandInServer.Reply handle(StandInServer.Request request) {
                Store.Car car = server.store.cars.get(request.param("vehicleId", ""));
                final double[] point = point(request, car);
                if (point == null) {
                    return StandInServer.fail("没有车辆或位置，无法查找还车网点");
                }
                double[] carPoint = car != null ? new double[]{car.lat, car.lng} : point;
                List<Store.Park> parks = new ArrayList<Store.Park>(server.store.parks.values());
                Collections.sort(parks, new Comparator<Store.Park>() {
                    @Override
                    public int compare(Store.Park a, Store.Park b) {
                        return Double.compare(Store.distance(point[0], point[1], a.lat, a.lng),
                                Store.distance(point[0], point[1], b.lat, b.lng));
                    }
                });
                List<Map<String, Object>> data = new ArrayList<Map<String, Object>>();
                for (Store.Park park : parks) {
                    Map<String, Object> item = describe(server.store, park, point);
                    item.put("bdlat", String.valueOf(carPoint[0]));
                    item.put("bdlng", String.valueOf(carPoint[1]));
                    data.add(item);
                }
                return StandInServer.ok(data);
            }
        });

        // The parking lot whose return area holds the point (mlat/mlng, or the car's position).
        server.handle("/carRental/isInParkinglot", new StandInServer.Handler() {
            @Override
            public StandInServer.Reply handle(StandInServer.Request request) {
                Store.Car car = server.store.cars.get(request.param("vehicleId", ""));
                double[] point = point(request, car);
                if (point == null) {
                    return StandInServer.fail("没有车辆或位置，无法判断是否在还车区域内");
                }
                for (Store.Park park : server.store.parks.values()) {
                    if (contains(park, point[0], point[1])) {
                        return StandInServer.ok(describe(server.store, park, point));
                    }
                }
                return StandInServer.fail(NOT_IN_AREA);
            }
        });
    }

    /** mlat/mlng when both are given, else the car's position, else null. */
    private static double[] point(StandInServer.Request request, Store.Car car) {
        double lat = request.doubleParam("mlat", Double.NaN);
        double lng = request.doubleParam("mlng", Double.NaN);
        if (!Double.isNaN(lat) && !Double.isNaN(lng)) {
            return new double[]{lat, lng};
        }
        if (car != null) {
            return new double[]{car.lat, car.lng};
        }
        return null;
    }

    /** A polygon area holds the points inside it; a circle area those within its radius. */
    private static boolean contains(Store.Park park, double lat, double lng) {
        if (park.area.isEmpty()) {
            return Store.distance(lat, lng, park.lat, park.lng) <= park.radius;
        }
        return Store.inside(park.area, lat, lng);
    }

    /** A parking lot as a return position seen from the point. */
    private static Map<String, Object> describe(Store store, Store.Park park, double[] point) {
        Map<String, Object> item = new LinkedHashMap<String, Object>();
        item.put("id", park.id);
        item.put("name", park.name);
        item.put("address", park.address);
        item.put("position", park.address);
        item.put("latitude", String.valueOf(park.lat));
        item.put("longitude", String.valueOf(park.lng));
        item.put("distance", Math.round(Store.distance(point[0], point[1], park.lat, park.lng)));
        int parked = 0;
        for (Store.Car car : store.cars.values()) {
            if (!car.rented && park.id.equals(car.parkId)) {
                parked++;
            }
        }
        item.put("remainSiteNum", String.valueOf(Math.max(0, park.spaces - parked)));
        List<Map<String, String>> list = new ArrayList<Map<String, String>>();
        if (park.area.isEmpty()) {
            item.put("parktype", "1");
            item.put("radius", String.valueOf(park.radius));
            list.add(latLng(park.lat, park.lng));
        } else {
            item.put("parktype", "2");
            item.put("radius", "");
            for (double[] corner : park.area) {
                list.add(latLng(corner[0], corner[1]));
            }
        }
        item.put("list", list);
        item.put("isInside", contains(park, point[0], point[1]));
        for (int i = 0; i < 3; i++) {
            item.put("pic" + (i + 1), i < park.pictures.size() ? park.pictures.get(i) : "");
        }
        return item;
    }

    private static Map<String, String> latLng(double lat, double lng) {
        Map<String, String> point = new LinkedHashMap<String, String>();
        point.put("latitude", String.valueOf(lat));
        point.put("longitude", String.valueOf(lng));
        return point;
    }
}
