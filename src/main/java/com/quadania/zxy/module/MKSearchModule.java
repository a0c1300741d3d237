/*
 * Creates a Baidu MKSearch instance in its constructor and keeps it in a package-visible field.
 */
package com.quadania.zxy.module;

import com.baidu.mapapi.search.MKSearch;

public class MKSearchModule {

	MKSearch mMKSearch;

	public MKSearchModule() {
		mMKSearch = new MKSearch();
	}
	
}
