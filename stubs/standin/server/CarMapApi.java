/*
 * Part of the stand-in backend: what the second home map asks for. A city's parks and rentable
 * cars as map points, the return areas of its parks, and the cars offered for booking there.
 */
package standin.server;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

final class CarMapApi {

    private CarMapApi() {
    }

    /** A reply with the return areas at its top level, beside code and message. */
    static final class AreasReply extends StandInServer.Reply {
        final List<Map<String, Object>> parkLocations;

        AreasReply(List<Map<String, Object>> parkLocations) {
            super(StandInServer.SUCCESS, "success", null);
            this.parkLocations = parkLocations;
        }
    }

    static void register(final StandInServer server) {
        final Store store = server.store;

        // The city's parks (parkingList, each with the number of cars it has to rent) and, unless
        // isOnlyShowPark is "1", its rentable cars (list), only those of the parks named in
        // "parks" (ids joined by commas) when it is not empty.
        server.handle("/vehicle/canRentCars2", new StandInServer.Handler() {
            @Override
            public StandInServer.Reply handle(StandInServer.Request request) {
                String cityId = request.param("cityId", "");
                boolean onlyParks = "1".equals(request.param("isOnlyShowPark"));
                String parks = request.param("parks", "");
                List<String> parkIds = parks.isEmpty() ? null : Arrays.asList(parks.split(","));
                List<Map<String, Object>> parkingList = new ArrayList<Map<String, Object>>();
                List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
                for (Store.Park park : store.parks.values()) {
                    if (!park.cityId.equals(cityId)) {
                        continue;
                    }
                    int rentCount = 0;
                    for (Store.Car car : store.cars.values()) {
                        if (car.rented || !park.id.equals(car.parkId)) {
                            continue;
                        }
                        rentCount++;
                        if (!onlyParks && (parkIds == null || parkIds.contains(park.id))) {
                            Map<String, Object> item = new LinkedHashMap<String, Object>();
                            item.put("id", Long.parseLong(car.id));
                            item.put("latitude", String.valueOf(car.lat));
                            item.put("longitude", String.valueOf(car.lng));
                            item.put("isOpenEvent", 0);
                            list.add(item);
                        }
                    }
                    Map<String, Object> item = new LinkedHashMap<String, Object>();
                    item.put("id", park.id);
                    item.put("parktype", 0);
                    item.put("latitude", String.valueOf(park.lat));
                    item.put("longitude", String.valueOf(park.lng));
                    item.put("rentCount", rentCount);
                    parkingList.add(item);
                }
                Map<String, Object> data = new LinkedHashMap<String, Object>();
                data.put("list", list);
                data.put("parkingList", parkingList);
                return StandInServer.ok(data);
            }
        });

        // The cars offered for booking, asked with the fields of /vehicle/oneKeyRentNew (one car by
        // id, the cars of park branchId, or the city's cars nearest latitude/longitude): its answer.
        server.handle("/vehicle/canRentCarList2", new StandInServer.Handler() {
            @Override
            public StandInServer.Reply handle(StandInServer.Request request) {
                return server.handler("/vehicle/oneKeyRentNew").handle(request);
            }
        });

        // The return areas of the city's parks: a polygon (parktype 2) of the park's area, or a
        // circle (parktype 1) of its radius around it when it has no area.
        server.handle("/carRental/findParkinglot2", new StandInServer.Handler() {
            @Override
            public StandInServer.Reply handle(StandInServer.Request request) {
                String cityId = request.param("cityId", "");
                List<Map<String, Object>> areas = new ArrayList<Map<String, Object>>();
                for (Store.Park park : store.parks.values()) {
                    if (!park.cityId.equals(cityId)) {
                        continue;
                    }
                    List<Map<String, String>> points = new ArrayList<Map<String, String>>();
                    Map<String, Object> area = new LinkedHashMap<String, Object>();
                    if (park.area.isEmpty()) {
                        area.put("parktype", 1);
                        area.put("radius", String.valueOf(park.radius));
                        points.add(point(park.lat, park.lng));
                    } else {
                        area.put("parktype", 2);
                        area.put("radius", "");
                        for (double[] corner : park.area) {
                            points.add(point(corner[0], corner[1]));
                        }
                    }
                    area.put("list", points);
                    areas.add(area);
                }
                return new AreasReply(areas);
            }
        });
    }

    private static Map<String, String> point(double lat, double lng) {
        Map<String, String> point = new LinkedHashMap<String, String>();
        point.put("latitude", String.valueOf(lat));
        point.put("longitude", String.valueOf(lng));
        return point;
    }
}
