/*
 * Fails when the HTTP method matches the annotation's simple name, so a request made with DELETE
 * is rejected and any other method passes.
 */
package com.jfinal.ext.verifier.validator.impl;

import com.jfinal.ext.verifier.anno.DELETE;

/**
 * 请求为DELETE请求时校验不通过
 * 
 */
public class DeleteValidator extends AbstractValidator<DELETE>{
    @Override
    protected boolean isValid(int i, CharSequence value) {
        return anno.annotationType().getSimpleName().equalsIgnoreCase(c.getRequest().getMethod().toUpperCase());
    }
}
