/*
 * Runtime-retained type annotation read by AutoBindRoutes; controllerKey is the route key and an
 * empty viewPath means none was given.
 */
package com.jfinal.ext.route;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 控制器的路由，由AutoBindRoutes自动绑定
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface ControllerBind {
    String controllerKey();

    String viewPath() default "";
}
