/*
 * A worker thread drains a DigitalMapService's queue of map operations. It locks the queue and
 * waits while it is empty. Otherwise it merges the queued operations into at most one each of
 * scroll, cursor, zoom and commit, and writes them back in that fixed order. It then removes the
 * last of them and applies it outside the lock, so producers can enqueue meanwhile. The rest stay
 * queued and are merged again on the next pass.
 */
package unnamed;

final class MapOperationThread extends Thread
{
    /**
     * Volatile so a stop set from another thread is seen here; it is checked only at the top of
     * each pass, so a thread blocked in wait() ends only after a notify or an interrupt.
     */
    volatile boolean stopRequested;
    /**
     * The service whose ready-ops vector, map view and zoom level this thread reads and writes.
     */
    private final DigitalMapService queue;

    MapOperationThread(DigitalMapService q)
    {
        queue = q;
        stopRequested = false;
    }


    public final void run()
    {
        while (!stopRequested)
        {
            RenderState nextOp = null;
            // Every read and rewrite of the vector happens while holding its monitor, the same
            // object that wait() releases.
            synchronized (DigitalMapService.getReadyOps(queue))
            {
                if (DigitalMapService.getReadyOps(queue).size() == 0)
                {
                    try
                    {
                        System.out.println("ProcessMapOperationThread suspended");
                        // After waking, the pass ends with nextOp still null, and the loop
                        // re-checks stopRequested before looking at the queue again.
                        DigitalMapService.getReadyOps(queue).wait();
                    }
                    catch (InterruptedException e)
                    {
                        // An interrupt ends the thread, as a stop request does.
                        stopRequested = true;
                        e.printStackTrace();
                    }
                }
                else
                {
                    RenderState scrollOp = null;
                    RenderState zoomOp = null;
                    RenderState cursorOp = null;
                    RenderState commitOp = null;
                    // Zoom-related types 1, 2, 3, 4, 7 and 8 merge into one type 8 operation
                    // carrying center, mapType and zoom.
                    for (int i = 0; i < DigitalMapService.getReadyOps(this.queue).size(); i++)
                    {
                        // The x field carries the operation type code that picks how the operation
                        // is merged.
                        RenderState op = (RenderState)DigitalMapService.getReadyOps(this.queue).elementAt(i);
                        switch (op.x)
                        {
                            case 1:
                            case 2:
                            case 3:
                            case 4:
                            case 7:
                            case 8:
                                // Later operations in the queue overwrite center, mapType and
                                // zoom, so for each field the last zoom-related operation in the
                                // queue decides its value.
                                if (zoomOp == null)
                                {
                                    zoomOp = new RenderState();
                                    zoomOp.x = 8;
                                }
                                switch (op.x)
                                {
                                    case 1:
                                        zoomOp.center = DigitalMapService.getMapView(this.queue).getCenter2();
                                        zoomOp.mapType = DigitalMapService.getMapView(this.queue).getMapType();
                                        // The service's zoom level changes here, under the lock,
                                        // before the merged operation is applied. Two queued
                                        // zoom-outs from level 5 give one operation with zoom 3,
                                        // and the level never drops below 1.
                                        DigitalMapService.setZoomLevel(this.queue, DigitalMapService.getZoomLevel(this.queue) - 1);
                                        DigitalMapService.setZoomLevel(this.queue, Math.max(1, DigitalMapService.getZoomLevel(this.queue)));
                                        zoomOp.zoom = DigitalMapService.getZoomLevel(this.queue);
                                        break;
                                    case 2:
                                        zoomOp.center = DigitalMapService.getMapView(this.queue).getCenter2();
                                        zoomOp.mapType = DigitalMapService.getMapView(this.queue).getMapType();
                                        // Mirrors case 1 upward with a cap of 17; three zoom-ins
                                        // from level 16 end at 17.
                                        DigitalMapService.setZoomLevel(this.queue, DigitalMapService.getZoomLevel(this.queue) + 1);
                                        DigitalMapService.setZoomLevel(this.queue, Math.min(17, DigitalMapService.getZoomLevel(this.queue)));
                                        zoomOp.zoom = DigitalMapService.getZoomLevel(this.queue);
                                        break;
                                    case 3:
                                        zoomOp.center = DigitalMapService.getMapView(this.queue).getCenter2();
                                        zoomOp.mapType = DigitalMapService.getMapView(this.queue).getMapType();
                                        // Takes the requested zoom without changing the service's
                                        // own zoom level.
                                        zoomOp.zoom = op.zoom;
                                        break;
                                    case 4:
                                        zoomOp.center = DigitalMapService.getMapView(this.queue).getCenter2();
                                        zoomOp.mapType = op.mapType;
                                        // Zoom here comes from the map view, not from the
                                        // service's counter.
                                        zoomOp.zoom = DigitalMapService.getMapView(this.queue).getZoomLevel();
                                        break;
                                    case 7:
                                        zoomOp.center = op.center;
                                        zoomOp.mapType = DigitalMapService.getMapView(this.queue).getMapType();
                                        zoomOp.zoom = DigitalMapService.getMapView(this.queue).getZoomLevel();
                                        break;
                                    case 8:
                                        // A merged operation from an earlier pass goes through
                                        // this case and keeps its own values.
                                        zoomOp.center = op.center;
                                        zoomOp.mapType = op.mapType;
                                        zoomOp.zoom = op.zoom;
                                        break;
                                }
                                break;
                            case 6:
                                // The first scroll operation object is kept and reused, and later
                                // ones add their y and width into it; y deltas of 3 and 4 give 7.
                                if (scrollOp == null)
                                {
                                    scrollOp = op;
                                }
                                else
                                {
                                    scrollOp.y += op.y;
                                    scrollOp.width += op.width;
                                }
                                break;
                            case 5:
                                // Only the last cursor operation survives.
                                cursorOp = op;
                                break;
                            case 9:
                                // Only the last commit operation survives.
                                commitOp = op;
                                break;
                        }
                    }
                    // Rebuilds the queue in the order scroll, cursor, zoom, commit. Because the
                    // last element is taken each pass, a commit is applied first, then zoom, then
                    // cursor, then scroll, unless newer operations arrive between passes.
                    DigitalMapService.getReadyOps(this.queue).removeAllElements();
                    if (scrollOp != null)
                    {
                        DigitalMapService.getReadyOps(this.queue).addElement(scrollOp);
                    }
                    if (cursorOp != null)
                    {
                        DigitalMapService.getReadyOps(this.queue).addElement(cursorOp);
                    }
                    if (zoomOp != null)
                    {
                        DigitalMapService.getReadyOps(this.queue).addElement(zoomOp);
                    }
                    if (commitOp != null)
                    {
                        DigitalMapService.getReadyOps(this.queue).addElement(commitOp);
                    }

                    // Operations of no kind above leave the queue empty, and nothing is applied.
                    if (DigitalMapService.getReadyOps(this.queue).size() > 0 && (nextOp = (RenderState)DigitalMapService.getReadyOps(this.queue).lastElement()) != null)
                    {
                        System.out.println("ProcessMapOperationThread resumed" + "" + DigitalMapService.getReadyOps(this.queue).size());
                        // remove from queue
                        DigitalMapService.getReadyOps(this.queue).removeElement(nextOp);
                    }
                }
            }
            if (nextOp != null)
            {
                // Applied outside the synchronized block, so a slow operation does not keep
                // producers from adding to the queue.
                DigitalMapService.applyOperation(this.queue, nextOp);
            }
        }
    }
}
