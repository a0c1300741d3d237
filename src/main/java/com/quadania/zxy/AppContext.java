/*
 * Application object that, on start, sets up push messaging and the request layer and restores the
 * logged-in user saved as JSON in the "search_name" file. updateUser() keeps the user, its push
 * alias and that file in step, and a non-null userObj counts as logged in.
 */
package com.quadania.zxy;

import cn.jpush.android.api.JPushInterface;

import com.baidu.location.BDLocation;
import com.baidu.mapapi.BMapManager;
import com.google.gson.Gson;
import com.quadania.zxy.http.RequestControl;
import com.quadania.zxy.http.response.UserObj;
import com.quadania.zxy.util.FilesUtils;

import java.util.ArrayList;
import java.util.List;

import org.talmerio.mycommons.android.McApplication;

public class AppContext extends McApplication {

	public static AppContext instance;

	public static BMapManager mBmapMan;

	public static BMapManager getBMapManager() {
		return mBmapMan;
	}

	public static AppContext getInstance() {
		return instance;
	}

	public BDLocation mBDLocation;
	public UserObj userObj;
	public RequestControl requestControl;

	public void init() {
		requestControl = RequestControl.getInstance();
		requestControl.init();
		List<String> user = FilesUtils.getFileContent("search_name", instance);
		if (user.size() > 0) {
			// Only the first saved line is read.
			userObj = new Gson().fromJson(user.get(0), UserObj.class);
			JPushInterface.setAliasAndTags(this, userObj.phone, null);
		}
	}
	@Override
	public void onCreate() {
		super.onCreate();
		JPushInterface.setDebugMode(BuildConfig.DEBUG);
		JPushInterface.init(this);
		// instance must be set before init(), which passes it to FilesUtils.
		instance = this;
		init();
	}

	public BDLocation getmBDLocation() {
		return mBDLocation;
	}

	public void setmBDLocation(BDLocation mBDLocation) {
		this.mBDLocation = mBDLocation;
	}

	public UserObj getUserObj() {
		return userObj;
	}

	public void setUserObj(UserObj userObj) {
		this.userObj = userObj;
	}

	public boolean isLogin() {
		return userObj != null;
	}

	public void updateUser(String content, UserObj obj) {
		userObj = obj;
		List<String> list = new ArrayList<String>();
		if (content != null) 
			list.add(content);
		if (obj != null) {
			JPushInterface.setAliasAndTags(this, obj.phone, null);
		} else {
			JPushInterface.setAliasAndTags(this, null, null);
		}
		// Null content saves an empty list and a null obj clears the alias, so updateUser(null,
		// null) leaves isLogin() false.
		FilesUtils.setListFileContent("search_name", list, instance);
	}

}
