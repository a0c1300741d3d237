/** Stand-in for the JPush SDK's JPushInterface: no push server here, it only remembers and logs the alias and tags. */
package cn.jpush.android.api;

import android.content.Context;
import android.util.Log;

import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.Set;

public class JPushInterface {

	private static final String TAG = "JPushInterface";

	private static boolean inited;
	private static String alias;
	private static Set<String> tags;

	public static void setDebugMode(boolean debug) {
		Log.d(TAG, "setDebugMode " + debug);
	}

	public static void init(Context context) {
		inited = true;
		Log.d(TAG, "init (no push server, nothing is received)");
	}

	/** Keeps exactly what it is given, nulls included. */
	public static void setAliasAndTags(Context context, String newAlias, Set<String> newTags) {
		alias = newAlias;
		if (newTags == null) {
			tags = null;
		} else {
			tags = Collections.unmodifiableSet(new LinkedHashSet<String>(newTags));
		}
		Log.d(TAG, "setAliasAndTags alias=" + alias + " tags=" + tags);
	}

	public static String getAlias() {
		return alias;
	}

	public static boolean isInited() {
		return inited;
	}
}
