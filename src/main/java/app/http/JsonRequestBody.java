/*
 * Serializes request parameters into a UTF-8 JSON body for OkHttp. The constructor builds the
 * whole string once: device fields go at the top level and the caller's parameters are nested
 * under "params". contentLength and writeTo both work from that stored text.
 */
package app.http;

import java.io.IOException;
import java.util.Map;

import library.core.LibraryInitializer;
import app.util.DeviceInfoUtil;
import app.util.StringUtils2;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import okio.BufferedSink;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 以JSON形式请求时需要用到的请求体对象
 */
public class JsonRequestBody extends RequestBody {
	
    private String json;
	
    //构建json格式的请求参数体
	public JsonRequestBody(Map<String,Object> params) {
		JSONObject jsonObject = new JSONObject();
		//添加设备信息
		addDeviceInfo(jsonObject);
		//添加真正的参数信息
		if(params != null && params.size() > 0) {
			// The "params" key is left out entirely when params is null or empty. An entry that
			// put rejects is logged and skipped, and the other entries are kept.
			JSONObject paramObject = new JSONObject();
			for(Map.Entry<String,Object> entry : params.entrySet()) {
				try {
					paramObject.put(entry.getKey(), entry.getValue());
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			try {
				jsonObject.put("params", paramObject);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
        json = jsonObject.toString();
	}
	
    @Override
    public long contentLength() throws IOException {
    	if(StringUtils2.isNotEmpty(json)) {
    		// Counts UTF-8 bytes, not characters: the body {"a":"é"} is 9 characters but 10 bytes.
    		return json.getBytes(Constants.UTF8_CHARSET).length;
    	}
    	// -1 tells OkHttp that the length is unknown.
    	return -1;
    }

    @Override
    public MediaType contentType() {
        return MediaType.parse(Constants.JSON_UTF8_CONTENT_TYPE);
    }

    @Override
    public void writeTo(BufferedSink sink) throws IOException {
    	// Writes the same bytes that contentLength counted, so the declared length matches the
    	// data sent.
    	sink.write(json.getBytes(Constants.UTF8_CHARSET));
    }
    
    /**
	 * 添加设备相关信息
	 */
	public void addDeviceInfo(JSONObject jsonObject) {
		// All five puts share one try, so an exception on any of them skips the device fields
		// after it.
		try {
			jsonObject.put("osType", "android");
			jsonObject.put("deviceType", DeviceInfoUtil.getDeviceType());
			jsonObject.put("osVersion", DeviceInfoUtil.getOsVersion(LibraryInitializer.getApplication()));
			jsonObject.put("versionCode", DeviceInfoUtil.getVersionCode(LibraryInitializer.getApplication()));
			jsonObject.put("versionName", DeviceInfoUtil.getVersionName(LibraryInitializer.getApplication()));
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
    
}
