/*
 * HTTP response variant that adds an InputStream for downloaded content to the inherited json
 * field.
 */
package com.quadania.zxy.http.response;

import java.io.InputStream;

public class DownLoadResponse extends BaseResponse {

	private static final long serialVersionUID = 1L;
	public InputStream inputStream;

}
