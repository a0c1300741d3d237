/** Stand-in for the Umeng SDK's UmengUpdateAgent: there is no update service here, so no update is ever available. */
package com.umeng.update;

import android.content.Context;
import android.util.Log;

public class UmengUpdateAgent {

	public static void update(Context context) {
		Log.i("UmengUpdateAgent", "update check: no update available");
	}
}
