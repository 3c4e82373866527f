/*
 * Part of the stand-in backend: the city that holds a point, a city's parking lots with their
 * return areas, and the parking lots nearest a point with the cars they have to rent.
 */
package standin.server;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

final class MapApi {

    /** A city holds the points within this many metres of its centre. */
    static final double CITY_RADIUS_METRES = 50000;
    /** Parks within this many metres of a point are near it. */
    static final double NEARBY_METRES = 5000;
    static final String NO_CITY_CODE = "10006";
    static final String NO_CITY = "当前城市暂未开通服务";

    private MapApi() {
    }

    static void register(final StandInServer server) {
        // The nearest city whose centre is within CITY_RADIUS_METRES of lat/lng.
        server.handle("/city/gpsCity", new StandInServer.Handler() {
            @Override
            public StandInServer.Reply handle(StandInServer.Request request) {
                double lat = request.doubleParam("lat", Double.NaN);
                double lng = request.doubleParam("lng", Double.NaN);
                if (Double.isNaN(lat) || Double.isNaN(lng)) {
                    return StandInServer.fail("缺少经纬度");
                }
                Store.City found = null;
                double best = CITY_RADIUS_METRES;
                for (Store.City city : server.store.cities.values()) {
                    double d = Store.distance(lat, lng, city.lat, city.lng);
                    if (d <= best) {
                        best = d;
                        found = city;
                    }
                }
                if (found == null) {
                    return StandInServer.fail(NO_CITY_CODE, NO_CITY);
                }
                Map<String, Object> data = new LinkedHashMap<String, Object>();
                data.put("id", found.id);
                data.put("showname", found.name);
                return StandInServer.ok(data);
            }
        });

        // The city's parking lots; with isCoords "2" each carries the points of its return area.
        server.handle("/carRental/findParkinglotNew", new StandInServer.Handler() {
            @Override
            public StandInServer.Reply handle(StandInServer.Request request) {
                String cityId = request.param("cityId", "");
                boolean coords = "2".equals(request.param("isCoords"));
                List<Map<String, Object>> data = new ArrayList<Map<String, Object>>();
                for (Store.Park park : server.store.parks.values()) {
                    if (!park.cityId.equals(cityId)) {
                        continue;
                    }
                    Map<String, Object> item = new LinkedHashMap<String, Object>();
                    item.put("id", park.id);
                    item.put("name", park.name);
                    item.put("latitude", String.valueOf(park.lat));
                    item.put("longitude", String.valueOf(park.lng));
                    item.put("vehicleNum", rentableCars(server.store, park));
                    List<Map<String, String>> list = new ArrayList<Map<String, String>>();
                    if (park.area.isEmpty()) {
                        item.put("parktype", 1);
                        item.put("radius", String.valueOf(park.radius));
                        list.add(latLng(park.lat, park.lng));
                    } else {
                        item.put("parktype", 2);
                        item.put("radius", "");
                        for (double[] corner : park.area) {
                            list.add(latLng(corner[0], corner[1]));
                        }
                    }
                    if (coords) {
                        item.put("list", list);
                    }
                    data.add(item);
                }
                return StandInServer.ok(data);
            }
        });

        // The city's parks within NEARBY_METRES of lat/lng, nearest first, at most num of them.
        server.handle("/carRental/findParksByLnglat", new StandInServer.Handler() {
            @Override
            public StandInServer.Reply handle(StandInServer.Request request) {
                final double lat = request.doubleParam("lat", Double.NaN);
                final double lng = request.doubleParam("lng", Double.NaN);
                if (Double.isNaN(lat) || Double.isNaN(lng)) {
                    return StandInServer.fail("缺少经纬度");
                }
                String cityId = request.param("cityId", "");
                List<Store.Park> parks = new ArrayList<Store.Park>();
                for (Store.Park park : server.store.parks.values()) {
                    if (park.cityId.equals(cityId)
                            && Store.distance(lat, lng, park.lat, park.lng) <= NEARBY_METRES) {
                        parks.add(park);
                    }
                }
                Collections.sort(parks, new Comparator<Store.Park>() {
                    @Override
                    public int compare(Store.Park a, Store.Park b) {
                        return Double.compare(Store.distance(lat, lng, a.lat, a.lng),
                                Store.distance(lat, lng, b.lat, b.lng));
                    }
                });
                int num = request.intParam("num", parks.size());
                List<Map<String, Object>> data = new ArrayList<Map<String, Object>>();
                for (Store.Park park : parks.subList(0, Math.min(num, parks.size()))) {
                    Map<String, Object> item = new LinkedHashMap<String, Object>();
                    item.put("id", park.id);
                    item.put("name", park.name);
                    item.put("position", park.address);
                    item.put("latitude", String.valueOf(park.lat));
                    item.put("longitude", String.valueOf(park.lng));
                    item.put("distance", String.valueOf(Math.round(Store.distance(lat, lng, park.lat, park.lng))));
                    item.put("vehicleNum", String.valueOf(rentableCars(server.store, park)));
                    data.add(item);
                }
                return StandInServer.ok(data);
            }
        });
    }

    /** The cars parked in the park and not rented out. */
    private static int rentableCars(Store store, Store.Park park) {
        int count = 0;
        for (Store.Car car : store.cars.values()) {
            if (!car.rented && park.id.equals(car.parkId)) {
                count++;
            }
        }
        return count;
    }

    private static Map<String, String> latLng(double lat, double lng) {
        Map<String, String> point = new LinkedHashMap<String, String>();
        point.put("latitude", String.valueOf(lat));
        point.put("longitude", String.valueOf(lng));
        return point;
    }
}
