/*
 * CXF servlet that, once its bus exists, makes it the default bus and lets a ServiceConfig
 * subclass named by the "serviceConfig" init parameter publish endpoints on it; without that
 * parameter nothing is registered.
 */
package com.jfinal.ext.cxf;

import com.jfinal.utils.helper.reflect.Reflect;

import javax.servlet.ServletConfig;
import javax.servlet.ServletException;

import org.apache.cxf.Bus;
import org.apache.cxf.BusFactory;
import org.apache.cxf.transport.servlet.CXFNonSpringServlet;

public class KGCXFSevlet extends CXFNonSpringServlet {

    private static final long serialVersionUID = 1L;

    @Override
    public void loadBus(final ServletConfig servletConfig) throws ServletException {
        super.loadBus(servletConfig);
        final String config = servletConfig.getInitParameter("serviceConfig");

        final Bus bus = getBus();
        // This is set before registration so that factory beans built in ServiceConfig without an
        // explicit bus attach to this servlet's bus.
        BusFactory.setDefaultBus(bus);

        if (config != null) {
            final ServiceConfig serviceConfig = Reflect.on(config).create().get();
            serviceConfig.registerService();
        }

    }
}
