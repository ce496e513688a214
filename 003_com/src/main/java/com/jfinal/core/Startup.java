/*
 * Task that EnhanceJConfig runs once after JFinal has started.
 */
package com.jfinal.core;

/**
 * 系统启动
 */
public interface Startup {

    boolean start();
}
