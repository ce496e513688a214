/*
 * Method annotation that ParaAnnoValidator reads when validation fails, to choose how the error is
 * returned. It can use a custom IValidRender, JSON or JSONP with kept parameters, a Render class,
 * or a view or action path in value, with type selecting the renderer.
 */
package com.jfinal.ext.verifier;

import com.jfinal.ext.verifier.common.Consts;
import com.jfinal.ext.verifier.validator.IValidRender;
import com.jfinal.plugin.activerecord.Model;
import com.jfinal.render.Render;

import java.lang.annotation.ElementType;
import java.lang.annotation.Inherited;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 验证渲染管理器
 */
@Target({ElementType.METHOD})
@Retention(RetentionPolicy.RUNTIME)
@Inherited
public @interface ValidRender {
    String value() default "";
    Class<? extends Render>[] render() default {};
    Consts.RenderType type() default Consts.RenderType.Auto;
    Class<? extends Model<?>>[] keeyModels() default {};
    String[] ajaxKeepParas() default {};
    Class<? extends IValidRender>[] validRender() default {};
    String jsonP() default "";
    String key() default "";
    String msg() default "";
}
