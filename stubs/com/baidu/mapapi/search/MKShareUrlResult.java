/** Stand-in for the Baidu search SDK's MKShareUrlResult: share-URL result; never built here. */
package com.baidu.mapapi.search;

public class MKShareUrlResult {
}
