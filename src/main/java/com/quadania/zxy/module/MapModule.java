/*
 * Drives a Baidu MapView for one screen. The constructor takes the app-wide BMapManager from
 * AppContext or creates one; init then prepares the view, popup and driver overlay, and must run
 * before the map, overlay and location calls. doLocation starts the location client, whose
 * listener writes each fix into locData and, on the first fix, adds the my-location overlay and
 * centres on it. A long press shows a mark and a waiting dialog and starts a reverse geocode;
 * MySearchListener then draws the address popup and reports through OnGetAddrssResult. The
 * lifecycle methods forward pause, resume and destroy to the view and manager.
 */
package com.quadania.zxy.module;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.TextView;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.BMapManager;
import com.baidu.mapapi.map.ItemizedOverlay;
import com.baidu.mapapi.map.LocationData;
import com.baidu.mapapi.map.MKMapTouchListener;
import com.baidu.mapapi.map.MapController;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.MyLocationOverlay;
import com.baidu.mapapi.map.OverlayItem;
import com.baidu.mapapi.map.PopupClickListener;
import com.baidu.mapapi.map.PopupOverlay;
import com.baidu.mapapi.search.MKAddrInfo;
import com.baidu.mapapi.search.MKBusLineResult;
import com.baidu.mapapi.search.MKDrivingRouteResult;
import com.baidu.mapapi.search.MKPoiResult;
import com.baidu.mapapi.search.MKSearch;
import com.baidu.mapapi.search.MKSearchListener;
import com.baidu.mapapi.search.MKShareUrlResult;
import com.baidu.mapapi.search.MKSuggestionResult;
import com.baidu.mapapi.search.MKTransitRouteResult;
import com.baidu.mapapi.search.MKWalkingRouteResult;
import com.baidu.platform.comapi.basestruct.GeoPoint;
import com.quadania.zxy.AppContext;
import com.quadania.zxy.R;
import com.quadania.zxy.util.UtilPhone;

import org.talmerio.mycommons.android.log.McLog;

public class MapModule {

	/**
	 * True until the first location fix adds the my-location overlay and centres the map; set back
	 * to true by each init call.
	 */
	boolean isFirstLocation;
	/**
	 * Same object that myLocationOverlay displays; the location listener overwrites its fields on
	 * each fix.
	 */
	public LocationData locData;
	public MapView mMapView;
	/**
	 * Created by initLocation and null until then; the listener stops it after each received fix.
	 */
	LocationClient mLocationClient;
	Context context;
	public MyLocationOverlay myLocationOverlay;
	MyLocationListener myLocationListener;

	/**
	 * Null until initMKSearch runs, which geocode, citySearch and reverseGeocode need first; a
	 * long press creates it on demand.
	 */
	MKSearch mMKSearch;

	/**
	 * One popup serves both for the plain long-press mark and, after reverse geocoding, for the
	 * address bubble.
	 */
	PopupOverlay popO;
	/**
	 * Overlay of driver markers filled by addOverlayToMap; a tap on any item dials the phone
	 * field.
	 */
	MyOverlay mOverlay;

	/**
	 * Last long-pressed point; the address popup is drawn only when it is set.
	 */
	GeoPoint markGp;

	/**
	 * Waiting dialog shown on a long press and dismissed when an address result arrives.
	 */
	DialogModule myDialog;

	/**
	 * May be the instance shared through AppContext; onDestroy destroys it and clears it there as
	 * well.
	 */
	BMapManager mBmapMan;

	/**
	 * Address text from the last successful reverse geocode, handed to onTouchPopListener when the
	 * popup is clicked.
	 */
	String address;
	/**
	 * Phone of the most recently added driver marker; there is one value for all markers, so a tap
	 * on any marker dials the latest phone.
	 */
	String phone;

	/** 地图点击之后的信息回调 */
	OnTouchPopListener onTouchPopListener;

	/** 查询Poi回调 */
	OnGetPoiResultListener onGetPoiResultListener;

	/** 地址解析搜索 回调 */
	OnGetAddrssResult onGetAddrssResult;

