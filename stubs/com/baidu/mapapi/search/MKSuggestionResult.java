/** Stand-in for the Baidu search SDK's MKSuggestionResult: suggestion search result; never built here. */
package com.baidu.mapapi.search;

public class MKSuggestionResult {
}
