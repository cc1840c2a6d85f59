// Stand-in for the Baidu map SDK's CoordType: the coordinate system of map coordinates.
package com.baidu.mapapi;

public enum CoordType {
    BD09LL, GCJ02
}
