/** Stand-in for the Baidu search SDK's MKDrivingRouteResult: driving route result; never built here. */
package com.baidu.mapapi.search;

public class MKDrivingRouteResult {
}
