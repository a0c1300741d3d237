package com.quadania.zxy.http.response;

import java.io.Serializable;

/**
 * http 基础系列化类
 */
public interface IJsonObj extends Serializable {

}
