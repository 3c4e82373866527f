// Stand-in for the Baidu search SDK's PoiIndoorResult. This stand-in runs no indoor searches; the
// type exists because OnGetPoiSearchResultListener names it.
package com.baidu.mapapi.search.poi;

public class PoiIndoorResult {
}
