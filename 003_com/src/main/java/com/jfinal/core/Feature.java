package com.jfinal.core;

import com.jfinal.aop.Interceptor;
import com.jfinal.ext.beetl.FwBeetlRenderFactory;
import com.jfinal.handler.Handler;

import org.beetl.core.Function;

public abstract class Feature {

    /**
     * 启动
     */
    public abstract boolean start();
    /**
     * 停止
     */
    public boolean stop() {
        return true;
    }
    
    /**
     * 添加Action
     * 
     * @param controllerKey
     * @param controllerClass
     * @return
     */
    public Feature addController(String controllerKey,
            Class<? extends Controller> controllerClass) {
        JFinalHelper.getRoutes().add(controllerKey, controllerClass);
        return this;
    }
    /**
     * 注册函数
     * @param name 名称
     * @param fun 函数
     * @return
     */
    public Feature registerFn(String name,Function fun){
        FwBeetlRenderFactory.me().registerFn(name, fun);
        return this;
    }
    /**
     * 注册标签
     * @param name 名称
     * @param tag 标签class
     * @return
     */
	public Feature registerTag(String name, Class<?> tag) {
		 FwBeetlRenderFactory.me().registerTag(name, tag);
	        return this;
	}

    /**
     * 添加Action
     * 
     * @param controllerKey
     * @param controllerClass
     * @return
     */
    public Feature addController(String controllerKey,
            Class<? extends Controller> controllerClass, String viewPath) {
        JFinalHelper.getRoutes().add(controllerKey, controllerClass, viewPath);
        return this;
    }

    /**
     * 添加请求处理器，请求处理器用于改变Jfinal的请求动作
     * 
     * @param handler 请求处理器
     * @return
     */
    public Feature addHandler(Handler handler) {
        JFinalHelper.getHandlers().add(handler);
        return this;
    }

    /**
     * 添加拦截器，该拦截器默认全局有效
     * 
     * @param handler 拦截器
     * @return
     */
    public Feature addInterceptor(Interceptor handler) {
        JFinalHelper.getInterceptors().add(handler);
        return this;
    }

    /**
     * 添加系统启动加载项，在JConfg aftStart 执行
     * 
     * @param startup
     * @return
     */
    public Feature addStartup(Startup startup) {
        JFinalHelper.getStartups().add(startup);
        return this;

    }
}
