/** Stand-in for the Baidu map SDK's BMapManager: the engine handle, reduced to its init/started state. */
package com.baidu.mapapi;

import android.content.Context;

public class BMapManager {

	private Context context;
	private boolean inited;
	private boolean started;

	public BMapManager(Context context) {
		this.context = context;
	}

	/** The real SDK takes a general-event listener; no such events exist here, so it is ignored. */
	public boolean init(Object listener) {
		inited = true;
		return true;
	}

	public boolean start() {
		if (inited) {
			started = true;
		}
		return started;
	}

	public boolean stop() {
		boolean was = started;
		started = false;
		return was;
	}

	public void destroy() {
		started = false;
		inited = false;
	}

	/** Used by MKSearch to reach android.location.Geocoder. */
	public Context getContext() {
		return context;
	}
}
