/*
 * Base of all requests; url is the endpoint and is never sent as a parameter.
 */
package com.quadania.zxy.http.request;

public class BaseRequest implements IRequest{

	private static final long serialVersionUID = 1L;
	public String url;
}
