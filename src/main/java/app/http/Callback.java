/*
 * Receives a request's start, its failure code and message, its success data and its completion.
 */
package app.http;

/**
 * 网络请求回调接口
 */
public interface Callback<T> {
	void onStart();
	void onFailure(int code,String errorMsg);
	void onSuccess(T data);
	void onComplete();
}
