// Stand-in for the Baidu search SDK's GeoCodeResult (address to position). The app never
// geocodes an address; the type exists because OnGetGeoCoderResultListener names it.
package com.baidu.mapapi.search.geocode;

public class GeoCodeResult {
}
