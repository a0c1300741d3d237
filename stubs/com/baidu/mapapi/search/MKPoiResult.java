/** Stand-in for the Baidu search SDK's MKPoiResult: POI search result; never built here (searches find nothing). */
package com.baidu.mapapi.search;

public class MKPoiResult {
}
