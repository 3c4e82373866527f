// Stand-in for the Baidu map SDK's MapPoi: a labelled place of the base map. This stand-in draws
// no base map, so there are no such places to tap; the app only names the type in its
// OnMapClickListener.
package com.baidu.mapapi.map;

public final class MapPoi {
}
