/*
 * Sends HTTP requests through an OkHttp client held by each engine instance and turns replies into
 * Callback events. Both implemented operations POST to baseUrl plus path with JSON headers. They
 * run the blocking call on an RxJava io thread and read the body only for successful statuses.
 * They then switch to the Android main thread and parse a BasicBean envelope. Code 0 hands content
 * to onSuccess, any other code goes to onFailure with the server's message, and an empty body or
 * any error becomes onFailure(-1). onComplete follows unless the stream ended in an error.
 */
package app.http;

import com.google.gson.Gson;
import com.ihsanbal.logging.Level;
import com.ihsanbal.logging.LoggingInterceptor;
import com.luojilab.component.componentlib.router.Router;

import app.componentservice.DebugConfigService;

import io.reactivex.Flowable;
import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Action;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.concurrent.TimeUnit;

import app.util.LogUtils;
import app.util.StringUtils2;

import mobi.selrelin.library.bean.BasicBean;

import okhttp3.Call;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.logging.HttpLoggingInterceptor;

/**
 * 基于OkHttp实现的网络请求引擎
 */
public class OkHttpEngine implements HttpEngine {
	//请求客户端
	private OkHttpClient client;
	
	//初始化OKHttp引擎
	public OkHttpEngine() {
		// client is an instance field, so each engine, including the one every new
		// HttpRequestBuilder creates, builds its own client with 60-second connect and read
		// timeouts.
		if(client == null) {
			synchronized (OkHttpClient.class) {
				if(client == null) {
					OkHttpClient.Builder builder = new OkHttpClient.Builder()
							.connectTimeout(60000, TimeUnit.MILLISECONDS)
							.readTimeout(60000, TimeUnit.MILLISECONDS);
					
					//打开DEBUG调试日志输出开关时添加日志拦截器
	                if (LogUtils.isEnabled()) {
	                	//OKHttp的日志记录
	                    HttpLoggingInterceptor loggingInterceptor = new HttpLoggingInterceptor();
	                    loggingInterceptor.setLevel(HttpLoggingInterceptor.Level.BODY);
	                    builder.addInterceptor(loggingInterceptor);
	                    // The second logger is added only when the Router has a DebugConfigService
	                    // registered and that service reports logging on.
	                    if(Router.getInstance().getService(DebugConfigService.class) != null
	                    		&& Router.getInstance().getService(DebugConfigService.class).isLogEnabled()) {
	                        //打开调试日志输出开关
	                        LoggingInterceptor debugLoggingInterceptor = new LoggingInterceptor.Builder().setLevel(Level.BASIC).log(2).build();
	                        builder.addInterceptor(debugLoggingInterceptor);
	                    }
	                }
                    // The client is built whether or not logging interceptors were added.
                    client = builder.build();
				}
			}
		}
	}

	@Override
	public void uploadFile(final HttpRequest request,final Class clazz) {
		// The URL is plain concatenation, so baseUrl or path must supply the slash between them.
		StringBuilder url = new StringBuilder().append(request.baseUrl).append(request.path);
		
		// request.file and request.mediaType must be set; OkHttp reads the file's bytes when it
		// writes the body.
		RequestBody fileBody = RequestBody.create(MediaType.parse(request.mediaType), request.file);
		String fileName = request.file.getName();
		String fileFormat = "";
		// The first dot decides: "a.tar.gz" yields ".tar.gz", which becomes the part's filename,
		// while a name with no dot is sent whole.
		if(fileName.contains(".")) {
			int fileFormatIndex = fileName.indexOf(".");
			int fileNameEnd = fileName.length();
			fileFormat = fileName.substring(fileFormatIndex, fileNameEnd);
		}
		
		//创建文件上传请求内容
		MultipartBody multipartBody = new MultipartBody.Builder()
				.setType(MultipartBody.FORM)
				.addFormDataPart("file", fileFormat.length() > 0 ? fileFormat : fileName, fileBody)
				.addFormDataPart("data", "")
				.build();
		//创建请求数据
		Request.Builder requestBuilder = new Request.Builder()
				.url(url.toString())
				.post(multipartBody);
		//添加默认头部
		RequestHeaders.addHeaders(requestBuilder);
		//开启异步请求
		Flowable.just(client.newCall(requestBuilder.build()))
				.subscribeOn(Schedulers.io())
				.map(new Function<Call, Response>() {
					@Override
					public Response apply(Call httpCall) throws Exception {
						// execute blocks, which is why it runs after subscribeOn has moved the
						// work to the io scheduler.
						return httpCall.execute();
					}
				})
				.map(new Function<Response, String>() {
					@Override
					public String apply(Response response) throws Exception {
						String result = "";
						// A non-2xx status gives an empty string, which the subscriber reports as
						// a network failure.
						if(response.isSuccessful()) {
							result = response.body().string();
						}
						// Closing releases the connection; body().string() has already read the
						// whole body.
						response.close();
						return result;
					}
				})
				.observeOn(AndroidSchedulers.mainThread())
				.subscribe(new Consumer<String>() {
					@Override
					public void accept(String result) throws Exception {
						if(StringUtils2.isEmpty(result)) {
							request.callback.onFailure(-1, "网络错误，请稍后重试");
						}else {
							Gson gson = new Gson();
							BasicBean bean = gson.fromJson(result, BasicBean.class);
							// Code 0 means success; any other code is passed on with the server's
							// errorMsg.
							if(bean.code == 0) {
								String targetName = String.class.toString();
								// Compares toString forms, which for String.class is "class
								// java.lang.String", so this holds only when clazz is String, and
								// content is then passed unconverted.
								if(targetName.equals(clazz.toString())) {
									request.callback.onSuccess(bean.content);
								}else {
									// Any other target class is reached by writing content back to
									// JSON and reading that text as clazz.
									request.callback.onSuccess(gson.fromJson(gson.toJson(bean.content), clazz));
								}
							}else {
								request.callback.onFailure(bean.code, bean.errorMsg);
							}
						}
					}
				}, new Consumer<Throwable>() {
					@Override
					public void accept(Throwable throwable) throws Exception {
						// Any exception along the chain, such as a failed execute, ends here and
						// onComplete isn't called.
						request.callback.onFailure(-1, "网络错误，请稍后重试");
					}
				}, new Action() {
					@Override
					public void run() throws Exception {
						request.callback.onComplete();
					}
				});
	}

