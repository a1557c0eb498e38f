package com.mivorio.dev680484.app713650;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;

import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.SoftReference;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * Serves asset bitmaps from a soft cache and decodes misses on one background thread, calling
 * listeners through the handler.
 */
public class BitmapLoader {
	// handler used to deliver results on the creating thread
	private final Handler handler = new Handler();
	// cache implementation
	final BitmapCache cache; 
	// Runnable implementation
	private final Worker worker = new Worker();
	// queue for loading requests
	private final ArrayList<LoadRequest> queue; 
	// context to get from
	private WeakReference<Context> contextRef = null;
	// current working thread
	private Thread thread = new Thread(this.worker);
	// whether a thread is draining the queue; guarded by the queue
	private boolean running = false;

	// Construct a loader with specified cache
	private BitmapLoader(BitmapCache cache, Context context) {
		this.cache = cache;
		this.queue = new ArrayList<LoadRequest>();
		// Held weakly so the loader does not keep the Context alive; once it is collected, queued
		// requests are dropped without a callback.
		this.contextRef = new WeakReference<Context>(context);
	}
	/**
	 * General interface for Bitmap load requests
	 */
	public interface LoadListener {

		/**
		 * Loading successful. 
		 * @param loadedImage Loaded image as a result
		 */
		void onLoaded(BitmapDrawable loadedImage);

	}
	// pending load request
	final class LoadRequest {

		final String path;
		final LoadListener listener;

		/**
		 * Constructor
		 * @param path Asset path of the image to load
		 * @param listener Listener notified with the loaded image, may be null
		 */
		public LoadRequest(String path, LoadListener listener) {
			this.path = path;			
			this.listener = listener; 
		}

	}

	// cache keeping bitmaps through soft references
	protected static final class SoftBitmapCache implements BitmapCache {

		private final HashMap<String, SoftReference<Bitmap>> map;

		/** Constructor */
		public SoftBitmapCache() {
			this.map = new HashMap<String, SoftReference<Bitmap>>();
		}

		@Override
		public final synchronized Bitmap get(String key) {			
			// Returns null once the collector clears the bitmap; callers check contains first.
			return this.map.get(key).get(); 
		}

		@Override
		public final synchronized void put(String key, Bitmap value) {
			this.map.put(key, new SoftReference<Bitmap>(value));
		}

		@Override
		public final synchronized boolean contains(String key) {
			return this.map.containsKey(key); 
		}
	}
	protected interface BitmapCache {
		Bitmap get(String key);
		void put( String key, Bitmap value);
		boolean contains (String key);
	}

	final class Worker implements Runnable {
		public final void run() {
			synchronized (this) {
				// Drains the queue and then lets the thread end; load starts a new thread for
				// later requests.
				while (true) { 
					final LoadRequest request;
					// Ends in step with load, so a request added now starts a new thread.
					synchronized (queue) {
						if (queue.isEmpty()) {
							running = false;
							break;
						}
						request = queue.remove(0);
					}
					// Stop when the queue yields no request
					if (request != null) { 
						// Load from assets unless the cache holds the bitmap
						if (!cache.contains(request.path) || cache.get(request.path) == null) {
							Context context = null;
							if (contextRef != null)
								context = contextRef.get();
							if (context != null) {
								final InputStream in;
								try {
									in = context.getResources().getAssets().open(request.path);
									try {
										// Device maximum applies only when no size is set yet and
										// only if positive.
										if (!BitmapDecoder.isSizeKnown()){
											int deviceMaxSize = DeviceInfo.getMaxSize();
											if (deviceMaxSize > 0)
											{
												BitmapDecoder.maxWidth = 
														deviceMaxSize;
												BitmapDecoder.maxHeight = 
														deviceMaxSize;
											}
										}										
										final Bitmap loaded = BitmapDecoder.decode(in, BitmapDecoder.getWidth(), BitmapDecoder.getHeight());
										if (loaded != null) {
											cache.put(request.path, loaded);
											final BitmapDrawable drawable = new BitmapDrawable(context.getResources(), loaded);
											// Only a successful decode notifies the listener; null
											// results and IOExceptions give no callback.
											handler.post(new Runnable() {
												public void run() {
													if (request.listener != null) 
														request.listener.onLoaded(drawable); 												
												}
											});	
										}
									} finally {										
										// Closed even when decoding throws.
										in.close();
									} 
								} catch (IOException e) {
								}
							}
						}
						else {
							// Notify found bitmap to the listener 
							handler.post(new Runnable() {
								public void run() {
									if (request.listener != null) {
										// Read again on the handler thread because the soft
										// reference may be cleared by then; if so, no callback.
										Bitmap bitmap = cache.get(request.path);
										if (bitmap != null)
										{
											final BitmapDrawable drawable = new BitmapDrawable(bitmap);				
											request.listener.onLoaded(drawable); 			
										}
									}
								}
							});
						}
					}
					else {
						break;
					}
				}
			}
		}
	}

	/**
	 * Create a new Bitmap Loader
	 * @return a loader backed by a soft reference cache
	 */
	public static BitmapLoader create(Context context) {
		return new BitmapLoader(new SoftBitmapCache(), context); 
	}

	/**
	 * Returns the cached drawable at once without calling the listener; otherwise returns null and
	 * the listener gets the result later.
	 */
	public final BitmapDrawable load(String path, LoadListener listener) { 
		BitmapDrawable drawable = null;
		// Return the image from memory
		if (cache.contains(path)) {
			Bitmap bitmap = cache.get(path);
			if (bitmap != null) {
				drawable = new BitmapDrawable(bitmap); 
				return drawable;
			}
		}
		synchronized (this.queue) {
			this.queue.add(new LoadRequest (path, listener));
			// A thread starts only once, so a finished one is replaced; a running one picks the
			// request up from the queue.
			if (!this.running) {
				this.running = true;
				if (this.thread.getState() != Thread.State.NEW)
					this.thread = new Thread(this.worker);
				this.thread.start(); 
			}
		}
		return drawable;
	}
}
