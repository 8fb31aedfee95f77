/*
 * Fetches one image in the background. load starts a thread that tries the stored copy first and
 * falls back to an HTTP GET, saving what it downloads. The thread publishes its result through
 * volatile fields: isReady and isLoadingError say how the fetch ended, and getImage, getWidth and
 * getHeight read the image.
 */
package com.jalrorel.sdk;

import java.io.ByteArrayOutputStream;

import javax.microedition.lcdui.Image;
import javax.microedition.rms.RecordStore;

/**
 * An image from a URL, fetched on a thread of its own. A fetched image is kept in storage (one
 * RecordStore per URL, named CACHE_PREFIX + the hash of the URL) and taken from there next time.
 */
public class AsyncImage {

	static final String CACHE_PREFIX = "aimg";

	private final String url;
	/**
	 * Set before ready, so a caller that sees ready as true also sees the image.
	 */
	private volatile Image image = null;
	private volatile boolean ready = false;
	private volatile boolean loadingError = false;
	/**
	 * Read and written only under load's lock, so repeated calls start one thread at most.
	 */
	private boolean started = false;

	public AsyncImage(String url) {
		this.url = url;
	}

	/**
	 * Starts fetching the image, once; isReady or isLoadingError tells when it is over.
	 */
	public synchronized void load() {
		if (started) {
			return;
		}
		started = true;
		new Thread(new Runnable() {
			public void run() {
				fetch();
			}
		}).start();
	}

	private void fetch() {
		String cacheName = CACHE_PREFIX + Integer.toHexString(url.hashCode());
		byte[] data = null;
		DataInputStreamEx in = null;
		try {
			in = Utils.loadData(cacheName);
			ByteArrayOutputStream bytes = new ByteArrayOutputStream();
			byte[] buf = new byte[4096];
			for (int n; (n = in.read(buf)) > 0;) {
				bytes.write(buf, 0, n);
			}
			data = bytes.toByteArray();
		} catch (Exception e) {
		} finally {
			Utils.closeInputStream(in);
		}
		try {
			boolean fetched = false;
			if (data == null) {
				data = Utils.httpRequest(url, "GET", null);
				fetched = true;
			}
			Image img = Image.createImage(data, 0, data.length);
			if (img.getImage() == null) {
				throw new IllegalArgumentException("not an image: " + url);
			}
			// Only downloaded bytes are stored, so a copy read from storage is never written back.
			if (fetched) {
				Utils.saveData(cacheName, data);
			}
			image = img;
			ready = true;
		} catch (Exception e) {
			// Any failure, including bytes that are not an image, sets loadingError; ready stays
			// false and image stays null.
			loadingError = true;
		}
	}

	public boolean isReady() {
		return ready;
	}

	public boolean isLoadingError() {
		return loadingError;
	}

	/**
	 * @return the image, or null until it is ready
	 */
	public Image getImage() {
		return image;
	}

	public int getWidth() {
		// Read once into a local, so the null check and the call see the same value.
		Image img = image;
		return img == null ? 0 : img.getWidth();
	}

	public int getHeight() {
		Image img = image;
		return img == null ? 0 : img.getHeight();
	}

	/**
	 * Deletes every image kept in storage.
	 */
	static void deleteAllCache() {
		String[] stores = RecordStore.listRecordStores();
		if (stores == null) {
			return;
		}
		for (int i = 0; i < stores.length; i++) {
			if (stores[i].startsWith(CACHE_PREFIX)) {
				try {
					// A store that cannot be deleted is skipped, and the loop goes on.
					RecordStore.deleteRecordStore(stores[i]);
				} catch (Exception e) {
				}
			}
		}
	}
}
