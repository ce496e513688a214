/*
 * Registry of Feature instances, keyed by the name in each class's @Nameable annotation. The
 * singleton is filled through add during plugin configuration. startFeatures and stopFeatures then
 * run every feature in registration order. A failing feature is logged and reported on standard
 * error, and the loop moves on to the rest.
 */
package com.jfinal.core;

import com.google.common.base.Preconditions;
import com.google.common.collect.Maps;
import com.jfinal.kit.LogKit;

import java.util.Map;
import java.util.Set;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class Features {

    protected final static Logger logger = LoggerFactory.getLogger(Features.class);

    private final static Features me = new Features();
    /**
     * Linked maps keep insertion order, so features start and stop in the order they were added;
     * featureNameMap is the reverse lookup used by getFeatureName.
     */
    private final Map<String, Feature> featureMap = Maps.newLinkedHashMap();
    private final Map<Feature, String> featureNameMap = Maps.newLinkedHashMap();

    private Features() {
    }

    public static final Features me() {
        return me;
    }

    public Features add(Feature feature) {
        if (feature != null) {
            Nameable name = feature.getClass().getAnnotation(Nameable.class);
            Preconditions.checkNotNull(name, "Feature %s not config @Nameable", feature.getClass());
            Preconditions.checkArgument(!featureMap.containsKey(name.value()), "Feature exits %s",
                    feature.getClass());
            this.featureMap.put(name.value(), feature);
            featureNameMap.put(feature, name.value());
        }
        return this;
    }

    public String getFeatureName(Feature f) {
        return featureNameMap.get(f);
    }

    public Map<String, Feature> getFeatureMap() {
        return this.featureMap;
    }

    /**
     * 系统启动组件
     */
    public void startFeatures() {
        if (featureMap != null) {
            Set<String> keys = featureMap.keySet();
            for (String key : keys) {
                Feature feature = featureMap.get(key);
                boolean success = false;
                try {
                    logger.debug("Feature start : " + feature.getClass().getSimpleName());
                    success = feature.start();
                } catch (Throwable e) {
                    success = false;
                    LogKit.error(e.getMessage(), e);
                }
                if (!success) {
                    System.err.println("Feature start error: " + feature.getClass().getName());
                }
            }
        }
    }

    public void stopFeatures() {
        if (featureMap != null) {
            Set<String> keys = featureMap.keySet();
            for (String key : keys) {
                Feature feature = featureMap.get(key);
                boolean success = false;
                try {
                    // A stop that returns false or throws an Exception is reported, and the loop
                    // continues with the next feature.
                    success = feature.stop();
                } catch (Exception e) {
                    success = false;
                    LogKit.error(e.getMessage(), e);
                }
                if (!success) {
                    System.err.println("Feature stop error: " + feature.getClass().getName());
                }
            }
        }
    }
}
