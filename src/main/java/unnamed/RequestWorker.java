package unnamed;

public final class RequestWorker extends Thread {
    private final Object lock;
    /** Set by wake under lock and taken by run, so a wake-up while run is not waiting is kept. */
    private boolean woken;
	private final TileMapView2 view;

    private RequestWorker(TileMapView2 view) {
        this.view = view;
        lock = new Object();
    }

    public final void run() {
        // each wake() triggers one update of the view
        while(!TileMapView2.isReady(view)) {
            synchronized(this.lock) {
                try {
                    if (!this.woken) {
                        this.lock.wait();
                    }
                    this.woken = false;
                    view.setCenterAndZoom(view.getCenter2(), TileMapView2.getZoomLevel(view), TileMapView2.getScreenId(view));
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

    RequestWorker(TileMapView2 view, RepaintHandler handler) {
        this(view);
    }
}
