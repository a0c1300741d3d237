/** Stand-in for the Baidu search SDK's MKWalkingRouteResult: walking route result; never built here. */
package com.baidu.mapapi.search;

public class MKWalkingRouteResult {
}
