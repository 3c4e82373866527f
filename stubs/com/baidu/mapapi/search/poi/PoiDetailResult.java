// Stand-in for the Baidu search SDK's PoiDetailResult. This stand-in runs no detail searches; the
// type exists because OnGetPoiSearchResultListener names it.
package com.baidu.mapapi.search.poi;

public class PoiDetailResult {
}
