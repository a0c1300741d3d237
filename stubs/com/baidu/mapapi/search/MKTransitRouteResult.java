/** Stand-in for the Baidu search SDK's MKTransitRouteResult: transit route result; never built here. */
package com.baidu.mapapi.search;

public class MKTransitRouteResult {
}
