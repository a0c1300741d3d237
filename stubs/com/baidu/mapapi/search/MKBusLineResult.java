/** Stand-in for the Baidu search SDK's MKBusLineResult: bus line detail result; never built here. */
package com.baidu.mapapi.search;

public class MKBusLineResult {
}
