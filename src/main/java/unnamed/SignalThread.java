package unnamed;

public final class SignalThread extends Thread {

    private final TileMapView2 owner;
    private final Object lock;
    /** Set by wakeUp under lock and taken by run, so a wake-up while run is not waiting is kept. */
    private boolean woken;

    private SignalThread(final TileMapView2 owner) {
        this.owner = owner;
        this.lock = new Object();
    }

    /**
     * The handler is not used, as in RequestWorker.
     */
    SignalThread(final TileMapView2 owner, final RepaintHandler handler) {
        this(owner);
    }

    /**
     * Until the owner is ready, waits for a wake-up signal and then
     * redraws all tiles of the owner.
     */
    @Override
    public final void run() {
        // Readiness is checked only before each wait, so the thread exits after the redraw that
        // follows the owner becoming ready.
        while (!TileMapView2.isReady(this.owner)) {
            synchronized (this.lock) {
                try {
                    if (!this.woken) {
                        this.lock.wait();
                    }
                    this.woken = false;
                    // The redraw runs while holding lock, so wakeUp blocks until it finishes.
                    TileMapView2.drawAllTiles(this.owner);
                } catch (InterruptedException ex) {
                    ex.printStackTrace();
                }
            }

        }
    }

    public final void wakeUp() {
        synchronized (this.lock) {
            this.woken = true;
        	this.lock.notifyAll();
        }
    }

}
