/*
 * Wraps a location client so callers get one high-accuracy fix in bd09ll coordinates, with
 * address, place description and nearby POI results, delivered to the listener passed to the
 * constructor. The constructor builds the client, applies the options in initLocation, then
 * registers the listener, and callers then pair startLocOption with stopLocOption. getUri stands
 * apart from the client: it builds a static map image URL from a coordinate plus the map key and
 * mcode held in the shared connect response.
 */
package com.lornetec.live800lib.mode.LocOption;

import android.util.Log;

import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.lornetec.live800lib.live800sdk.config.ActivityDirectoryName;
import com.lornetec.live800lib.live800sdk.data.LIVChaterData;

/**
 * 定位客户端管理类
 */
public class LocOption {
	/**
	 * Public and set once in the constructor, so it is non-null for the life of the object.
	 */
	public LocationClient mLocationClient = null;

	public LocOption(BDLocationListener listener) {
		// The context comes from the LIVChaterData singleton, so that context must already be set
		// before a LocOption is built.
		mLocationClient = new LocationClient(LIVChaterData.getInstance()
				.getContext());// 声明LocationClient类
		// Must run after the client is assigned, because initLocation applies its options straight
		// to mLocationClient.
		initLocation();
		mLocationClient.registerLocationListener(listener); // 注册监听函数
	}

	/**
	 * 功能:生成地图路径
	 */
	public String getUri(double longitude, double latitude, String address,
			int width, int height, int zoom) {
		String mapPath = null;

		// Without a connect response there is no map key or mcode, so the method returns null
		// instead of a URL and callers must handle that.
		if (LIVChaterData.getInstance().getLIVConnectResponse() == null) {
			return null;
		}

		// Longitude comes first, e.g. 121.5,31.2. The same string sets both the map center and the
		// marker.
		String location = longitude + "," + latitude;
		// Example: width 400, height 300, zoom 16 at 121.5,31.2 gives
		// MAP_URL?width=400&height=300&center=121.5,31.2&zoom=16&ak=…&mcode=…&scale=1&markers=121.5,31.2&markerStyles=….
		mapPath = ActivityDirectoryName.MAP_URL + "?" + "width=" + width
				+ "&height=" + height + "&" + "center=" + location + "&"
				+ "zoom=" + zoom + "&"
				+ "ak="
				+ LIVChaterData.getInstance().getLIVConnectResponse().getContent().getMapKey()
				+ "&mcode="
				+ LIVChaterData.getInstance().getLIVConnectResponse().getContent().getMcode()
				+ "&scale=1&markers=" + location + "&"
				+ "markerStyles=l,,0xf54336";
		Log.d("TAG", "地图位置路径" + mapPath);

		return mapPath;
	}

	/**
	 * 初始化设置参数
	 */
	private void initLocation() {
		// 获取定位的具体相关属性设置
		LocationClientOption option = new LocationClientOption();
		// 设置定位模式为高精度模式，Battery_Saving为低功耗模式，Device_Sensors为仅设备(GPS)模式
		option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);
		// 定位到回调函数的返回值类型，具体类型可参考类com.baidu.location.BDLocation中的常量描述
		// 可选，默认gcj02，设置返回的定位结果坐标系
		option.setCoorType("bd09ll");
		// 可选，默认0，即仅定位一次，设置发起定位请求的间隔需要大于等于1000ms才是有效的
		option.setScanSpan(0);
		// 可选，设置是否需要地址信息
		option.setIsNeedAddress(true);
		// 可选，设置是否使用gps
		option.setOpenGps(true);
		// 可选，设置是否当gps有效时按照1S1次频率输出GPS结果
		option.setLocationNotify(true);
		// 可选，设置是否需要位置语义化结果
		option.setIsNeedLocationDescribe(true);
		// 可选，设置是否需要POI结果
		option.setIsNeedLocationPoiList(true);
		// 可选，设置停止定位时是否不结束定位服务进程
		option.setIgnoreKillProcess(false);
		// 可选，设置是否收集crash信息
		option.SetIgnoreCacheException(false);
		// 可选，设置是否需要过滤GPS仿真结果
		option.setEnableSimulateGps(false);
		// 给定位客户端类设置相应属性
		mLocationClient.setLocOption(option);
	}

	/**
	 * 开始定位
	 */
	public void startLocOption() {
		mLocationClient.start();
	}

	/**
	 * 功能:停止定位
	 */
	public void stopLocOption() {
		mLocationClient.stop();
	}
}
