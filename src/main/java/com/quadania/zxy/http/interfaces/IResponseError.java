/*
 * Empty marker; RequestControl routes responses implementing it to onException.
 */
package com.quadania.zxy.http.interfaces;

public interface IResponseError {

}
