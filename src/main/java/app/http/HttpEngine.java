package app.http;

/**
 * HTTP网络引擎，负责具体的请求处理逻辑
 */
public interface HttpEngine {

	//上传文件
	void uploadFile(HttpRequest request,Class clazz);
	//下载文件
	void download(HttpRequest request,Class clazz);
	//以JSON的形式进行POST请求
	void postJson(HttpRequest request,Class clazz);
	//取消请求
	void cancel(HttpRequest request);
	
}
