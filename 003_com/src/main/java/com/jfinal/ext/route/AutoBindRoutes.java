/*
 * Registers routes automatically: config asks ClassSearcher for every concrete Controller subclass
 * in the classpath directories and in the jar names given to addJars, then adds a route for each
 * one carrying ControllerBind. Jars must therefore be added before JFinal calls config.
 */
package com.jfinal.ext.route;

import com.jfinal.config.Routes;
import com.jfinal.core.Controller;
import com.jfinal.kit.StrKit;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 自动绑定类路径和指定jar中带@ControllerBind的控制器
 */
public class AutoBindRoutes extends Routes {
    protected static final Logger logger = LoggerFactory.getLogger(AutoBindRoutes.class);

    private final List<String> jars = new ArrayList<String>();

    public AutoBindRoutes addJars(String... jars) {
        this.jars.addAll(Arrays.asList(jars));
        return this;
    }

    @Override
    public void config() {
        List<Class<? extends Controller>> controllers = ClassSearcher.of(Controller.class).injars(jars).search();
        for (Class<? extends Controller> controller : controllers) {
            ControllerBind bind = controller.getAnnotation(ControllerBind.class);
            // Controllers without the annotation get no route.
            if (bind == null) {
                continue;
            }
            // A blank viewPath uses the two-argument add and leaves the view path to the
            // framework; otherwise the annotated path is passed.
            if (StrKit.isBlank(bind.viewPath())) {
                add(bind.controllerKey(), controller);
            } else {
                add(bind.controllerKey(), controller, bind.viewPath());
            }
            logger.debug("routes.add({}, {})", bind.controllerKey(), controller.getName());
        }
    }
}
