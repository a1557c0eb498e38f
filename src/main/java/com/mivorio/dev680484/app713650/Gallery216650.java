/*
 * Shows the bundled asset photos in a grid and lets the user open one, set it as wallpaper, or
 * share it. onCreate sizes square cells from the display and binds PhotoAdapter, whose view
 * holders send taps to onItemClick and build a context menu whose item id is the adapter position.
 * onContextItemSelected dispatches by menu group: wallpaper requests first check storage write
 * permission, saving the position in pendingPosition for onRequestPermissionsResult, then call
 * setAsWallpaper. setAsWallpaper either streams the asset straight into WallpaperManager or copies
 * it to external storage with prepareImageUri, finds or creates its MediaStore row and opens an
 * attach-data chooser.
 */
package com.mivorio.dev680484.app713650;

import android.app.WallpaperManager;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.res.AssetFileDescriptor;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.ContextMenu;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class Gallery216650 extends MivorioActivity implements ItemClickListener 
{
	 	/**
	 	 * Set just before a direct WallpaperManager write and cleared on failure or by the
	 	 * receiver, so the success toast appears only for wallpaper changes this activity made
	 	 * itself, not for changes made through the chooser or by other apps.
	 	 */
	 	private boolean wallpaperPending = false;
	 	
	    /**
	     * Registered in onCreate and unregistered in onDestroy; both calls must stay paired or
	     * unregistering will throw or the receiver will leak.
	     */
	    private final BroadcastReceiver wallpaperReceiver = new WallpaperReceiver();

	    private final class WallpaperReceiver extends BroadcastReceiver {
	        @Override
	        public final void onReceive(final Context context, final Intent intent) {
	            // Clearing the flag after the toast keeps a later wallpaper change from showing a
	            // second success message.
	            if (wallpaperPending) {
	                Toast.makeText(context, R.string.wallpaper_set_successfully, Toast.LENGTH_LONG).show();
	                wallpaperPending = false;
	            }
	        }
	    }
	    
	    private Uri prepareImageUri(final int position, boolean forWallpaper) {
	        final String photoFile = getPhotoPath(position);
	        if (photoFile == "") return null;
	        
	        Uri imageUri = Uri.parse(photoFile);
	        if (imageUri == null) return null;

	        String filename = imageUri.getLastPathSegment();
	        // The extension keeps its dot and is cut at the last dot, so "owl.big.png" gives
	        // ".png".
	        String ext = filename.substring(filename.lastIndexOf("."));
	        // For wallpaper the base name becomes "wallpaper" but the extension is kept, so
	        // "owl.png" is saved as wallpaper.png, or wallpaper1.png if that already exists;
	        // otherwise the asset's own name is used.
	        if (forWallpaper) {
	            if (filename == null || "".equals(filename)) {
	                filename = "wallpaper";
	                ext = ".jpg";
	            } else {
	                ext = filename.substring(filename.lastIndexOf("."));
	                filename = "wallpaper";
	            }
	        } else {
	            if (filename == null || "".equals(filename)) {
	                filename = "image";
	                ext = ".jpg";
	            }
	        }
	        
	        File dir;
	        // API 8 added getExternalStoragePublicDirectory; older releases build the same
	        // Pictures path by hand from the storage root.
	        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO) {
	            dir = new File(android.os.Environment.getExternalStoragePublicDirectory(
	            	android.os.Environment.DIRECTORY_PICTURES), File.separator + "Bird Wallpaper");
	        } else {
	            dir = new File(android.os.Environment.getExternalStorageDirectory() + File.separator + "Pictures" + File.separator + "Bird Wallpaper");
	        }
	        // Creates the folder and any missing parents on first use.
	        if (!dir.exists()) {
	            dir.mkdirs();
	        }

	        // Copy the file out to the file system...
	        String dirPath = dir.getAbsolutePath();
	        String fileUrl = null;
	        if (dirPath != null) {
	            fileUrl = uniqueFileUrl(dirPath, filename, ext);
	        }
	        File file = null;
	        Uri fileUri = null;
	        if (fileUrl != null) {
	            fileUri = Uri.parse(fileUrl);
	            if (fileUri != null) {
	                file = new File(fileUri.getPath());
	            }
	        }

	        if (file != null) {
	            try {
	                // openFd gives a descriptor over the asset's bytes inside the package; it
	                // throws for compressed assets, and that IOException lands in the catch below.
	                copyAssetToFile(getResources().getAssets().openFd(photoFile), file);
	                // The scan request is asynchronous, so the MediaStore query in setAsWallpaper
	                // may run before the row exists; that case is handled there by inserting the
	                // row.
	                sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, fileUri));
	            } catch (IOException e) {
	                e.printStackTrace();
	                Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
	            }
	        }
	        
	        return fileUri;
	    }

	    private static String uniqueFileUrl(String baseDirectory, String baseName, String extension) {
	        String name = baseName + extension;
	        int number = 0;

	        File file = new File(baseDirectory, name);
	        while (file.exists()) {
	            number++;
	            name = baseName + number + extension;
	            file = new File(baseDirectory, name);
	        }

	        return "file://" + baseDirectory + File.separator + name;
	    }
	    
	    /**
	     * Copies the asset in 8 KB chunks until read returns -1. Both streams are closed in the
	     * finally block. Closing the buffered output is what writes its last bytes, so a failure
	     * while closing is rethrown just like a failure during the copy.
	     */
	    private static void copyAssetToFile(AssetFileDescriptor asset, File file) throws IOException {
	        InputStream is = null;
	        OutputStream os = null;

	        try {
	            byte[] buffer = new byte[8192];
	            int bulkBytesRead;
	            is = new BufferedInputStream(asset.createInputStream());
	            os = new BufferedOutputStream(new FileOutputStream(file));
	            while ((bulkBytesRead = is.read(buffer)) != -1) {
	                os.write(buffer, 0, bulkBytesRead);
	            }
	        } catch (IOException e) {
	            e.printStackTrace();
	            throw e;
	        } finally {
	            try {
	                if (is != null) is.close();
	                if (os != null) os.close();
	            } catch (IOException e) {
	                e.printStackTrace();
	                throw e;
	            }
	        }
	    }
	    
	    /**
	     * Looks up the full-size photo names and returns the asset path under the gallery folder,
	     * or an empty string for a blank entry. The adapter reads thumbnails from a separate
	     * array, so the two arrays must list photos in the same order for positions to match.
	     */
	    private String getPhotoPath(int index) {
	        String[] photoFiles = getResources().getStringArray(R.array.Gallery216650_photo_files);
	        if (!"".equals(photoFiles[index])) {
	            return "Gallery216650/gallery_713650_680484_216650/" + photoFiles[index];
	        }
	        return "";
	    }
	    
	    /**
	     * Nothing happens unless wallpaper support is enabled. The direct branch is for old
	     * devices without chooser support; every other device goes through a file copy and a
	     * system chooser.
	     */
	    private void setAsWallpaper(int index) {
    		if (wallpaperEnabled) {
	    		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.GINGERBREAD && !WallpaperHelper.supportsChooser()) {
	    			String photoFile = getPhotoPath(index);
	    	        if (photoFile != "") {
	    	        	try {
	    	            	// Set before setStream so that the wallpaper-changed broadcast
	    	            	// triggered by the write is recognized by the receiver.
	    	            	wallpaperPending = true;
	    	            	
	    	                InputStream is = getResources().getAssets().open(photoFile);
	    	                try {
	    	                	WallpaperManager.getInstance(this).setStream(is);
	    	                } finally {
	    	                	is.close();
	    	                }
	    	            } 
	    	        	catch (IOException e) {
	    	                // Reset on failure so that a later, unrelated wallpaper change does
	    	                // not show a success toast.
	    	                wallpaperPending = false;
	    	            	Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
	    	            }
	    	        }
	    		}
	    		else {
	    			if (wallpaperEnabled) {
		    	        String photoFile = getPhotoPath(index);
		    	        if (photoFile != "") {
		    	            // The chooser receives a MediaStore content Uri for this external copy
		    	            // rather than the asset itself.
		    	            final Uri imageUri = prepareImageUri(index, wallpaperEnabled);
		    	            Uri uri = null;
		    	            
		    	            final File file = new File(imageUri.getPath());
		    	            
		    	            String filePath = file.getAbsolutePath();
			
		    	            // Looks for an existing MediaStore row whose DATA column equals the
		    	            // absolute path, so that copies the scanner has already indexed are
		    	            // reused.
		    	            Cursor cursor = getContentResolver().query(
		    	                MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
		    	                new String[]{ MediaStore.Images.ImageColumns._ID },
		    	                MediaStore.Images.Media.DATA + "=? ",
		    	                new String[]{filePath}, null);

		    	            if (cursor != null && cursor.moveToFirst()) {
		    	                int idIndex = cursor.getColumnIndex(MediaStore.Images.ImageColumns._ID);
		    	                int id = cursor.getInt(idIndex);
		    	                uri = Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
		    	                        String.valueOf(id));
		    	            } else if (file.exists()) {
		    	                ContentValues values = new ContentValues();
		    	                values.put(MediaStore.Images.Media.DATA, filePath);
		    	                uri = getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);

		    	            }
		    	            if (cursor != null) {
		    	                cursor.close();
		    	            }
		    	            
			                if (uri != null) {
			                    // ACTION_ATTACH_DATA with an image type lets wallpaper or contact
			                    // apps offer to use the picture; the grant flags let the chosen
			                    // app open the content Uri.
			                    Intent shareIntent = new Intent(Intent.ACTION_ATTACH_DATA);
			                    shareIntent.setDataAndType(uri, "image/*");
			                    shareIntent.putExtra("mimeType", "image/*");
			                    shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
		
			                    Intent shareChooserIntent = Intent.createChooser(shareIntent, getString(R.string.set_as_chooser_title));
			                    // NEW_TASK lets the chosen app run in its own task.
			                    shareChooserIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			                    
			                    try { startActivity(shareChooserIntent); }
			                    catch (ActivityNotFoundException e) {
			                        // With no app to handle the chooser, the helper's fallback is
			                        // shown when it has one; otherwise the asset is written
			                        // directly with WallpaperManager, as in the old-device branch.
			                        if (WallpaperHelper.hasFallback())
			                            WallpaperHelper.showFallback(this);
			                        else {
			                        	try {
				                        	if (photoFile != "") {
				                        		try {
					                            	wallpaperPending = true;
					            	                InputStream is = getResources().getAssets().open(photoFile);
					            	                try {
					            	                	WallpaperManager.getInstance(this).setStream(is);
					            	                } finally {
					            	                	is.close();
					            	                }
						                    	} catch (IOException ie) {
						                            wallpaperPending = false;
						                        	Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
						                        }
				                        	}
			                        	} catch (NullPointerException npe) {
			                        		// ignored
			                        	}
			                        }
			                    }
			                }
		    	        }
		    		}
	    		}
    		}
        }

		/**
		 * -1 means the id has not been loaded yet; onCreate fills it from ConfigLoader once.
		 */
		int appId = -1;
	
		private int selectedIndex = -1;
	
		PhotoAdapter adapter;
		protected RecyclerView recyclerView;
		protected RecyclerView.LayoutManager layoutManager;
	
	
	    /**
	     * 1 selects a grid with spacing; 0 and any other value select a single-column list.
	     */
	    private static final int DEFAULT_LAYOUT_TYPE = 1;
		private static boolean shareEnabled = true;
		/**
		 * Static and evaluated once when the class loads; the static nested view holder also reads
		 * it to decide which context menu entries to add.
		 */
		private static boolean wallpaperEnabled = !DeviceCheck.isWallpaperUnsupported();
	
		/**
		 * Shared by all instances; isFeatureEnabled asks it about the "none" key.
		 */
		private static MivorioActivity.FeatureFlags featureFlags = new MivorioActivity.FeatureFlags();
	
		/**
		 * itemWidth and spanCount are computed in onCreate from the display size; itemWidth
		 * becomes the square thumbnail size.
		 */
		private int itemWidth = 0;
		private int spanCount = 0;
		private int layoutType = DEFAULT_LAYOUT_TYPE;
	
	
		@Override
	    protected final String getScreenName() {
	    	return "Photo Index";
	    }
	
	    @Override
	    protected final void setContentLayout() {
	        setContentView(R.layout.photo_index_main);
	    }
	
	    @Override
	    protected final boolean isFeatureEnabled() {
	        return featureFlags.isEnabled(this, "none");
	    }
	    
	    @Override
	    protected final boolean isDrawerEnabled() {
	    	return false;
	    }
	
	    @Override
	    public final String[] getActivityClassNames() {
	        return getResources().getStringArray(R.array.activity_000_classes);
	    }
	
		@Override
		protected final String getActivityTitle() {
			return getString(R.string.Gallery216650_activity_title);
		}
	
		@Override
		public final void loadContentAds() {
			super.loadContentAds();
			
			LinearLayout layout = (LinearLayout) findViewById(R.id.contentAdLayout); 
			AdHelper.loadAds(this, layout);
		}
	
	    @Override
		public void onCreate(Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);
			
			// The receiver is registered before any views are built; onDestroy removes it.
			IntentFilter intentFilter = new IntentFilter(Intent.ACTION_WALLPAPER_CHANGED);
            // Register for wallpaper change broadcasts
            registerReceiver(wallpaperReceiver, intentFilter);
            
			if (appId == -1) {
				appId = ConfigLoader.getAppId(this);
			}
	
			initViews();
			
			recyclerView = (RecyclerView) findViewById(R.id.recycler);
			
			if (recyclerView != null) {
					
				WindowManager wm = (WindowManager) getSystemService(WINDOW_SERVICE);
				Display display = wm.getDefaultDisplay();
				
				int maxColumns = 3;
			
				// Cells start at a third of the shorter screen side, and the span count is rounded
				// up so the cells fill the width. Example: 1000x1920 gives min(333,640)=333,
				// 1000/333=3, 3<3.003 so the span becomes 4. For 1080x1920 the width is 360 and
				// the span stays 3.
				itemWidth = Math.min(display.getWidth()/maxColumns, display.getHeight()/maxColumns);
				spanCount = display.getWidth()/itemWidth;		
				double width = (double)display.getWidth();
				if (spanCount < width / (double)itemWidth) {
					spanCount++;
				}
				// Cell width is recomputed from the final span: 1000/4=250, so four cells fill the
				// row, give or take the integer remainder.
				itemWidth = display.getWidth() / spanCount;
					
				recyclerView.setHasFixedSize(true);
						
				switch (layoutType) {
					case 0:
				        layoutManager = new LinearLayoutManager(this);
						break;
					case 1:
				        layoutManager = new GridLayoutManager(this, spanCount);
						break;
					default:
				        layoutManager = new LinearLayoutManager(this);
						break;
				}	
				recyclerView.setLayoutManager(layoutManager);
				
				// The adapter gets the cell width for square thumbnails and this activity as its
				// tap listener.
				adapter = new PhotoAdapter(this, itemWidth, this);
						
				
				if (layoutType == 1) {
					// Grid spacing is added only in grid mode; list mode has no decoration.
					RecyclerView.ItemDecoration spacingDecoration = new SpacingDecoration(this, 4.0f);
					recyclerView.addItemDecoration(spacingDecoration);
				}
				recyclerView.setAdapter(adapter);
			
			}	
			
			LinearLayout layout = (LinearLayout) findViewById(R.id.contentAdLayout); 
			AdHelper.loadAds(this, layout);	
		}
		
		@Override
		protected void onStart() {
			super.onStart();
		}
	
		@Override
		protected void onResume() {
			super.onResume();
		}
	
		@Override
		protected void onPause() {
			super.onPause();
		}
	
		@Override
		protected void onStop() {
			super.onStop();
		}
	
		@Override
		public boolean onOptionsItemSelected(MenuItem item) {
	    	
	        return super.onOptionsItemSelected(item);
		}
		
	
	    @Override
	    public void onBackPressed() {
	        // Call super...
	        super.onBackPressed();
	    }
	
	    @Override
	    public final void onItemClick(int position) {
			try {
				// The detail activity is looked up by name; if the class cannot be found, the tap
				// does nothing. The position is passed as "index_position", and CLEAR_TOP reuses
				// an existing instance of that activity.
				Class<?> itemActivityClass = Class.forName("com.mivorio.dev680484.app713650.Gallery216650_Content");
				Intent itemIntent = new Intent(this, itemActivityClass);
				itemIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				itemIntent.putExtra("index_position", position);
		        IntentLauncher.launch(this, itemIntent);
			} catch (ClassNotFoundException e) {
			}
	    }
	
	    /**
	     * Binds thumbnails from the index array; the item count is the length of that array, not
	     * of the full-size array used for wallpaper and sharing.
	     */
	    public static final class PhotoAdapter extends RecyclerView.Adapter<PhotoAdapter.PhotoViewHolder> {
	    	Resources resources;
	    	String[] photoFileNames;
	    	int photoArrayRes = R.array.Gallery216650_photo_index_files;
	        private BitmapLoader bitmapLoader = null;
	        private final LayoutInflater inflater;
			private int itemSize;
			private ItemClickListener clickListener;
	
			public PhotoAdapter(Context context, int itemSize, ItemClickListener clickListener) {
	            this.inflater = LayoutInflater.from(context);
	            this.bitmapLoader = BitmapLoader.create(context);
	        	this.resources = context.getResources();
	            photoFileNames = resources.getStringArray(photoArrayRes);
	            this.itemSize = itemSize;
	            this.clickListener = clickListener;
	        }
	        
	        @Override
	        public final PhotoViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
	            View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.index_grid_entry, viewGroup, false);
	            PhotoViewHolder holder = new PhotoViewHolder(view, itemSize, clickListener);
	            return holder;
	        }
	
	        @Override
	        public final void onBindViewHolder(PhotoViewHolder holder, int position) {
	            if( holder != null ) {
	   	            if (holder.thumbnail != null) {        	
	   		            String photoPath = null;
	   	                photoPath = "Gallery216650/gallery_713650_680484_216650/" + photoFileNames[position];
	   	                
	   	                ImageLoadTask loadTask = new ImageLoadTask(holder.thumbnail, photoPath);
	   	                
	   	                // The tag records the path this recycled view now wants. When load returns
	   	                // a drawable at once it is shown and the tag is cleared; when it returns
	   	                // null, nothing is set here and the tag stays.
	   	                holder.thumbnail.setTag(photoPath);
	   	                
	   	                BitmapDrawable imageDrawable = this.bitmapLoader.load(photoPath, loadTask);
	   	                if (imageDrawable != null) {
	   	                    holder.thumbnail.setImageDrawable(imageDrawable);
	   	                    holder.thumbnail.setTag(null);
	   	                } 
	   	            }
	            }
	        }
	        
	        @Override
	        public final int getItemCount() {
	            return this.photoFileNames.length;
	        }
	
	        public static final class PhotoViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener, 
	        	View.OnCreateContextMenuListener {    	
	        	
	        	ImageView thumbnail = null;
	        	private ItemClickListener clickListener = null;
	
	            public PhotoViewHolder(View itemView, int itemSize, ItemClickListener clickListener) {
	                super(itemView);
	            
	                this.clickListener = clickListener;
	                
	        	    itemView.setOnClickListener(this);
	        	    
	                // A context menu listener is attached only if at least one menu entry could
	                // appear.
	                if (wallpaperEnabled||shareEnabled)
	        	      itemView.setOnCreateContextMenuListener(this);
	        	    	
	        	    thumbnail = (ImageView)itemView.findViewById(R.id.thumbnail);    	
	        	    if (thumbnail != null) {
	        	    	thumbnail.setLayoutParams(new LinearLayout.LayoutParams(itemSize, itemSize));
	        	    }
	            }
	            	
	            @Override
	        	public final void onClick(View view) {
	            	if (clickListener != null) {
	            		// getAdapterPosition can be RecyclerView.NO_POSITION (-1) while the layout
	            		// is changing; that value is passed on unchanged.
	            		int position = getAdapterPosition();
	            		clickListener.onItemClick(position);
	                }
	            }
	            
	            @Override
	            public final void onCreateContextMenu(ContextMenu contextMenu, View view, ContextMenu.ContextMenuInfo contextMenuInfo) {
	            	// The position becomes the item id and the group marks the action (1
	            	// wallpaper, 3 share); onContextItemSelected decodes both.
	            	int position = getAdapterPosition();
	            	contextMenu.setHeaderTitle(R.string.photo_context_menu_title);
	            	
	            	if (wallpaperEnabled)
	            	contextMenu.add(1, position, 0, R.string.photo_context_menu_wallpaper);
	            	
	            	if (shareEnabled)
	            		contextMenu.add(3, position, 0, R.string.photo_context_menu_share);
	            }
	            
	        }
	    }
	    
	    /**
	     * Set to 2 before permission is requested; onRequestPermissionsResult only continues for
	     * code 2, so the two must match.
	     */
	    int permissionRequestCode;
	
	    @Override
	    public boolean onContextItemSelected(MenuItem item) {
	        final int position = item.getItemId();
	        String photoFile;
	        Intent shareIntent;
	        // -1 is the no-position value from the view holder, so there is no photo to act on.
	        if (position == -1) {
	            return super.onContextItemSelected(item);
	        }
	        switch (item.getGroupId()) {
	            case 1://Set Wallpaper
	            
	            	if (wallpaperEnabled) {
	            		{
	                		this.permissionRequestCode = 2;
	                		// The position is kept because the permission result arrives later in
	                		// a separate callback that has no menu item.
	                		this.pendingPosition = position;
	                		
	            			int writePermission = ContextCompat.checkSelfPermission(this, android.Manifest.permission.WRITE_EXTERNAL_STORAGE);
	
		                	if (writePermission != PackageManager.PERMISSION_GRANTED) {
	        	            	/*
	        	            	 * Request permission WRITE_EXTERNAL_STORAGE if it hasn't been granted
	        	            	 */
	        	            	if (ActivityCompat.shouldShowRequestPermissionRationale(this, android.Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
	        	            	    // Provide an additional rationale to the user. This would happen if the user denied the
	        	            	    // request previously, but didn't check the "Don't ask again" checkbox.
	        	            		
	        	            		String message = getString(R.string.file_save_permission_request);
	       	    				 	// One listener serves both buttons; only the positive button
	       	    				 	// requests the permission, and cancel leaves the request
	       	    				 	// pending with nothing done.
	       	    				 	DialogInterface.OnClickListener listenerPositive = new DialogInterface.OnClickListener() {
	       	    				                @Override
	       	    				                public final void onClick(DialogInterface dialog, int which) {
	       	    				                    switch (which){
	       	    				                        case DialogInterface.BUTTON_POSITIVE:
	       	    				                        	ActivityCompat.requestPermissions(Gallery216650.this,
	       	    		        	            		                  new String[]{android.Manifest.permission.WRITE_EXTERNAL_STORAGE},
	       	    		        	            		                  Gallery216650.this.permissionRequestCode);
	       	    				                            break;
	
	       	    				                        case DialogInterface.BUTTON_NEGATIVE:
	       	    				                            break;
	       	    				                    }
	       	    				                }
	       	    				        };
	
	       	    				    AlertDialog alertDialog = new AlertDialog.Builder(this)
	       	    				        .setMessage(message)
	       	    				        .setPositiveButton(android.R.string.ok, listenerPositive)
	       	    				        .setNegativeButton(android.R.string.cancel, listenerPositive)
	       	    				        .create();
	       	    				    alertDialog.show();
	        	            	} else {
	        	            	    // WRITE_EXTERNAL_STORAGE has not been granted yet. Request it directly.
	        	            	    ActivityCompat.requestPermissions(this,
	        	            	                                      new String[]{android.Manifest.permission.WRITE_EXTERNAL_STORAGE},
	        	            	                                      2);
	        	            	}
		                	}
		                	else
		                	{
		                		// When permission is already granted, the wallpaper is set at once
		                		// with no callback.
		                		setAsWallpaper(pendingPosition);
		                	}
	            		}
	            	}   	
	            	
	                break;
	            // Group 2 does nothing but still counts as handled and returns true.
	            case 2:
	                break;
	            // Shares the asset through the app's file provider by adding the asset path to its
	            // content Uri, wrapped in a chooser. A blank array entry leaves shareIntent null,
	            // so nothing is started.
	            case 3://Share
	            	if (shareEnabled) {
	                	shareIntent = null;
	            		if (shareEnabled) {  
		            		shareIntent = new Intent(Intent.ACTION_SEND);
		                    shareIntent.setType("image/jpeg");
		                    photoFile = getPhotoPath(position);
		                    
		                    if (photoFile != "") {
		                    	shareIntent.putExtra(android.content.Intent.EXTRA_STREAM, android.net.Uri.parse(
			            				"content://com.mivorio.dev680484.app713650.provider.FileAssetProvider/" + photoFile));
		                    	shareIntent = Intent.createChooser(shareIntent, this.getString(R.string.share_using));
		                    } else {
		                    	shareIntent = null;
		                    }
	            		}
	            		if (shareIntent != null) {
		                	startActivity(shareIntent);
	            		}
	            	}
	                break;
	            default:
	                return super.onContextItemSelected(item);
	        }
	        return true;
	    }
	    
	    
	    /**
	     * Holds the menu position between a permission request and its result.
	     */
	    private int pendingPosition;
	    
	
		@Override
		public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		    // Only code 2 belongs to the wallpaper flow; other request codes go to the superclass.
		    if (requestCode != 2) {
		        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		        return;
		    }
	
		    // An empty grantResults array means the request was interrupted; that case and a
		    // denial both leave the wallpaper unchanged.
		    if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
		        // we have permission, continue with setting the wallpaper
	            setAsWallpaper(pendingPosition);
		    }
		}
		
	    
	
	    @Override
	    public boolean onCreateOptionsMenu(Menu menu) 
	    {
	    	return super.onCreateOptionsMenu(menu);
	    }
	
		@Override
		public void onDestroy() {
			super.onDestroy();
			
			// Pairs with the registration in onCreate.
			unregisterReceiver(wallpaperReceiver);
		}
    
}
