/*
 * Describes one HTTP call as a set of final fields: the URL pieces, parameters, body, file, media
 * type, callback and engine. Each operation is forwarded to the engine, which receives the request
 * itself. Requests are made through HttpRequestBuilder, whose setters return the builder so calls
 * can be chained. build hands the builder's current values to the constructor.
 */
package app.http;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import okhttp3.RequestBody;

/**
 * HTTP请求对象
 */
public class HttpRequest {
	//完整的URL相关信息
	public final String baseUrl;
	public final Map<String,Object> params;
	public final String path;
	public final Callback callback;
	public final File file;//发送的文件信息
	public final String mediaType;//数据格式信息
	public final HttpEngine engine;//网络引擎
	public final RequestBody body;//数据体对象

	public HttpRequest(HttpRequestBuilder builder) {
		this.baseUrl = builder.baseUrl;
		// The request keeps the builder's own map, not a copy, so addParam calls made on the
		// builder after build also change this request's params.
		this.params = builder.params;
		this.path = builder.path;
		this.callback = builder.callback;
		this.file = builder.file;
		this.mediaType = builder.mediaType;
		this.engine = builder.engine;
		this.body = builder.body;
	}

	/**
	 * The returned builder shares this request's engine, callback, body and file objects.
	 */
	public HttpRequestBuilder newBuilder() {
		return new HttpRequestBuilder(this);
	}

	/**
	 * 底层引擎上传文件
	 */
	public void uploadFile(Class clazz) {
		// Each operation needs a non-null engine, which gets this request plus the target class
		// used to parse the reply.
		engine.uploadFile(this,clazz);
	}

	/**
	 * 底层引擎下载文件
	 */
	public void download(Class clazz) {
		engine.download(this,clazz);
	}

	/**
	 * 底层引擎进行JSON的POST请求
	 */
	public void postJson(Class clazz) {
		engine.postJson(this,clazz);
	}

	/**
	 * 底层引擎进行请求的取消操作
	 */
	public void cancel() {
		engine.cancel(this);
	}

	/**
	 * HTTP请求对象的构建器
	 */
	public static class HttpRequestBuilder {
		//完整的URL相关信息
		public String baseUrl;
		public Map<String,Object> params; //发送的参数
		public String path;
		public Callback callback;
		public File file;//发送的文件信息
		public String mediaType;//数据格式信息
		public HttpEngine engine;//网络引擎
		public RequestBody body;//数据对象

		public HttpRequestBuilder(HttpRequest request) {
			this.baseUrl = request.baseUrl;
			// A map of its own: the derived builder starts without parameters and leaves the request's.
			this.params = new HashMap<String, Object>();
			this.path = request.path;
			this.callback = request.callback;
			this.file = request.file;
			this.mediaType = request.mediaType;
			this.engine = request.engine;
			this.body = request.body;
		}
	
		/**
		 * A fresh builder starts with an empty params map and an OkHttpEngine, so each builder
		 * made this way carries its own OkHttp client.
		 */
		public HttpRequestBuilder() {
			if(params == null)
				params = new HashMap<String, Object>();
			else
				params.clear();
			//默认初始化为OKHttp引擎
			this.engine = new OkHttpEngine();
		}
		
		public HttpRequestBuilder setBaseUrl(String baseUrl) {
			this.baseUrl = baseUrl;
			return this;
		}
		
		//添加参数
		public HttpRequestBuilder addParam(String key,Object value) {
			// A repeated key replaces the earlier value.
			params.put(key, value);
			return this;
		}
			
		public HttpRequestBuilder setPath(String path) {
			this.path = path;
			return this;
		}
				
		public HttpRequestBuilder setCallback(Callback callback) {
			this.callback = callback;
			return this;
		}
		
		//设置所上传的文件
		public HttpRequestBuilder setFile(File file) {
			this.file = file;
			return this;
		}
		
		//设置所上传的文件路径
		public HttpRequestBuilder setFilePath(String filePath) {
			// This only wraps the path; whether the file exists isn't checked here.
			this.file = new File(filePath);
			return this;
		}
		
		//设置所上传的数据格式
		public HttpRequestBuilder setMediaType(String mediaType) {
			this.mediaType = mediaType;
			return this;
		}
		
		//设置请求体
		public HttpRequestBuilder setBody(RequestBody body) {
			this.body = body;
			return this;
		}
		
		//构建最终的请求
		public HttpRequest build() {
			return new HttpRequest(this);
		}
	}
}
