/*
 * Shows remote images in ImageViews through a two-level memory cache. download first looks in this
 * instance's access-ordered hard cache of up to 25 bitmaps. It then looks in a static
 * soft-reference cache that all instances share and that receives the hard cache's evicted
 * entries. On a miss, a BitmapDownloaderTask fetches the image through
 * BoosterConnect.forceDownloadIcon. While the image loads, the view holds a DownloadedDrawable
 * with a weak link back to its task. Later calls use that link to cancel or skip duplicate
 * downloads, and a finished task uses it to check whether the view still wants its result. Each
 * download call restarts a 30-second timer that then clears both caches.
 */
package kr.co.elmeno.sender;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Handler;
import android.widget.ImageView;

import java.lang.ref.SoftReference;
import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public final class ImageDownloader
{
    /**
     * Idle time in milliseconds before both caches are purged, counted from the latest download
     * call.
     */
    private static final int DELAY_BEFORE_PURGE = 30000;
    /**
     * Most bitmaps the hard cache holds; adding a 26th moves the least recently used entry to the
     * soft cache.
     */
    private static final int HARD_CACHE_CAPACITY = 25;
    /**
     * Static and shared across instances; soft references let the garbage collector reclaim these
     * bitmaps under memory pressure.
     */
    private static final ConcurrentHashMap<String, SoftReference<BitmapHolder>> sSoftBitmapCache;
    /**
     * Locked on itself by the lookup and the task's insert, since lookups run in download while
     * inserts run in onPostExecute.
     */
    private final HashMap<String, Bitmap> hardBitmapCache;
    private final Handler purgeHandler;
    private final Runnable purger;

    static {
        sSoftBitmapCache = new ConcurrentHashMap<String, SoftReference<BitmapHolder>>(12);
    }

    public ImageDownloader() {
        // The final true selects access order, so the eldest entry is the least recently used one
        // rather than the first inserted.
        this.hardBitmapCache = new LinkedHashMap<String, Bitmap>(12, 0.75f, true) {
            @Override
            protected boolean removeEldestEntry(final Map.Entry<String, Bitmap> entry) {
                // Checked after each put: with 26 entries the eldest is moved into the soft cache
                // and dropped here; with 25 or fewer nothing is evicted.
                if (this.size() <= HARD_CACHE_CAPACITY) {
                    return false;
                }
                ImageDownloader.sSoftBitmapCache.put(entry.getKey(), new SoftReference<BitmapHolder>(new BitmapHolder(entry.getValue())));
                return true;
            }
        };
        // A Handler bound to the constructing thread's Looper, so that thread must have one and
        // the purge runs on it.
        this.purgeHandler = new Handler();
        this.purger = new Runnable() {
            @Override
            public void run() {
                clearCache();
            }
        };
    }

    /**
     * Same as the four-argument form with no fallback URL.
     */
    protected void download(final String url, final ImageView imageView, int defaultImageID) {
        this.download(url, imageView, defaultImageID, null);
    }

    protected void download(final String url, final ImageView imageView, final int defaultImageID, final String urlDefault) {
        // 캐쉬 삭제 타이머 리셋.
        this.resetPurgeTimer();

        //여기서 캐쉬를 체크한다.
        final Bitmap bitmap = this.getBitmapFromCache(url);


        // On a hit, the cached bitmap is shown at once; any task on this view for a different URL
        // is cancelled first.
        if (bitmap == null) {
            //캐쉬 안에 없으므로 다운로드를 받는다.
            this.forceDownload(url, imageView, defaultImageID, urlDefault);
        }
        else {
            // 캑쉬에 있는 경우, 다운로드 중에 있다면 해당 다운로드를 취소한다.
            cancelPotentialDownload(url, imageView);
            // 아이콘을 표시한다.
            imageView.setImageBitmap(bitmap);
        }
    }

    private void forceDownload(final String url, final ImageView view, final int defaultImg, final String urlAdvertiserDefault) {
        // 캐쉬가 없으므로 새로 다운 받는다.
        if (url == null) {
            // url 이 없다면 ImageView의 이미지를 비운다.
            view.setImageDrawable(null);
        }
        else if (cancelPotentialDownload(url, view)) {
            final BitmapDownloaderTask task = new BitmapDownloaderTask(view, defaultImg);
            final DownloadedDrawable downloadedDrawable = new DownloadedDrawable(task);
            // The placeholder marks the view as belonging to this task before it starts, so a
            // later call can find and cancel it.
            view.setImageDrawable(downloadedDrawable);
            task.execute(url, urlAdvertiserDefault);
        }
    }

    /**
     * Runs from the purge timer on the handler's thread, and callers may also invoke it directly.
     */
    protected void clearCache() {
        hardBitmapCache.clear();
        sSoftBitmapCache.clear();
    }

    private void resetPurgeTimer() {
        // Removing first keeps only one purge pending, so the 30 s are counted from the latest
        // call.
        this.purgeHandler.removeCallbacks(this.purger);
        this.purgeHandler.postDelayed(this.purger, DELAY_BEFORE_PURGE);
    }

    
    /**
     * True means the caller may start a new download; false means the view already loads this
     * exact URL.
     */
    private static boolean cancelPotentialDownload(final String url, final ImageView imageView) {
        // 해당 url 로 동작중인 스레드가 있는지 체크 한다.
        final BitmapDownloaderTask bitmapDownloaderTask = getBitmapDownloaderTask(imageView);
        
        if (bitmapDownloaderTask != null) {
            final String s = bitmapDownloaderTask.filename;
            // filename is set only once doInBackground runs, so a task that has not started yet is
            // always cancelled here.
            if (s == null || !s.equals(url))
                bitmapDownloaderTask.cancel(true);
            else
                return false;
        }
        return true;
    }
    
    /**
     * Null when the view is null, shows anything other than a placeholder, or its task has already
     * been collected.
     */
    private static BitmapDownloaderTask getBitmapDownloaderTask(final ImageView imageView) {

        if (imageView != null) {
            final Drawable drawable = imageView.getDrawable();
            if (drawable instanceof DownloadedDrawable) {
                final DownloadedDrawable downloadedDrawable = (DownloadedDrawable)drawable;
                return downloadedDrawable.getBitmapDownloaderTask();
            }
        }
        return null;
    }
    
    private Bitmap getBitmapFromCache(final String url) {
        // 첫번째로 Hard Reference Cache에서 찾아본다.
        synchronized (this.hardBitmapCache) {
            final Bitmap bitmap = this.hardBitmapCache.get(url);
            if (bitmap != null) {
                // Removing and re-adding moves the entry to the most recently used end of the map.
                this.hardBitmapCache.remove(url);
                this.hardBitmapCache.put(url, bitmap);
                return bitmap;
            }
        }
        // Hard Reference Cache에서 찾을 수 없으며, Soft Reference Cache 에서 찾아본다.
        final SoftReference<BitmapHolder> bitmapReference = sSoftBitmapCache.get(url);
        if (bitmapReference != null) {
            final BitmapHolder holder = bitmapReference.get();
            // holder is null once the garbage collector has cleared the soft reference.
            final Bitmap bitmap = holder != null ? holder.bitmap : null;
            //사용가능한 지 채크하고 아니면 null를 반환한다.
            if (bitmap != null) {
                return bitmap;
            }
            // Drops the cleared entry so later lookups skip it.
            sSoftBitmapCache.remove(url);
        }
        return null;
    }

    /**
     * Black placeholder drawn while loading; the weak reference keeps the view's drawable from
     * holding its task in memory.
     */
    private static final class DownloadedDrawable extends ColorDrawable
    {
        private final WeakReference<BitmapDownloaderTask> bitmapDownloaderTaskReference;

        public DownloadedDrawable(final BitmapDownloaderTask bitmapDownloaderTask) {
            super(Color.BLACK);
            this.bitmapDownloaderTaskReference = new WeakReference<BitmapDownloaderTask>(bitmapDownloaderTask);
        }

        public BitmapDownloaderTask getBitmapDownloaderTask() {
            return this.bitmapDownloaderTaskReference.get();
        }
    }

    private final class BitmapDownloaderTask extends AsyncTask<String, Void, Bitmap>
    {
        private final int defaultImageId;
        private final WeakReference<ImageView> imageViewReference;
        /**
         * The requested URL, set on the worker thread in doInBackground; it is also the cache key
         * in onPostExecute.
         */
        private String filename;
        
        protected BitmapDownloaderTask(final ImageView imageView, final int defaultImageId) {
            this.imageViewReference = new WeakReference<ImageView>(imageView);
            this.defaultImageId = defaultImageId;
        }

        @Override
        protected Bitmap doInBackground(final String... params) {
            this.filename = params[0];
            // Only params[0] is read; the bitmap, or whatever forceDownloadIcon returns for the
            // default image id, is the task's result.
            return BoosterConnect.getInstance(null).forceDownloadIcon(this.filename, this.defaultImageId);
        }

        protected void onPostExecute(Bitmap bitmap) {
            // Cancelled results are recycled and then neither cached nor shown.
            if (this.isCancelled()) {
                bitmap.recycle();
                bitmap = null;
            }
            // Add the bitmap to the cache
            if (bitmap != null) {
                synchronized (ImageDownloader.this.hardBitmapCache) {
                    ImageDownloader.this.hardBitmapCache.put(this.filename, bitmap);
                }
            }
            // 가능하다면 image view에 설정한다.
            if (this.imageViewReference != null) {
                final ImageView imageView = this.imageViewReference.get();
                final BitmapDownloaderTask bitmapDownloaderTask = ImageDownloader.getBitmapDownloaderTask(imageView);
                // Set only if the view still shows this task's placeholder; if the view has moved
                // on to another URL, the result is only cached. A collected view gives null here
                // and fails the check.
                if (this == bitmapDownloaderTask) {
                    imageView.setImageBitmap(bitmap);
                }
            }
        }

    }

    /**
     * The soft cache's references point to this holder rather than straight at the bitmap.
     */
    private static final class BitmapHolder {
        final Bitmap bitmap;
        
        BitmapHolder(final Bitmap bitmap) {
            this.bitmap = bitmap;
        }
    }
}
