/*
 * A single enum constant holding a settable environment string that is shared wherever the
 * constant is used.
 */
package app.http;

/**
 * 业务的HOST域名设置类型
 */
public enum HostType {
	host;
	
	//业务环境信息
	public String environment;
	
	public void setEnvironment(String environment) {
		this.environment = environment;
	}
}
