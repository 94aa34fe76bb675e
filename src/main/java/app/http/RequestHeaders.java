/*
 * Adds the default JSON Content-Type and Accept headers to an OkHttp request builder.
 */
package app.http;

import okhttp3.Request;

/**
 * 一些默认的HTTP头部
 */
public class RequestHeaders extends Constants {
	
	/**
	 * 添加HTTP的默认头部信息
	 */
	public static void addHeaders(Request.Builder requestBuilder) {
		// addHeader appends, so calling this twice on one builder sends each header twice.
		requestBuilder.addHeader(HEADER_CONTENT_TYPE,MEDIA_TYPE_JSON); //请求的数据格式为json格式
		requestBuilder.addHeader(HEADER_ACCEPT,ACCEPT_JSON); //接收的数据格式为json格式
		
	}
}
