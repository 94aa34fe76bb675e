/*
 * Keeps one process-wide registry that maps business ids to BusinessHost objects. Callers register
 * each host under an id such as BUSINESS_ID_FIRST and fetch it by that id. switchEnvironment sends
 * one environment string, such as ENV_QA, to every registered host and logs each one.
 */
package app.http;

import java.util.HashMap;
import java.util.Map;

import app.exception.BusinessException;

/**
 * 请求域名管理类
 */
public class BusinessHostManager {
	
	//DEBUG版BUILD定义
	public static final String BUILD_DEBUG = "debug";
	//RELEASE版BUILD定义
	public static final String BUILD_RELEASE = "release";
	
	//QA环境定义
	public static final String ENV_QA = "qa";
	//PL环境定义
	public static final String ENV_PL = "pl";
	
	private static BusinessHostManager instance;
	private Map<Integer, BusinessHost> hosts;
	
	//域名对应的业务标识1
	public static final Integer BUSINESS_ID_FIRST = 1;
	//域名对应的业务标识2
	public static final Integer BUSINESS_ID_SECOND = 2;

	/**
	 * 初始化的的域名管理机制
	 */
	private BusinessHostManager() {
		if(hosts == null) {
			hosts = new HashMap<Integer, BusinessHost>();
		}else {
			hosts.clear();
		}
	}

	/**
	 * 获取单例对象
	 */
	public static BusinessHostManager getInstance() {
		if(instance == null) {
			synchronized (BusinessHostManager.class) {
				if(instance == null)
					instance = new BusinessHostManager();
			}
		}
		return instance;
	}
	
	/**
	 * 注册域名管理器
	 */
	public void registerHost(Integer businessFlag, BusinessHost host) {
		// Registering an id that is already present replaces the earlier host.
		hosts.put(businessFlag, host);
	}
	
	/**
	 * 获取域名管理器
	 */
	public BusinessHost getHost(Integer businessFlag) {
		// An unregistered id throws BusinessException instead of returning null.
		if(hosts.containsKey(businessFlag)) {
			return hosts.get(businessFlag);
		}else {
			throw new BusinessException("未找到对应业务标识的BusinessHost对象");
		}
	}
	
	/**
	 * 环境切换
	 */
	public void switchEnvironment(String env) {
		if(hosts != null) {
			// Hosts are visited in HashMap order, so callers can't rely on any order between
			// hosts; each host is logged right after its own environment is set.
			for(BusinessHost host : hosts.values()) {
				host.setEnvironment(env);
				host.logHost();
			}	
		}
	}
}
