/*
 * Ties the message cache to the feature lifecycle: start fills it through MessageHelper.init, and
 * stop empties it.
 */
package com.jfinal.feature.message;

import com.jfinal.core.Feature;
import com.jfinal.core.Nameable;

@Nameable("message")
public class MessageFeature extends Feature{
    
    @Override
    public boolean start() {
        MessageHelper.init();
        return true;
    }

    @Override
    public boolean stop() {
        MessageHelper.cache.clear();
        return true;
    }

}
