/*
 * Base class for per-business host settings: subclasses store an environment string, and logHost
 * logs the subclass name with hostType's environment.
 */
package app.http;

import app.util.LogUtils;

/**
 * 业务对应的HOST处理基类
 */
public abstract class BusinessHost {
	
	//业务域名的设置类型
	public HostType hostType = HostType.host;
	
	//设置业务的域名地址
	public abstract void setEnvironment(String env);
	
	//输出host日志
	public void logHost() {
		LogUtils.info(this.getClass().getSimpleName(), hostType.environment);
	}
}
