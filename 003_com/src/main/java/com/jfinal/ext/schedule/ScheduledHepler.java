/*
 * Holds one process-wide Guava listening scheduled executor, sized to the processor count when the
 * class loads, and hands it out through getLSExecutor.
 */
package com.jfinal.ext.schedule;

import com.google.common.util.concurrent.ListeningScheduledExecutorService;
import com.google.common.util.concurrent.MoreExecutors;

import java.util.concurrent.Executors;

public class ScheduledHepler {

	protected final static ListeningScheduledExecutorService executor = MoreExecutors
			.listeningDecorator(Executors.newScheduledThreadPool(Runtime
					.getRuntime().availableProcessors()));

	public final static ListeningScheduledExecutorService getLSExecutor() {
		return executor;
	}

}
