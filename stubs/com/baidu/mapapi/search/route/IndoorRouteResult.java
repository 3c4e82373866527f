// Stand-in for the Baidu search SDK's IndoorRouteResult. The app runs only walking searches; the
// type exists because OnGetRoutePlanResultListener names it.
package com.baidu.mapapi.search.route;

public class IndoorRouteResult {
}