	/**
	 * Installs empty listeners so that callbacks have a target before the setters replace them.
	 */
	public MapModule() {
		mOverlay = null;
		onTouchPopListener = new OnTouchPopListener() {

			@Override
			public void onClickPop(String address) {

			}
		};
		onGetPoiResultListener = new OnGetPoiResultListener() {

			@Override
			public void onGetPoiResult(MKPoiResult res, int type, int error) {

			}
		};

		onGetAddrssResult = new OnGetAddrssResult() {

			@Override
			public void onReverseGeocode(MKAddrInfo result, int error) {

			}

			@Override
			public void onGeocode(MKAddrInfo result, int error) {

			}

			@Override
			public void onFalse() {

			}
		};

		// Reuses the app-wide manager when one exists; a newly created one is initialised and
		// stored back into AppContext so the next module finds it.
		if (AppContext.getBMapManager() != null) {
			mBmapMan = AppContext.getBMapManager();
		} else {
			mBmapMan = new BMapManager(AppContext.getInstance());
			mBmapMan.init(null);
			AppContext.mBmapMan = mBmapMan;
		}
	}

	/** 初始化地图 */
	public void init(Context context, MapView mMapView) {
		this.mMapView = mMapView;
		this.context = context;
		
		// Built here because it needs the Context; the long-press handler and the search listener
		// use it, so init must come before them.
		myDialog = new DialogModule(context);

		// Re-arming the flag lets a repeated init centre the map on the next fix again.
		isFirstLocation = true;

		mMapView.setBuiltInZoomControls(true);
		MapController mMapController = mMapView.getController();
		// 设置中心点
		GeoPoint point = new GeoPoint(39067138, 117148470);
		// GeoPoint takes integer microdegrees, the same unit the 1e6 conversions below produce;
		// the map starts at zoom level 15.
		mMapController.setCenter(point);
		mMapController.setZoom(15);

		mMapView.showScaleControl(true);
		// Zoom controls were turned on above and are turned off here, so the view ends with them
		// hidden.
		mMapView.setBuiltInZoomControls(false);

		// 设置点触事件
		mMapView.regMapTouchListner(new MapToucherListener());
		// 设置点标记
		popO = new PopupOverlay(mMapView, new MyPopupClickListener());

		// The overlay is not added to the map here; firstMyLocationOverlay adds it after the first
		// fix.
		myLocationOverlay = new MyLocationOverlay(mMapView);
		myLocationOverlay.isCompassEnable();
		locData = new LocationData();
		myLocationOverlay.setData(locData);

		// 覆盖点击事件
		Drawable marker = context.getResources().getDrawable(
				R.drawable.ic_sel_end_pt);
		// The marker drawable is only the default; addOverlayToMap gives each item its own bitmap
		// marker.
		mOverlay = new MyOverlay(marker, mMapView);

		mMapView.getOverlays().add(mOverlay);
	}

	/** 初始化位置服务 */
	public void initLocation() {
		// Each call builds a new client and listener and replaces the fields.
		myLocationListener = new MyLocationListener();
		mLocationClient = new LocationClient(AppContext.getInstance());// 创建LocationClient对象
		mLocationClient.registerLocationListener(myLocationListener);// 注册事件
		LocationClientOption option = new LocationClientOption();
		option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy); // 设置定位模式
		option.setCoorType("bd09ll"); // 返回的定位结果是百度经纬度,默认值gcj02
		option.setIsNeedAddress(true); // 返回的定位结果包含地址信息
		mLocationClient.setLocOption(option);

