package app.media;

import android.content.Context;
import android.media.MediaScannerConnection;
import android.net.Uri;

/**
 * Connects on construction, so a scan requested before the connection is up is queued and sent
 * once it connects.
 */
public class MediaScanHelper implements MediaScannerConnection.MediaScannerConnectionClient {

	private MediaScannerConnection connection;
	
	private String pendingPath;
	private String pendingMimeType;

	public MediaScanHelper(Context context) {
		connection = new MediaScannerConnection(context, this);
		connection.connect();
	}
	public void scanFile(String path, String mimeType) {
		if (connection.isConnected()) {
			connection.scanFile(path, mimeType);
		}else {
			// Only one scan can wait; a second call made before the connection is up replaces the
			// first. A scan after the last one completed connects again.
			pendingPath = path;
			pendingMimeType = mimeType;
			connection.connect();
		}
	}
	@Override
	public void onMediaScannerConnected() {
		// The pending fields are cleared after sending, so a reconnect does not scan the same file
		// twice.
		if(pendingPath != null) {
			connection.scanFile(pendingPath, pendingMimeType);
		}
		pendingPath = null;
		pendingMimeType = null;
	}
	@Override
	public void onScanCompleted(String path, Uri uri) {
		// The scan is done, so the connection and the context it holds are released.
		connection.disconnect();
	}

}
