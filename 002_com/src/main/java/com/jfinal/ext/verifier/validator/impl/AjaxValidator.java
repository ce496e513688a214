/*
 * Passes only when ReturnKit reports the controller's current request as an Ajax request.
 */
package com.jfinal.ext.verifier.validator.impl;

import cn.renraro.utils.ReturnKit;

import com.jfinal.ext.verifier.anno.Ajax;

/**
 * 是否是ajax请求
 * 
 */
public class AjaxValidator extends AbstractValidator<Ajax>{
    @Override
    protected boolean isValid(int i, CharSequence value) {
        return ReturnKit.isAjax(c.getRequest());
    }
}
