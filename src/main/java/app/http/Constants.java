/*
 * Holds shared charset, media-type and header-name strings used to build HTTP requests and their
 * bodies.
 */
package app.http;

import java.nio.charset.Charset;

/**
 * HTTP相关的通用静态类
 */
public class Constants {
    
	public static Charset UTF8_CHARSET = Charset.forName("UTF-8");

	/**
	 * 语音的请求格式类型
	 */
	public static String MEDIA_TYPE_VOICE_MP3 = "voice/mp3";
	
	/**
	 * HTTP头部参数，用于定义 contenttype
	 */
	public static String HEADER_CONTENT_TYPE = "Content-Type";
	public static String MEDIA_TYPE_JSON = "application/json";
	/**
	 * Static fields initialize from top to bottom, so this reads "Content-Type: application/json".
	 * Its parts aren't final, so reassigning them later leaves this combined value unchanged.
	 */
	public static String HEADER_CONTENT_TYPE_JSON = HEADER_CONTENT_TYPE + ": " + MEDIA_TYPE_JSON;
	
	/**
	 * HTTP头部参数，用于设定 accept
	 */
	public static String HEADER_ACCEPT = "Accept";
	public static String ACCEPT_JSON = "application/json";
	public static String HEADER_ACCEPT_JSON = HEADER_ACCEPT + ": " + ACCEPT_JSON;
	
	/**
	 * HTTP请求的数据格式为JSON格式，编码设置为UTF-8
	 */
	public static String JSON_UTF8_CONTENT_TYPE = "application/json; charset=utf-8";
	
	/**
	 * 请求头部中和验证信息有关的常量
	 */
	public static String HEADER_TOKEN = "token";
}
