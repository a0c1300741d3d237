/*
 * Upload to SPEAK_UPLOAD: myFile goes in the query string. The transient inputStream and paramName
 * skip getUrl and build the multipart part.
 */
package com.quadania.zxy.http.request;

import java.io.InputStream;

import com.quadania.zxy.http.Urls;

public class UploadRequest extends BaseRequest{
	private static final long serialVersionUID = 1L;
	public UploadRequest(){
		this.url = Urls.SPEAK_UPLOAD;
	}
	public String myFile; //上传文件名
	public transient InputStream inputStream;  //上传的文件流
	public transient String paramName;  //文件流参数名


}
