package unnamed;

public final class RequestWorker extends Thread {
    private final Object lock;
    /** Set by wake under lock and taken by run, so a wake-up while run is not waiting is kept. */
    private boolean woken;
	private final TileMapView2 queue;

    private RequestWorker(TileMapView2 queue) {
        this.queue = queue;
        lock = new Object();
    }

    public final void run() {
        // each wake() triggers one update of the view
        while(!TileMapView2.isReady(queue)) {
            synchronized(this.lock) {
                try {
                    if (!this.woken) {
                        this.lock.wait();
                    }
                    this.woken = false;
                    queue.setCenterAndZoom(queue.getCenter2(), TileMapView2.getZoomLevel(queue), TileMapView2.getScreenId(queue));
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }

    }

    public final void wake() {
        synchronized(this.lock) {
            this.woken = true;
            this.lock.notifyAll();
        }
    }

    RequestWorker(TileMapView2 queue, RepaintHandler handler) {
        this(queue);
    }
}
