// Stand-in for the AMap search SDK: the detail of a place (never searched by the app).
package com.amap.api.services.poisearch;

public class PoiItemDetail {
}