		// start only launches the service; doLocation then asks for a fix.
		mLocationClient.start();
	}

	/** 获取定位服务 */
	public void doLocation() {
		// The listener stops the client after every fix, so the client then fails isStarted and
		// each later doLocation builds a new client through initLocation before it requests.
		if (mLocationClient == null || !mLocationClient.isStarted()) {
			initLocation();
		}
		// The answer arrives asynchronously in MyLocationListener.onReceiveLocation.
		mLocationClient.requestLocation();
	}

	/** 第一次定位,自动移动中心 */
	public void firstMyLocationOverlay() {
		// Runs once per init; degrees from locData are scaled by 1e6 and truncated to the integer
		// microdegrees GeoPoint expects, e.g. 39.0671385 becomes 39067138.
		if (isFirstLocation) {
			mMapView.getOverlays().add(myLocationOverlay);
			mMapView.getController().animateTo(
					new GeoPoint((int) (locData.latitude * 1e6),
							(int) (locData.longitude * 1e6)));
			isFirstLocation = false;
		}
	}

	/** 移动到我的位置 */
	public void moveMineLoc() {
		// Uses the last fix that a location listener stored in AppContext; does nothing if no fix
		// has arrived yet.
		if (AppContext.getInstance().getmBDLocation() != null) {
			BDLocation bd = AppContext.getInstance().getmBDLocation();
			mMapView
					.getController()
					.animateTo(
							new GeoPoint((int) (bd.getLatitude() * 1e6),
									(int) (bd.getLongitude() * 1e6)));
		}
	}

	/** 移动到指定的经纬度 */
	public void moveToGeoPoint(GeoPoint gp) {
		mMapView.getController().animateTo(gp);
	}

	/***** 覆盖物 ********/

	/** 自定义覆盖物-气泡,内容-画成图片 */
	public void addOverlayToMap(GeoPoint gp, String name, String phone) {
		// Overwrites the single phone field, which every marker's tap uses.
		this.phone = phone;
		OverlayItem oi = new OverlayItem(gp, "", "");
		// The label layout is drawn to a bitmap and used as this item's marker, so its text is
		// fixed when the item is created.
		View view = View.inflate(context, R.layout.overlay_bg, null);
		TextView tv = (TextView) view.findViewById(R.id.text_name);
		TextView tv2 = (TextView) view.findViewById(R.id.text_phone);
		tv.setText("接单司机:" + name);
		tv2.setText("电话号码:" + phone);

		// refresh redraws the map so the new item appears.
		oi.setMarker(LayoutToDrawable(view));
		mOverlay.addItem(oi);
		mMapView.refresh();
	}

	/**
	 * Removes every driver marker; phone keeps its last value.
	 */
	public void clearOverlay() {
		mOverlay.removeAll();
		mMapView.refresh();
	}

	/**
	 * Relies on convertViewToBitmap to measure and lay out the detached view first.
	 */
	public Drawable LayoutToDrawable(View view) {
		return new BitmapDrawable(convertViewToBitmap(view));
	}

	/************ 查询 *****************************/

	/** 初始化 搜索服务 */
	public void initMKSearch() {
		// Bound to mBmapMan, so it needs the manager from the constructor; each call replaces the
		// previous search object, and results go to MySearchListener.
		mMKSearch = new MKSearch();
		mMKSearch.init(mBmapMan, new MySearchListener());
	}

	/** 精准查询 */
	public void geocode(String key, String city) {
		// The result comes back through MySearchListener.onGetAddrResult with type MK_GEOCODE.
		mMKSearch.geocode(key, city);
	}

	/** 关键字 模糊查询 */
	public void citySearch(String key, String city) {
		// The SDK call takes the city before the keyword, the reverse of this method's parameters.
		mMKSearch.poiSearchInCity(city, key);
	}

	/** 反地理编码 */
	public void reverseGeocode(GeoPoint gp) {
		// The outcome is handled in the non-geocode branch of onGetAddrResult.
		mMKSearch.reverseGeocode(gp);
	}

	/**
	 * 将一个View转换为Bitmap：
	 * 
	 * @param view
	 * @return
	 */
	public static Bitmap convertViewToBitmap(View view) {
		// UNSPECIFIED specs let the view take its natural size, since an inflated view with no
		// parent has no size yet.
		view.measure(
				View.MeasureSpec
						.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
				View.MeasureSpec
						.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));

		// Lays the view out at the origin with its measured size; without measure and layout the
		// cached drawing would have zero size.
		view.layout(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());

		// The returned bitmap is the view's own drawing cache.
		view.buildDrawingCache();
		return view.getDrawingCache();
	}

	/************ 生命周期 ***********************************************/
	public void onDestroy () {
		// A pending fix must not reach the destroyed map view.
		if (mLocationClient != null) {
			mLocationClient.stop();
		}
		if (mMapView != null) {
			mMapView.destroy();
		}
		// The manager may be the app-wide one from AppContext; it is destroyed and taken out of
		// AppContext, so the next MapModule creates a new one.
		if (mBmapMan != null) {
			mBmapMan.destroy();
			if (AppContext.mBmapMan == mBmapMan) {
				AppContext.mBmapMan = null;
			}
			mBmapMan = null;
		}
	}
	
	/**
	 * After onDestroy mBmapMan is null, so only the view is resumed.
	 */
	public void onResume() {
		if (mMapView != null) {
			mMapView.onResume();
		}
		if (mBmapMan != null) {
			mBmapMan.start();
		}
	}

	/**
	 * Mirror of onResume: the view pauses, then the manager stops.
	 */
	public void onPasue() {
		if (mMapView != null) {
			mMapView.onPause();
		}
		if (mBmapMan != null) {
			mBmapMan.stop();
		}
	}

	/**************** 接口监听 *********************************************/

	/** 地址解析 */
	public interface OnGetAddrssResult {
		/**
		 * Called when error is 0 for a reverse geocode, after the address popup has been drawn.
		 */
		void onReverseGeocode(MKAddrInfo result, int error);

		/**
		 * Called for a successful forward geocode, with no popup drawn.
		 */
		void onGeocode(MKAddrInfo result, int error);

		//调取无效
		void onFalse();
	}

	public OnGetAddrssResult getOnGetAddrssResult() {
		return onGetAddrssResult;
	}

	public void setOnGetAddrssResult(OnGetAddrssResult onGetAddrssResult) {
		this.onGetAddrssResult = onGetAddrssResult;
	}

	/** 传入我的定义的getPoi回调接口 */
	public interface OnGetPoiResultListener {
		void onGetPoiResult(MKPoiResult res, int type, int error);
	}

	public OnGetPoiResultListener getOnGetPoiResultListener() {
		return onGetPoiResultListener;
	}

	public void setOnGetPoiResultListener(
			OnGetPoiResultListener onGetPoiResultListener) {
		this.onGetPoiResultListener = onGetPoiResultListener;
	}

	/** 点击点的回调事件接口 */
	public interface OnTouchPopListener {
		/**
		 * Receives the address from the last successful reverse geocode, which is null if none has
		 * succeeded yet.
		 */
		void onClickPop(String address);
	}

	public OnTouchPopListener getOnTouchPopListener() {
		return onTouchPopListener;
	}

	public void setOnTouchPopListener(OnTouchPopListener onTouchPopListener) {
		this.onTouchPopListener = onTouchPopListener;
	}

	/***************************** 内部类 ************************************************/
	/** 内部类 地图点触事件监听 */
	public class MapToucherListener implements MKMapTouchListener {

		public MapToucherListener() {

		}

		@Override
		public void onMapDoubleClick(GeoPoint point) {

		}

		@Override
		public void onMapClick(GeoPoint point) {
			// A plain tap only hides the popup; markGp keeps the last long-press point.
			popO.hidePop();
		}

		@Override
		public void onMapLongClick(GeoPoint point) {

			// Shows the plain mark at once; when the reverse geocode answers, the address bubble
			// replaces it.
			Bitmap bitmap = BitmapFactory.decodeResource(context.getResources(),
					R.drawable.location_mark);
			popO.showPopup(bitmap, point, 0);
			markGp = point;
			// Creates the search service on the first long press so that reverseGeocode has a
			// target.
			if (mMKSearch == null) {
				initMKSearch();
			}
			// Dismissed in onGetAddrResult when the result arrives, on every branch.
			myDialog.show();
			reverseGeocode(markGp);
		}
	}

	/** 内部类 响应 自己定位事件 */
	public class MyLocationListener implements BDLocationListener {
		@Override
		public void onReceiveLocation(BDLocation location) {
			// Stores the fix app-wide, where moveMineLoc reads it.
			AppContext.getInstance().setmBDLocation(location);
			// Stopping after each fix makes one doLocation give one update; the next doLocation
			// restarts through initLocation.
			if (mLocationClient.isStarted()) {
				mLocationClient.stop();
			}
			locData.latitude = location.getLatitude();
			locData.longitude = location.getLongitude();

			locData.accuracy = location.getRadius();
			locData.direction = location.getDerect();
			myLocationOverlay.enableCompass();
			// setData pushes the updated values into the overlay.
			myLocationOverlay.setData(locData);

			// Adds the overlay and centres only on the first fix since init; later fixes only move
			// the marker.
			firstMyLocationOverlay();
			mMapView.refresh();
		}

		public void onReceivePoi(BDLocation poiLocation) {
			McLog.d("poi:" + poiLocation.getAddrStr());
		}
	}

	/** 内部类 响应 PopupWindow点击事件 */
	public class MyPopupClickListener implements PopupClickListener {
		@Override
		public void onClickedPopup(int index) {
			// Passes the address from the last successful reverse geocode, or null if there is
			// none yet.
			onTouchPopListener.onClickPop(address);
		}

	}

	/** 内部类 响应 地址解析 或者 模糊查询 点击事件 */
	public class MySearchListener implements MKSearchListener {

		@Override
		public void onGetTransitRouteResult(MKTransitRouteResult res, int error) {

		}

		@Override
		public void onGetSuggestionResult(MKSuggestionResult res, int error) {

		}

		@Override
		public void onGetPoiResult(MKPoiResult result, int type, int error) {

		}

		@Override
		public void onGetPoiDetailSearchResult(int type, int iError) {

		}

		@Override
		public void onGetDrivingRouteResult(MKDrivingRouteResult res, int error) {

		}

		@Override
		public void onGetWalkingRouteResult(MKWalkingRouteResult res, int error) {

		}

		@Override
		public void onGetAddrResult(MKAddrInfo result, int error) {

			// Dismissed first so that the waiting dialog closes on every outcome, errors included.
			myDialog.dismiss();
			// Any nonzero error code goes to onFalse; a geocode result goes to onGeocode.
			if (error == 0 && result.type == MKAddrInfo.MK_GEOCODE) {
				onGetAddrssResult.onGeocode(result, error);
			} else if (error == 0) {
				// The address layout is drawn to a bitmap because the popup shows images, not live
				// views.
				View view = View.inflate(context, R.layout.map_mark, null);
				TextView tv = (TextView) view.findViewById(R.id.text_address);
				// Saved for the popup click callback.
				address = result.strAddr;
				tv.setText(result.strAddr);

				Bitmap bm = convertViewToBitmap(view);
				// markGp is null when reverseGeocode runs before any long press; then only the
				// listener is told.
				if (markGp != null) {
					// Replaces the plain mark shown on the long press and recentres the map on the
					// point.
					popO.showPopup(bm, markGp, 0);
					moveToGeoPoint(markGp);
				}
				onGetAddrssResult.onReverseGeocode(result, error);

			} else {
				onGetAddrssResult.onFalse();
			}

		}

		@Override
		public void onGetShareUrlResult(MKShareUrlResult result, int type,
				int error) {

		}

		@Override
		public void onGetBusDetailResult(MKBusLineResult result, int iError) {

		}

	}

	/** 内部类 覆盖点击事件 */
	public class MyOverlay extends ItemizedOverlay {

		public MyOverlay(Drawable defaultMarker, MapView mapView) {
			super(defaultMarker, mapView);
		}

		/**
		 * Every item dials the same phone, the one from the latest addOverlayToMap, whatever index
		 * was tapped; returning true marks the tap as handled.
		 */
		@Override
		public boolean onTap(int index) {
			// 点击司机标记时拨打司机电话
			UtilPhone.startActivityToDial(context, phone);
			
			return true;
		}

		@Override
		public boolean onTap(GeoPoint pt, MapView mMapView) {
			// Returning false leaves taps off the items unconsumed by this overlay.
			return false;
		}

	}

}
