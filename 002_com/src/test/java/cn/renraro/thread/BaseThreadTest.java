/*
 * Tests the loop of BaseThread subclasses: the thread is started with itself as the argument,
 * exec() runs repeatedly until stop(), and execBefore() and execAfter() each run once around that
 * loop. The second test stops right after start and still expects execAfter().
 */
package cn.renraro.thread;

import static org.junit.Assert.*;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

import org.junit.Test;

public class BaseThreadTest {

	@Test(timeout = 10000)
	public void runsExecUntilStopped() throws Exception {
		final AtomicInteger runs = new AtomicInteger();
		final StringBuilder order = new StringBuilder();
		final CountDownLatch twice = new CountDownLatch(2), done = new CountDownLatch(1);
		BaseThread t = new BaseThread() {
			protected void execBefore() { order.append("before,"); }
			protected void exec() { runs.incrementAndGet(); twice.countDown(); }
			protected void execAfter() { order.append("after"); done.countDown(); }
		};
		t.start(t);
		assertTrue(twice.await(5, TimeUnit.SECONDS));
		assertTrue(t.isAlive());
		t.stop();
		assertTrue(done.await(5, TimeUnit.SECONDS));
		// The count is read once execAfter() has run and again 400 ms later; if it is unchanged,
		// exec() is no longer called after stop.
		int stoppedAt = runs.get();
		Thread.sleep(400);
		assertEquals(stoppedAt, runs.get());
		// "before" and "after" each appear once and in order, however many times exec() ran.
		assertEquals("before,after", order.toString());
	}

	@Test(timeout = 10000)
	public void stopRightAfterStartEndsTheThread() throws Exception {
		final CountDownLatch done = new CountDownLatch(1);
		BaseThread t = new BaseThread() {
			protected void execBefore() { }
			protected void exec() { }
			protected void execAfter() { done.countDown(); }
		};
		t.start(t);
		t.stop();
		assertTrue(done.await(5, TimeUnit.SECONDS));
	}
}
