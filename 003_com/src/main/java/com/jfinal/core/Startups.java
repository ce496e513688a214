/*
 * Singleton list of startup tasks, kept in insertion order and run by EnhanceJConfig after JFinal
 * starts.
 */
package com.jfinal.core;

import java.util.ArrayList;
import java.util.List;

/**
 * 系统启动列表管理
 */
public class Startups {

    private final static Startups me = new Startups();
    private final List<Startup> startupList = new ArrayList<Startup>();

    private Startups() {
    }

    public static final Startups me() {
        return me;
    }

    public Startups add(Startup startup) {
        // Null tasks are skipped, so the run loop never meets a null entry.
        if (startup != null) {
            this.startupList.add(startup);
        }
        return this;
    }

    public List<Startup> getStartupList() {
        return startupList;
    }
}
