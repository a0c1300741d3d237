/*
 * Replaces Robolectric's tab fakes with shadows that let the framework's tab classes run, plus a
 * LocalActivityManager shadow that keeps one controller per tab id. The tab host calls
 * startActivity to show a tab, and calls dispatchResume or dispatchPause as its own activity
 * resumes or pauses. Only the current tab is ever resumed, each tab gets onStart once, and
 * dispatchDestroy destroys every tab created.
 */
package com.quadania.zxy;

import android.app.Activity;
import android.app.ActivityGroup;
import android.app.LocalActivityManager;
import android.app.TabActivity;
import android.content.Intent;
import android.view.Window;
import android.widget.TabHost;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowViewGroup;

/**
 * Robolectric fakes tabs: its TabHost and TabSpec only record them and start no activity. These
 * shadows, named in robolectric.properties, take the fakes' place: TabActivity, ActivityGroup,
 * TabHost and TabSpec run their own code, and LocalActivityManager starts, resumes and pauses each
 * tab's activity through Robolectric's controllers, as Android does inside an ActivityGroup.
 */
public class RealTabs {

	@Implements(TabHost.class)
	public static class RealTabHost extends ShadowViewGroup {
	}

	@Implements(TabHost.TabSpec.class)
	public static class RealTabSpec {
	}

	@Implements(TabActivity.class)
	public static class RealTabActivity extends ShadowActivity {
	}

	@Implements(ActivityGroup.class)
	public static class RealActivityGroup extends ShadowActivity {
	}

	@Implements(LocalActivityManager.class)
	public static class HostedActivities {
		private final Map<String, ActivityController<? extends Activity>> activities = new HashMap<>();
		/**
		 * started holds the ids that have had onStart; running holds the ids resumed now, which is
		 * at most the current one.
		 */
		private final Set<String> started = new HashSet<>();
		private final Set<String> running = new HashSet<>();
		private String current;
		private boolean resumed;

		@Implementation
		protected Window startActivity(String id, Intent intent) throws ClassNotFoundException {
			ActivityController<? extends Activity> c = activities.get(id);
			if (c == null) {
				Class<? extends Activity> cls = Class.forName(intent.getComponent().getClassName())
						.asSubclass(Activity.class);
				c = Robolectric.buildActivity(cls, intent).create();
				activities.put(id, c);
			}
			// This handles switching tabs while the host is resumed. For example, with current
			// "one", startActivity("four") pauses one, then resumes four, starting it first if it
			// is new.
			if (resumed && current != null && !current.equals(id)) {
				pause(current);
			}
			current = id;
			if (resumed) {
				resume(id);
			}
			// Returned as LocalActivityManager does, for the tab host to show.
			return c.get().getWindow();
		}

		private void resume(String id) {
			// running.add is false for a tab already resumed, so a second call brings no second
			// onResume.
			if (running.add(id)) {
				if (started.add(id)) {
					activities.get(id).start();
				}
				activities.get(id).resume();
			}
		}

		private void pause(String id) {
			if (running.remove(id)) {
				activities.get(id).pause();
			}
		}

		@Implementation
		protected Activity getActivity(String id) {
			ActivityController<? extends Activity> c = activities.get(id);
			return c == null ? null : c.get();
		}

		@Implementation
		protected Activity getCurrentActivity() {
			return getActivity(current);
		}

		@Implementation
		protected void dispatchResume() {
			resumed = true;
			if (current != null) {
				resume(current);
			}
		}

		@Implementation
		protected void dispatchPause(boolean finishing) {
			resumed = false;
			if (current != null) {
				pause(current);
			}
		}

		@Implementation
		protected void dispatchStop() {
		}

		@Implementation
		protected void dispatchDestroy(boolean finishing) {
			// Destroys every tab created, current or not, and forgets the controllers.
			for (ActivityController<? extends Activity> c : activities.values()) {
				c.destroy();
			}
			activities.clear();
		}
	}
}