	@Override
	public void download(HttpRequest request, Class clazz) {

	}

	@Override
	public void postJson(final HttpRequest request,final Class clazz) {
		// Without a callback nothing is sent, since every outcome is reported through it.
		if(request.callback == null) {
			return;
		}
		StringBuilder url = new StringBuilder();
		url.append(request.baseUrl);
		url.append(request.path);

		Request.Builder requestBuilder;

		// Non-empty params are wrapped in a JsonRequestBody together with device info; with no
		// params, the builder's prepared body is posted. params is never null for requests made by
		// HttpRequestBuilder.
		if (request.params.size() > 0) {
			requestBuilder = new Request.Builder()
					.url(url.toString())
					.post(new JsonRequestBody(request.params));
		}else {
			requestBuilder = new Request.Builder()
					.url(url.toString())
					.post(request.body);
		}

		// Adds Content-Type and Accept headers, both set to application/json.
		RequestHeaders.addHeaders(requestBuilder);

		// The call is created here but executed only inside the io-thread map below, so onStart
		// runs on the caller's thread before any network work.
		Call call = client.newCall(requestBuilder.build());

		//添加请求启动的回调
		request.callback.onStart();

		Observable.just(call)
				.subscribeOn(Schedulers.io())
				.map(new Function<Call, Response>() {
					@Override
					public Response apply(Call httpCall) throws Exception {
						return httpCall.execute();
					}
				})
				.map(new Function<Response, String>() {
					@Override
					public String apply(Response response) throws Exception {
						String result = "";
						if(response.isSuccessful()) {
							result = response.body().string();
						}
						response.close();
						return result;
					}
				})
				.observeOn(AndroidSchedulers.mainThread())
				.subscribe(new Observer<String>() {
					@Override
					public void onNext(String result) {
						if(StringUtils2.isEmpty(result)) {
							request.callback.onFailure(-1, "网络错误，请稍后重试");
						}else {
							Gson gson = new Gson();
							BasicBean bean = gson.fromJson(result, BasicBean.class);
							if(bean.code == 0) {
								Type genType = request.callback.getClass().getGenericSuperclass();
								Type type = null;
								if (genType instanceof ParameterizedType) {
									Type[] parameters = ((ParameterizedType) genType).getActualTypeArguments();
									type = parameters[0];
								}

								//字符串形式的内容按目标类型解析（目标为String时原样返回），其余直接返回
								if(bean.content != null && bean.content.getClass().getName().equals("java.lang.String")) {
									// For example, content holding the text {"id":1} becomes an
									// instance of a bean clazz, but it stays that text when clazz
									// is String.
									request.callback.onSuccess(clazz == String.class ? bean.content : gson.fromJson((String) bean.content, clazz));
								}else {
									// Content that isn't a string is handed over as Gson read it,
									// without conversion to clazz.
									request.callback.onSuccess(bean.content);
								}

							}else {
								request.callback.onFailure(bean.code, bean.errorMsg);
							}
						}
					}

					@Override
					public void onError(Throwable e) {
						if (request.callback != null)
							request.callback.onFailure(-1, "网络错误，请稍后重试");
					}

					@Override
					public void onComplete() {
						// This runs after onNext for a call that finished, but not after onError.
						if (request.callback != null)
							request.callback.onComplete();
					}

					@Override
					public void onSubscribe(Disposable disposable) {

					}
				});
	}

	@Override
	public void cancel(HttpRequest request) {

	}
}
