/*
 * Shows a bundled set of photos, stored as assets, in a swipeable pager, with options to toggle
 * captions, share the current photo or set it as wallpaper. Photo file names come from a string
 * array and are turned into asset paths under a fixed prefix. PhotoPagerAdapter builds one
 * PhotoViewerFragment per page and keeps weak references to live pages, so a caption toggle can
 * reach them. Setting a wallpaper goes through requestStoragePermission, then applyWallpaper, then
 * either a direct WallpaperManager call or an ATTACH_DATA chooser on a copy in the public pictures
 * folder. The wallpaperPending flag is shared with WallpaperReceiver, which confirms the change
 * with a toast. The caption state survives recreation under the "CaptionState" bundle key.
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
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.util.TypedValue;
import android.view.ContextMenu;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.Toast;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;

public class Gallery216650_Content extends MivorioActivity
    implements ViewPager.OnPageChangeListener
{
    /**
     * Provides one page per entry in the photo files array. fragmentRefs maps each page position
     * to a weak reference to the fragment shown there, so the activity can reach live pages
     * without keeping destroyed ones in memory.
     */
    public final class PhotoPagerAdapter extends FragmentStatePagerAdapter
    {

        @Override
        public final void destroyItem(ViewGroup viewgroup, int i, Object obj)
        {
            super.destroyItem(viewgroup, i, obj);
            // Clearing the reference makes a later lookup for this position return null instead of
            // a detached fragment. The map entry itself is kept.
            WeakReference<Fragment> weakreference = fragmentRefs.get(Integer.valueOf(i));
            if (weakreference != null)
                weakreference.clear();
        }

        @Override
        public final int getCount()
        {
            // The count is read again on every call. getItem indexes the titles and captions
            // arrays by the same position, so those arrays need at least this many entries.
            return getResources().getStringArray(R.array.Gallery216650_photo_files).length;
        }

        @Override
        public final Fragment getItem(int i)
        {
            Resources resources = getResources();
            Object obj = null;
            // If resources or any of the three arrays is missing, the page gets a null fragment.
            // Otherwise the same position picks the file, title and caption, and the file name is
            // prefixed with the asset folder.
            if (resources != null)
            {
                String photoFiles[] = resources.getStringArray(R.array.Gallery216650_photo_files);
                String titles[] = resources.getStringArray(R.array.Gallery216650_photo_titles);
                String captions[] = resources.getStringArray(R.array.Gallery216650_photo_captions);
                obj = null;
                if (photoFiles != null)
                {
                    obj = null;
                    if (titles != null)
                    {
                        obj = null;
                        if (captions != null)
                            obj = PhotoViewerFragment.newInstance("Gallery216650/gallery_713650_680484_216650/" + photoFiles[i], titles[i], captions[i], showCaptions, bitmapLoader);
                    }
                }
            }
            return ((Fragment) (obj));
        }

        @Override
        public final Object instantiateItem(ViewGroup viewgroup, int i)
        {
            // The base class may hand back a fragment the FragmentManager already holds, without
            // calling getItem. For that reason the weak reference is refreshed here and not in
            // getItem.
            Object obj = super.instantiateItem(viewgroup, i);
            if (obj != null)
            {
                PhotoViewerFragment photoviewerfragment = (PhotoViewerFragment)obj;
                WeakReference<Fragment> weakreference = fragmentRefs.get(Integer.valueOf(i));
                if (weakreference != null)
                    weakreference.clear();
                // Replacing the previous reference keeps exactly one entry per position.
                fragmentRefs.put(Integer.valueOf(i), new WeakReference<Fragment>(photoviewerfragment));
            }
            return obj;
        }

        /**
         * Keyed by page position. A value may have been cleared or garbage-collected, so readers
         * must check get() for null.
         */
        Map<Integer, WeakReference<Fragment>> fragmentRefs;

        public PhotoPagerAdapter(FragmentManager fragmentmanager)
        {
            super(fragmentmanager);
            fragmentRefs = new HashMap<Integer, WeakReference<Fragment>>();
        }
    }


    /**
     * The feature flags are fixed here. Only wallpaper support depends on the device check.
     * bitmapLoader stays null until onCreate creates it from the activity.
     */
    public Gallery216650_Content()
    {
        appId = -1;
        startAtIndexPosition = true;
        wallpaperEnabled = !DeviceCheck.isWallpaperUnsupported();
        shareEnabled = true;
        captionsEnabled = true;
        wallpaperReceiver = new WallpaperReceiver();
        wallpaperPending = false;
        // On a fresh start, captions begin shown because captionsEnabled is true here; onCreate
        // replaces this with the saved state when there is one.
        showCaptions = captionsEnabled;
        bitmapLoader = null;
    }

    // Copies the photo asset into the public pictures folder and returns its file:// URI.
    private Uri prepareImageUri(int i, boolean flag)
    {
        // getPhotoFilePath gives an empty string for an index out of range or a blank entry, and
        // then this method returns null.
        String s = getPhotoFilePath(i);
        File file = null;
        if (s != "")
        {
            Uri uri1 = Uri.parse(s);
            if (uri1 != null)
            {
                String s1 = uri1.getLastPathSegment();
                // The extension is everything from the last dot, e.g. "owl.png" gives ".png".
                String s2 = s1.substring(s1.lastIndexOf("."));
                String s3;
                // With the flag set, the copy is named "wallpaper" plus the asset's extension, so
                // "owl.png" becomes "wallpaper.png", or "wallpaper1.png" if that name is taken.
                if (flag)
                    if (s1 != null && !"".equals(s1))
                    {
                        s2 = s1.substring(s1.lastIndexOf("."));
                        s3 = "wallpaper";
                    } else
                    {
                        s3 = "wallpaper";
                        s2 = ".jpg";
                    }
                else
                if (s1 != null && !"".equals(s1))
                {
                    s3 = s1;
                } else
                {
                    s3 = "image";
                    s2 = ".jpg";
                }
                File file1;
                // From FROYO on, the public pictures directory comes from the platform. Earlier
                // versions build the same layout by hand under the external storage root. Both
                // branches end in the same named subfolder.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO)
                    file1 = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), (new StringBuilder()).append(File.separator).append("Bird Wallpaper").toString());
                else
                    file1 = new File((new StringBuilder()).append(Environment.getExternalStorageDirectory()).append(File.separator).append("Pictures").append(File.separator).append("Bird Wallpaper").toString());
                // The folder and its parents are created before the free-name search, which only
                // checks for existing files.
                if (!file1.exists())
                    file1.mkdirs();
                String s4 = file1.getAbsolutePath();
                if (s4 != null)
                    s4 = uniqueFileUrl(s4, s3, s2);
                Uri uri;
                if (s4 != null)
                {
                    uri = Uri.parse(s4);
                    if (uri != null)
                        file = new File(uri.getPath());
                } else
                {
                    uri = null;
                }
                if (file != null)
                    try
                    {
                        // openFd reads only assets stored uncompressed; otherwise it throws, and
                        // the catch below tells the user and still returns the target URI
                        // without a copied file.
                        AssetFileDescriptor assetfiledescriptor = getResources().getAssets().openFd(s);
                        copyAssetToFile(assetfiledescriptor, file);
                        // Asks the media scanner to index the new copy so it can show up in the
                        // device's media store.
                        sendBroadcast(new Intent("android.intent.action.MEDIA_SCANNER_SCAN_FILE", uri));
                        return uri;
                    }
                    catch (IOException ioexception)
                    {
                        ioexception.printStackTrace();
                        Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                        return uri;
                    }
                // Reached only when no target File could be built. The returned uri may then be
                // null.
                return uri;
            }
        }
        return null;
    }

    // Returns a file:// URL for a name that does not exist yet in the directory.
    private static String uniqueFileUrl(String baseDirectory, String baseName, String extension)
    {
        String name = baseName + extension;
        File file = new File(baseDirectory, name);
        int number = 0;
        for (; file.exists(); file = new File(baseDirectory, name))
        {
            number++;
            name = baseName + number + extension;
        }

        return "file://" + baseDirectory + File.separator + name;
    }

    /**
     * Sets the caption state on one page. instantiateItem returns the fragment already held for
     * that position, or creates one through getItem. The bounds check skips positions such as the
     * one past the last page, which onPageScrolled can pass.
     */
    private void applyFragmentState(int position, boolean visible, boolean animate)
    {
        if (position >= 0 && position < adapter.getCount())
        {
            PhotoViewerFragment photoviewerfragment = (PhotoViewerFragment)adapter.instantiateItem(viewPager, position);
            if (photoviewerfragment != null)
                photoviewerfragment.setCaptionVisible(visible, animate);
        }
    }

    /**
     * Copies the asset in 8192-byte chunks until read returns -1. Errors are printed and rethrown,
     * so the catch in prepareImageUri shows the failure toast. Both streams are closed in the
     * finally block, input first.
     */
    private static void copyAssetToFile(AssetFileDescriptor assetfiledescriptor, File file)
        throws IOException
    {
        InputStream inputstream = null;
        OutputStream outputstream = null;
        try
        {
            byte abyte0[] = new byte[8192];
            inputstream = new BufferedInputStream(assetfiledescriptor.createInputStream());
            outputstream = new BufferedOutputStream(new FileOutputStream(file));
            do
            {
                int i = inputstream.read(abyte0);
                if (i == -1)
                    break;
                outputstream.write(abyte0, 0, i);
            } while (true);
        }
        catch (IOException ioexception)
        {
            ioexception.printStackTrace();
            throw ioexception;
        }
        finally
        {
            try
            {
                if (inputstream != null)
                    inputstream.close();
                if (outputstream != null)
                    outputstream.close();
            }
            catch (IOException ioexception1)
            {
                ioexception1.printStackTrace();
                throw ioexception1;
            }
        }
    }

    // Copies the photo into internal storage and builds a SEND intent for it.
    private Intent createShareIntent(int i)
    {
        if (shareEnabled)
        {
            // Receivers see a generic image type, whatever the real extension is.
            Intent intent = new Intent("android.intent.action.SEND");
            intent.setType("image/*");
            String s = getPhotoFilePath(i);
            if (s != "")
            {
                // The copy keeps the asset's extension, and its name is the current time in
                // milliseconds, so a time of 123456 ms with ".jpg" gives "123456.jpg" in the app's
                // internal files directory.
                String s1 = s.substring(s.lastIndexOf("."));
                File file = new File(getFilesDir(), (new StringBuilder()).append(System.currentTimeMillis()).append(s1).toString());
                InputStream inputstream = null;
                FileOutputStream fileoutputstream = null;
                try
                {
                    inputstream = getAssets().open(s);
                    byte abyte0[] = new byte[1024];
                    fileoutputstream = new FileOutputStream(file);
                    do
                    {
                        int j = inputstream.read(abyte0, 0, 1024);
                        // Stops when read returns 0 or -1. A zero-length asset therefore gives an
                        // empty copy.
                        if (j <= 0)
                            break;
                        fileoutputstream.write(abyte0, 0, j);
                    } while (true);
                    fileoutputstream.close();
                    inputstream.close();
                    // Internal files are private to the app, so the copy is exposed as a content
                    // URI under the authority "<package>.provider". The read grant below lets the
                    // receiving app open it.
                    Uri uri = FileProviderWrapper.getUriForFile(getApplicationContext(), (new StringBuilder()).append(getPackageName()).append(".provider").toString(), file);
                    intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    intent.putExtra("android.intent.extra.STREAM", uri);
                    return intent;
                }
                catch (Exception exception)
                {
                    // Any failure closes what was opened and returns null, and callers then start
                    // nothing.
                    try
                    {
                        if (fileoutputstream != null)
                            fileoutputstream.close();
                        if (inputstream != null)
                            inputstream.close();
                    }
                    catch (IOException ioexception) { }
                    return null;
                }
            }
        }
        return null;
    }

    /**
     * Wraps the share intent in a chooser titled with share_using. If the copy fails, null is
     * passed through and the callers start nothing.
     */
    private Intent createShareChooser(int i)
    {
        if (shareEnabled)
        {
            Intent intent = createShareIntent(i);
            if (intent != null)
                return Intent.createChooser(intent, getString(R.string.share_using));
        }
        return null;
    }

    /**
     * Builds the asset path for a page index. An index out of range or a blank array entry gives
     * an empty string, which every caller checks before opening the asset.
     */
    private String getPhotoFilePath(int i)
    {
        String photoFiles[] = getResources().getStringArray(R.array.Gallery216650_photo_files);
        if (i >= 0 && i < photoFiles.length && !"".equals(photoFiles[i]))
        {
            return "Gallery216650/gallery_713650_680484_216650/" + photoFiles[i];
        } else
        {
            return "";
        }
    }


    /**
     * Takes one of two paths. Before GINGERBREAD, and only when WallpaperHelper.prefersChooser is
     * false, the asset is streamed straight into WallpaperManager. Otherwise the image is copied
     * out, registered in the media store and offered to other apps through an ATTACH_DATA chooser.
     */
    private void applyWallpaper(int i)
    {
        if (wallpaperEnabled)
        {
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.GINGERBREAD && !WallpaperHelper.prefersChooser())
            {
                String s = getPhotoFilePath(i);
                if (s != "")
                {
                    try
                    {
                        // The flag is set before setStream, so the next WALLPAPER_CHANGED
                        // broadcast makes WallpaperReceiver show the success toast. It is cleared
                        // on failure, so a later unrelated change shows nothing.
                        wallpaperPending = true;
                        InputStream inputstream = getResources().getAssets().open(s);
                        try
                        {
                            WallpaperManager.getInstance(this).setStream(inputstream);
                        }
                        finally
                        {
                            inputstream.close();
                        }
                        return;
                    }
                    catch (IOException ioexception)
                    {
                        wallpaperPending = false;
                        Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                        return;
                    }
                }
                return;
            }
            if (wallpaperEnabled)
            {
                String s = getPhotoFilePath(i);
                if (s != "")
                {
                    // wallpaperEnabled is true here, so the copy gets the "wallpaper" base name.
                    Uri uri = prepareImageUri(i, wallpaperEnabled);
                    // The copy's absolute path is matched against the media store's _data column
                    // to find an existing row.
                    File file = new File(uri.getPath());
                    String s1 = file.getAbsolutePath();
                    Cursor cursor = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, new String[] {
                        "_id"
                    }, "_data=? ", new String[] {
                        s1
                    }, null);
                    Uri uri1;
                    // Reuse the existing media store entry or register the copied file.
                    if (cursor != null && cursor.moveToFirst())
                    {
                        int j = cursor.getInt(cursor.getColumnIndex("_id"));
                        // For example, _id 42 gives MediaStore.Images.Media.EXTERNAL_CONTENT_URI
                        // with "/42" appended.
                        uri1 = Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, String.valueOf(j));
                    } else
                    if (file.exists())
                    {
                        ContentValues contentvalues = new ContentValues();
                        contentvalues.put("_data", s1);
                        // Registers the copied file by its path. If the insert returns null, no
                        // chooser is started.
                        uri1 = getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, contentvalues);
                    } else
                    {
                        uri1 = null;
                    }
                    if (cursor != null)
                        cursor.close();
                    if (uri1 != null)
                    {
                        // ATTACH_DATA lets the user pick an app that uses the image, for example
                        // as a wallpaper. The read and write grants let the chosen app open the
                        // media URI. The chooser itself is started with NEW_TASK.
                        Intent intent = new Intent("android.intent.action.ATTACH_DATA");
                        intent.setDataAndType(uri1, "image/*");
                        intent.putExtra("mimeType", "image/*");
                        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                        Intent chooser = Intent.createChooser(intent, getString(R.string.set_as_chooser_title));
                        chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        try
                        {
                            startActivity(chooser);
                            return;
                        }
                        catch (ActivityNotFoundException activitynotfoundexception)
                        {
                            // If WallpaperHelper has a fallback, it is shown instead of setting
                            // the wallpaper directly.
                            if (WallpaperHelper.hasFallback())
                            {
                                WallpaperHelper.showFallback(this);
                                return;
                            }
                            // No activity handles the chooser: set the wallpaper directly.
                            try
                            {
                                if (s != "")
                                {
                                    try
                                    {
                                        wallpaperPending = true;
                                        InputStream inputstream = getResources().getAssets().open(s);
                                        try
                                        {
                                            WallpaperManager.getInstance(this).setStream(inputstream);
                                        }
                                        finally
                                        {
                                            inputstream.close();
                                        }
                                        return;
                                    }
                                    catch (IOException ioexception)
                                    {
                                        wallpaperPending = false;
                                        Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                                        return;
                                    }
                                }
                                return;
                            }
                            catch (NullPointerException nullpointerexception)
                            {
                                return;
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Request code 2 matches the case handled in onRequestPermissionsResult. If the permission is
     * already granted, the wallpaper is applied at once for the current page. Otherwise it is
     * applied later from onRequestPermissionsResult, either after the rationale dialog or after
     * the plain request.
     */
    private void requestStoragePermission()
    {
        permissionRequestCode = 2;
        if (ContextCompat.checkSelfPermission(this, android.Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED)
        {
            if (ActivityCompat.shouldShowRequestPermissionRationale(this, android.Manifest.permission.WRITE_EXTERNAL_STORAGE))
            {
                String s = getString(R.string.file_save_permission_request);
                DialogInterface.OnClickListener onclicklistener = new DialogInterface.OnClickListener() {

                    @Override
                    public final void onClick(DialogInterface dialoginterface, int i)
                    {
                        // Any other button closes the dialog without asking for the permission.
                        if (i != DialogInterface.BUTTON_POSITIVE)
                            return;
                        ActivityCompat.requestPermissions(Gallery216650_Content.this, new String[] {
                            android.Manifest.permission.WRITE_EXTERNAL_STORAGE
                        }, permissionRequestCode);
                    }
                };
                (new AlertDialog.Builder(this)).setMessage(s).setPositiveButton(android.R.string.ok, onclicklistener).setNegativeButton(android.R.string.cancel, onclicklistener).create().show();
                return;
            }
            // The literal 2 is the same value that permissionRequestCode was just given.
            ActivityCompat.requestPermissions(this, new String[] {
                android.Manifest.permission.WRITE_EXTERNAL_STORAGE
            }, 2);
            return;
        }
        applyWallpaper(viewPager.getCurrentItem());
    }

    @Override
    public final void onPageScrollStateChanged(int i)
    {
    }

    @Override
    public final void onPageScrolled(int i, float f, int j)
    {
        // Both the page being left and the one coming into view get the current caption state
        // without animation, so dragging from page 3 updates pages 3 and 4.
        applyFragmentState(i, showCaptions, false);
        applyFragmentState(i + 1, showCaptions, false);
    }

    @Override
    protected final boolean isDrawerEnabled()
    {
        return true;
    }

    @Override
    public final void onPageSelected(int i)
    {
        // A newly selected page picks up a caption toggle made while it was off screen.
        applyFragmentState(i, showCaptions, false);
    }

    @Override
    public final String[] getActivityClassNames()
    {
        return getResources().getStringArray(R.array.activity_000_classes);
    }

    @Override
    protected final String getContentType()
    {
        return "Photo";
    }

    @Override
    protected final String getActivityTitle()
    {
        return getString(R.string.Gallery216650_activity_title);
    }

    @Override
    protected final boolean isNoneMode()
    {
        // Delegates to the shared static ModeMatcher with the mode name "none".
        return modeMatcher.matches(this, "none");
    }

    @Override
    protected final void setContentLayout()
    {
        setContentView(R.layout.photo_main);
    }

    // Detail screens with an unpinned style use the pinned variant here.
    @Override
    public final int getThemeResId()
    {
        int i = super.getThemeResId();
        if (i == R.style.DetailOverrides_UnpinnedWithBackgroundImage)
            return R.style.DetailOverrides_PinnedWithBackgroundImage;
        // Any other theme id is returned unchanged.
        return i == R.style.DetailOverrides_UnpinnedNoImage ? R.style.DetailOverrides_PinnedNoImage : i;
    }

    @Override
    public final void loadContentAds()
    {
        super.loadContentAds();
        // onCreate also loads an ad into the same layout with the same placement.
        AdHelper.loadAd(this, (LinearLayout)findViewById(R.id.contentAdLayout), AdConfig.Placement.CONTENT);
    }

    @Override
    public void onBackPressed()
    {
        super.onBackPressed();
    }

    @Override
    public boolean onContextItemSelected(MenuItem menuitem)
    {
        // The action applies to the page currently shown, not to the view the menu was opened on.
        int i = viewPager.getCurrentItem();
        if (i != -1)
        {
            // Group ids match those added in onCreateContextMenu: 1 is wallpaper and 3 is share.
            // Group 2 is consumed without doing anything, and unknown groups go to the superclass.
            switch (menuitem.getGroupId())
            {
            case 1:
                if (wallpaperEnabled)
                    requestStoragePermission();
                break;

            case 2:
                break;

            case 3:
                if (shareEnabled)
                {
                    Intent intent = createShareChooser(i);
                    if (intent != null)
                        startActivity(intent);
                }
                break;

            default:
                return super.onContextItemSelected(menuitem);
            }
            return true;
        } else
        {
            return super.onContextItemSelected(menuitem);
        }
    }

    @Override
    public void onCreate(Bundle bundle)
    {
        super.onCreate(bundle);
        setupActivity();
        // A saved state defaults to true when the key is missing; a fresh start uses
        // captionsEnabled.
        showCaptions = bundle != null ? bundle.getBoolean("CaptionState", true) : captionsEnabled;
        // The loader is created before the adapter is attached, so the fragments built by getItem
        // receive a non-null loader.
        bitmapLoader = BitmapLoader.create(this);
        IntentFilter intentfilter = new IntentFilter("android.intent.action.WALLPAPER_CHANGED");
        // Registered here and unregistered in onDestroy, so the receiver listens for the whole
        // life of the activity.
        registerReceiver(wallpaperReceiver, intentfilter);
        adapter = new PhotoPagerAdapter(getSupportFragmentManager());
        viewPager = (PhotoViewPager)findViewById(R.id.pager);
        // 16dp at density 2.0 gives 32 pixels of margin between pages.
        float f = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 16F, getResources().getDisplayMetrics());
        viewPager.setPageMargin((int)f);
        viewPager.setAdapter(adapter);
        viewPager.setOnPageChangeListener(this);
        // The launching intent's "index_position" extra picks the start page, without animation. A
        // missing extra or -1 leaves the pager on page 0.
        if (startAtIndexPosition)
        {
            Bundle extras = getIntent().getExtras();
            int i;
            if (extras != null)
                i = extras.getInt("index_position", -1);
            else
                i = -1;
            if (i != -1)
                viewPager.setCurrentItem(i, false);
        }
        AdHelper.loadAd(this, (LinearLayout)findViewById(R.id.contentAdLayout), AdConfig.Placement.CONTENT);
    }

    @Override
    public void onCreateContextMenu(ContextMenu contextmenu, View view, android.view.ContextMenu.ContextMenuInfo contextmenuinfo)
    {
        super.onCreateContextMenu(contextmenu, view, contextmenuinfo);
        contextmenu.setHeaderTitle(R.string.photo_context_menu_title);
        // Both items have id 0, so onContextItemSelected tells them apart only by group id.
        if (wallpaperEnabled)
            contextmenu.add(1, 0, 0, R.string.photo_context_menu_wallpaper);
        if (shareEnabled)
            contextmenu.add(3, 0, 0, R.string.photo_context_menu_share);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu)
    {
        getMenuInflater().inflate(R.menu.photo_viewer_options_menu, menu);
        if (menu != null)
        {
            // The captions item is tied to captionsEnabled, the same flag that sets the initial
            // caption state.
            if (!captionsEnabled)
                menu.removeItem(R.id.captions);
            if (!wallpaperEnabled)
                menu.removeItem(R.id.set_as_wallpaper);
        }
        if (shareEnabled)
        {
            // Share is added in code with id R.id.share, which onOptionsItemSelected handles.
            MenuItem menuitem = menu.add(0, R.id.share, 0, R.string.options_menu_share);
            if (menuitem != null)
            {
                // Share is kept in the action bar.
                menuitem.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
                if (menuitem != null)
                {
                    menuitem.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
                    menuitem.setIcon(R.drawable.ic_share_black_24dp);
                }
            }
        }
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public void onDestroy()
    {
        super.onDestroy();
        // Pairs with the registerReceiver call in onCreate.
        unregisterReceiver(wallpaperReceiver);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem menuitem)
    {
        // Any id other than captions is dispatched in the switch. Captions falls through to the
        // toggle below.
        int i = menuitem.getItemId();
        if (i != R.id.captions)
        {
            switch (i)
            {
            case R.id.set_as_wallpaper:
                requestStoragePermission();
                return true;

            case R.id.share:
                Intent intent = createShareChooser(viewPager.getCurrentItem());
                if (intent != null)
                    startActivity(intent);
                return true;

            default:
                return super.onOptionsItemSelected(menuitem);
            }
        }
        // The current page is updated with animation. Other live pages are reached through the
        // adapter's weak references and updated without animation. Positions whose fragment is
        // gone get the new state from getItem or from the page listeners when they are shown
        // again.
        showCaptions ^= true;
        int current = viewPager.getCurrentItem();
        applyFragmentState(current, showCaptions, true);
        for (int j = 0; j < adapter.getCount(); j++)
        {
            Fragment fragment = null;
            WeakReference<Fragment> weakreference = adapter.fragmentRefs.get(Integer.valueOf(j));
            if (weakreference != null)
                fragment = weakreference.get();
            PhotoViewerFragment photoviewerfragment = (PhotoViewerFragment)fragment;
            if (j != current && photoviewerfragment != null)
                photoviewerfragment.setCaptionVisible(showCaptions, false);
        }

        return true;
    }

    @Override
    protected void onPause()
    {
        super.onPause();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int grantResults[])
    {
        // Only request code 2, the storage permission request, is handled here. Other codes go to
        // the superclass.
        switch (requestCode)
        {
        default:
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
            return;

        case 2:
            break;
        }
        // An empty result array, as on a cancelled request, or a denial leaves the wallpaper
        // unchanged.
        if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED)
            applyWallpaper(viewPager.getCurrentItem());
    }

    @Override
    protected void onRestoreInstanceState(Bundle bundle)
    {
        // Uses the same key and default as onCreate, so a restored activity keeps its caption
        // state.
        if (bundle != null)
            showCaptions = bundle.getBoolean("CaptionState", true);
        super.onRestoreInstanceState(bundle);
    }

    @Override
    protected void onResume()
    {
        super.onResume();
    }

    @Override
    public void onSaveInstanceState(Bundle bundle)
    {
        super.onSaveInstanceState(bundle);
        // Stored for onCreate and onRestoreInstanceState, which read the same key.
        if (bundle != null)
            bundle.putBoolean("CaptionState", showCaptions);
    }

    @Override
    protected void onStart()
    {
        super.onStart();
    }

    @Override
    protected void onStop()
    {
        super.onStop();
    }

    // Shows a confirmation once the wallpaper set by this screen has changed.
    private final class WallpaperReceiver extends BroadcastReceiver
    {

        @Override
        public final void onReceive(Context context, Intent intent)
        {
            // Only a wallpaper change started by applyWallpaper produces the toast. The flag is
            // cleared, so one toast is shown per attempt.
            if (wallpaperPending)
            {
                Toast.makeText(context, R.string.wallpaper_set_successfully, Toast.LENGTH_LONG).show();
                wallpaperPending = false;
            }
        }

    }


    /**
     * A single static matcher is shared by every instance of this activity.
     */
    private static MivorioActivity.ModeMatcher modeMatcher = new MivorioActivity.ModeMatcher();
    PhotoPagerAdapter adapter;
    int appId;
    private boolean startAtIndexPosition;
    private boolean wallpaperEnabled;
    /**
     * Read inside the rationale dialog's click handler when the permission is requested.
     */
    private int permissionRequestCode;
    PhotoViewPager viewPager;
    private boolean captionsEnabled;
    private BitmapLoader bitmapLoader;
    private boolean shareEnabled;
    private final BroadcastReceiver wallpaperReceiver;
    /**
     * Written by applyWallpaper and read and cleared by WallpaperReceiver.
     */
    private boolean wallpaperPending;
    /**
     * Current caption visibility. It is passed to new fragments, flipped by the captions menu item
     * and saved across recreation.
     */
    private boolean showCaptions;
}
