// Stand-in for the Baidu map SDK's LogoPosition: where the map view places the map's logo.
package com.baidu.mapapi.map;

public enum LogoPosition {
    /**
     * The SDK's enum has more positions; this stub keeps only this one.
     */
    logoPostionRightBottom
}
