package unnamed;

/**
 * Dispatcher thread: waits on lock and, after each wake-up, wakes the primary or the secondary
 * worker according to the last signal, until the view is ready.
 */
public final class LoaderThread extends Thread {

	private volatile int state;
	private final Object lock = new Object();
	private final RequestWorker primaryWorker;
	private final SignalThread secondaryWorker;
	private final TileMapView2 owner;

	public LoaderThread(TileMapView2 view2) {
		owner = view2;
		state = -1;
		primaryWorker = new RequestWorker(owner, null);
		secondaryWorker = new SignalThread(owner, null);
		primaryWorker.setPriority(10);
		secondaryWorker.setPriority(10);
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
			Object obj = lock;
			synchronized (obj) {
				try {
					lock.wait();
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
		}
	}

	public final void stopWorkers() {
		// run() checks this flag only after it wakes up again.
		TileMapView2.markReady(owner, true);
		TileMapView2.clearLoader(owner, null);
	}

	public final void signalPrimary() {
		Object obj = lock;
		synchronized (obj) {
			state = 1;
			lock.notifyAll();
		}
	}

	public final void signalSecondary() {
		Object obj = lock;
		 synchronized (obj) {
			state = 2;
			lock.notifyAll();
		}
	}

}
