/*
 * Request to USER_PROTOCOL with no fields, so getUrl yields just the url followed by "?".
 */
package com.quadania.zxy.http.request;

import com.quadania.zxy.http.Urls;

public class ProtocolRequest extends BaseRequest{
	private static final long serialVersionUID = 1L;
	public ProtocolRequest(){
		this.url = Urls.USER_PROTOCOL;
	}

}
