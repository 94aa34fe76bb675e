/*
 * Sets up shared library services from the Application. init stores the Application statically,
 * initializes utilities and starts the foreground tracker, and enables Stetho only when a
 * registered debug service says so. It then initializes MMKV, registers the library UI router
 * entry and installs a global RxJava error handler. The Application is stored first so that code
 * reached from later steps can use getApplication.
 */
package library.core;

import android.app.Application;

import com.facebook.stetho.Stetho;
import com.luojilab.component.componentlib.router.Router;
import com.luojilab.component.componentlib.router.ui.UIRouter;
import com.tencent.mmkv.MMKV;

import io.reactivex.functions.Consumer;
import io.reactivex.plugins.RxJavaPlugins;

import l.a.d.util.AndroidUtilities;
import app.componentservice.DebugConfigService;

/**
 * 功能描述：库的的初始化类
 */
public class LibraryInitializer {
  private static Application application;

  public static Application getApplication() {
    return application;
  }

  public static void setApplication(Application application) {
    LibraryInitializer.application = application;
  }

  // 设置一个不做任何处理的错误回调
  private void initRxErrorHandler() {
    // With this handler, errors RxJava cannot deliver are silently dropped instead of going to the
    // thread's uncaught-exception handler.
    RxJavaPlugins.setErrorHandler(new Consumer<Throwable>() {
      @Override
      public void accept(Throwable throwable) throws Exception {
      }
    });
  }

  public void init(Application application) {
    LibraryInitializer.application = application;

    /**
     * 库的初始化
     */
    AndroidUtilities.init(application);

    /**
     * 注册应用前后台切换的监听
     */
    ActivityTracker.getInstance().register(LibraryInitializer.application);

    //调试桥梁
    if(Router.getInstance().getService(DebugConfigService.class)!=null&&Router.getInstance().getService(DebugConfigService.class).isDebugEnabled()){
      Stetho.initializeWithDefaults(application);
    }


    /**
     * 第三方初始化
     */
    //腾讯 MMKV
    MMKV.initialize(application);

    UIRouter.getInstance().registerUI("library");

    initRxErrorHandler();
  }
}
