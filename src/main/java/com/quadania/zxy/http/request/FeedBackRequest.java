/*
 * Request to FEED_BACK sending phone and idea; the idea text is URL-encoded, so spaces become plus
 * signs.
 */
package com.quadania.zxy.http.request;

import com.quadania.zxy.http.Urls;

public class FeedBackRequest extends BaseRequest{
	private static final long serialVersionUID = 1L;
	public FeedBackRequest(){
		this.url = Urls.FEED_BACK;
	}
	public String phone;//varchar(255)	用户电话
	public String idea; //varchar(255)	反馈意见

}
