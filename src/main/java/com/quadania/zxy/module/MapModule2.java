/*
 * Location-only counterpart of MapModule with no map view: doLocation starts a Baidu
 * LocationClient in high-accuracy bd09ll mode if needed and requests a fix, and each fix is stored
 * in AppContext and copied into locData. The listener never stops the client, so it keeps running
 * until stopLocation or onDestroy; onResume and onPasue do nothing.
 */
package com.quadania.zxy.module;

import android.content.Context;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.map.LocationData;
import com.quadania.zxy.AppContext;

import org.talmerio.mycommons.android.log.McLog;

public class MapModule2 {

	Context context;
	public LocationData locData;
	LocationClient mLocationClient;
	MyLocationListener myLocationListener;

	public MapModule2(Context context) {
		this.context = context;
		// Created up front, so readers see default values until the first fix arrives.
		locData = new LocationData();
	}

	/** 初始化位置服务 */
	public void initLocation() {
		myLocationListener = new MyLocationListener();
		mLocationClient = new LocationClient(AppContext.getInstance());// 创建LocationClient对象
		mLocationClient.registerLocationListener(myLocationListener);// 注册事件
		LocationClientOption option = new LocationClientOption();
		option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy); // 设置定位模式
		option.setCoorType("bd09ll"); // 返回的定位结果是百度经纬度,默认值gcj02
		option.setIsNeedAddress(true); // 返回的定位结果包含地址信息
		mLocationClient.setLocOption(option);

		mLocationClient.start();
	}

	/** 获取定位服务 */
	public void doLocation() {
		// A running client is reused; only a missing or stopped one is rebuilt.
		if (mLocationClient == null || !mLocationClient.isStarted()) {
			initLocation();
		}
		mLocationClient.requestLocation();
	}

	/** 得到服务后停止定位 */
	public void stopLocation() {
		// Guarded, so a call before initLocation or a second call does nothing.
		if (mLocationClient != null && mLocationClient.isStarted()) {
			mLocationClient.stop();
		}
	}

	/************* 生命周期 *******************/
	public void onDestroy () {
		stopLocation();
	}
	
	public void onResume () {
		
	}
	
	public void onPasue () {
		
	}
	
	
	/****** 内部类 响应 自己定位事件 ********/
	public class MyLocationListener implements BDLocationListener {
		@Override
		public void onReceiveLocation(BDLocation location) {
			// Unlike MapModule, the client stays started after a fix, so updates can keep
			// arriving.
			AppContext.getInstance().setmBDLocation(location);
			locData.latitude = location.getLatitude();
			locData.longitude = location.getLongitude();

			locData.accuracy = location.getRadius();
			locData.direction = location.getDerect();
		}

		public void onReceivePoi(BDLocation poiLocation) {
			McLog.d("poi:" + poiLocation.getAddrStr());
		}
	}
	

}
