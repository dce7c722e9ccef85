package unnamed;

import java.io.IOException;
import java.io.InputStream;

/**
 * <p>ProgressInputStream class.</p>
 *
 */
public final class ProgressInputStream extends InputStream {

	private final InputStream source;
	private final int progressId;
	private final SizeListener listener;
	private final int interval;

	private int count;

	/**
	 * <p>Constructor for ProgressInputStream.</p>
	 *
	 * @param downloader a {@link unnamed.MapTileDownloader} object.
	 * @param stream a {@link java.io.InputStream} object.
	 * @param progressId a int.
	 * @param listener a {@link unnamed.SizeListener} object.
	 * @param args a {@link java.lang.Object} object.
	 * @param totalSize a int.
	 */
	public ProgressInputStream(MapTileDownloader downloader, InputStream stream, int progressId, SizeListener listener, Object args, int totalSize) {
		this.source = stream;
		this.progressId = progressId;
		this.listener = listener;
		// Progress is reported every 1024 calls to read(). Bulk reads inherited from InputStream
		// also go through read(), so they are counted too.
		this.interval = 1024;
		this.count = 0;
	}

	/** {@inheritDoc} */
	@Override
	public final int read() throws IOException {
		// The count rises before the read, so a call that returns -1 at end of stream is counted
		// too.
		this.count++;
		if (this.count % this.interval == 0) {
			try {
				// Fires on calls 1024, 2048 and so on, with the running count.
				listener.onProgress(count, progressId);
			} catch (Exception ex) {
				// A listener exception is printed and swallowed so that the byte is still read.
				ex.printStackTrace();
			}
		}
		return this.source.read();
	}

	/** {@inheritDoc} */
	@Override
	public final int available() throws IOException {
		return this.source.available();
	}

	/** {@inheritDoc} */
	@Override
	public final void close() throws IOException {
		this.source.close();
		super.close();
	}
}
