/*
 * Turns an envelope's data element into an object of cls, using a new Gson on each call.
 */
package com.quadania.zxy.http.response;

import com.google.gson.Gson;

/**
 * data 解析成的对象
 */
public class JsonObjResponse<T> {

	public T jsonObj;

	public static <T> JsonObjResponse<T> newInstance(Class<T> cls, JsonStrResponse response) {
		JsonObjResponse<T> r = new JsonObjResponse<T>();
		r.jsonObj = new Gson().fromJson(response.data, cls);
		return r;
	}
}
