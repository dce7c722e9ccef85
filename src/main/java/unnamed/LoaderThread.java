package unnamed;

/**
 * Dispatcher thread: waits on lock and, after each wake-up, wakes the primary or the secondary
 * worker according to the last signal, until the view is ready.
 */
public final class LoaderThread extends Thread {

	private volatile int state;
	private final Object lock = new Object();
	/** Set by the signals and stopWorkers under lock and taken by run, so none is lost while run is not waiting. */
	private boolean signalled;
	private final RequestWorker primaryWorker;
	private final SignalThread secondaryWorker;
	private final TileMapView2 owner;

	public LoaderThread(TileMapView2 view2) {
		owner = view2;
		state = -1;
		primaryWorker = new RequestWorker(owner, null);
		secondaryWorker = new SignalThread(owner, null);
		primaryWorker.setPriority(Thread.MAX_PRIORITY);
		secondaryWorker.setPriority(Thread.MAX_PRIORITY);
	}

	public final void start() {
		super.start();
		primaryWorker.start();
		secondaryWorker.start();
	}

	public final void run() {
		while (!TileMapView2.isReady(owner)) {
			// state is never reset, so every wake-up repeats the last requested signal; while it
			// is -1, nothing is woken.
			switch (state) {

			case 1:
				primaryWorker.wake();
				break;

			case 2:
				secondaryWorker.wakeUp();
				break;

			default:
				break;
			}
			synchronized (lock) {
				try {
					if (!signalled) {
						lock.wait();
					}
					signalled = false;
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
		}
	}

	public final void stopWorkers() {
		// run() and the workers check this flag only after they wake up again, so all three are woken.
		TileMapView2.markReady(owner, true);
		TileMapView2.clearLoader(owner, null);
		synchronized (lock) {
			signalled = true;
			lock.notifyAll();
		}
		primaryWorker.wake();
		secondaryWorker.wakeUp();
	}

	public final void signalPrimary() {
		synchronized (lock) {
			state = 1;
			signalled = true;
			lock.notifyAll();
		}
	}

	public final void signalSecondary() {
		 synchronized (lock) {
			state = 2;
			signalled = true;
			lock.notifyAll();
		}
	}

}
