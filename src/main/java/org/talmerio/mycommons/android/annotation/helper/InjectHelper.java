/*
 * Fills every field of target's own class that is marked @ViewInject with the view found under the
 * given view, or under an activity's decor view.
 */
package org.talmerio.mycommons.android.annotation.helper;

import android.app.Activity;
import android.view.View;

import java.lang.reflect.Field;

import org.talmerio.mycommons.android.annotation.ViewInject;

/**
 * 把 target 中带 @ViewInject 的字段设为对应 id 的 View。
 */
public class InjectHelper {

	public static void init(Object target, Activity activity) {
		init(target, activity.getWindow().getDecorView());
	}

	public static void init(Object target, View view) {
		for (Field f : target.getClass().getDeclaredFields()) {
			ViewInject inject = f.getAnnotation(ViewInject.class);
			if (inject == null) {
				continue;
			}
			// A nonzero value wins; otherwise id is used.
			int id = inject.value() != 0 ? inject.value() : inject.id();
			f.setAccessible(true);
			try {
				// An id with no matching view sets the field to null; a field that cannot be set
				// becomes an IllegalStateException named after it.
				f.set(target, view.findViewById(id));
			} catch (IllegalAccessException e) {
				throw new IllegalStateException(f.getName(), e);
			}
		}
	}
}
