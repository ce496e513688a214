package cn.renraro.thread;

/**
 * Subclasses supply the three hooks; run() owns the loop and the stop flag.
 */
public abstract class BaseThread implements Runnable {

	// the flag used to request the thread to stop.
	private volatile boolean stopRequested;

	// the thread that is running the command.
	private Thread runThread;
	
	
	protected abstract void exec();
	protected abstract void execBefore();
	protected abstract void execAfter();

	/**
	 * Calls execBefore, then exec every 300 ms until a stop is requested,
	 * then execAfter.
	 */
	@Override
	public void run() {
		runThread = Thread.currentThread();
        execBefore();
        while(!stopRequested) {
	        exec();
	        // Restores the interrupt flag; the loop ends only through stopRequested, not through
	        // interruption.
	        try {Thread.sleep(300);} catch (InterruptedException x) {Thread.currentThread().interrupt();}
        }
        execAfter();
	}

	public void stop() {
		// Set a flag to inform the command thread to stop.
		stopRequested = true;
		// If the thread is sleeping, interrupt it
		if (runThread != null) 	runThread.interrupt();
	}
	
	/**
	 * Starts the given instance on a new thread, not this one; runThread is set only once that
	 * thread enters run(), and a stop() issued before then still ends it.
	 */
	public void start(BaseThread baseThread){
		try {
			baseThread.stopRequested = false;
			Thread thread = new Thread(baseThread);
			thread.start();
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}
	
	/**
	 * Throws NullPointerException if called before run() has begun.
	 */
	public boolean isAlive(){
		return runThread.isAlive();
	}
	
	public long getId(){
		return runThread.getId();
	}

}
