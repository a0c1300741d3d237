/*
 * Marker type that makes every request Serializable; it adds no methods.
 */
package com.quadania.zxy.http.request;

import java.io.Serializable;

public interface IRequest extends Serializable{

}
