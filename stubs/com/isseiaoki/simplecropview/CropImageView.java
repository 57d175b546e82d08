/*
 * Replacement for SimpleCropView's CropImageView (the library is served by no registry) for this
 * project: an ImageView (it can stand in a layout as <com.isseiaoki.simplecropview.CropImageView>) that
 * loads a picture, shows it with the crop frame over it, and crops, scales and saves it.
 *  - startLoad(uri, callback) reads the picture through the ContentResolver (big pictures are
 *    downsampled to at most MAX_LOAD_SIDE px on their longer side),
 *    shows it and calls LoadCallback.onSuccess(), or onError() when it cannot be read.
 *  - startCrop(saveUri, cropCallback, saveCallback) takes the centred square of the loaded picture (the
 *    only crop mode is SQUARE; the frame cannot be moved), scales it down to fit the output maximum size
 *    when one is set, calls CropCallback.onSuccess(bitmap), writes it to saveUri through the
 *    ContentResolver in the set compress format and quality and calls SaveCallback.onSuccess(saveUri).
 *    CropCallback.onError() when nothing was loaded (or cropping failed); SaveCallback.onError() when
 *    writing failed.
 * As in the library, the work runs on a background thread (one, shared, so a crop started after a load
 * sees the loaded picture) and the callbacks are called on the main thread.
 */
package com.isseiaoki.simplecropview;

import android.content.ContentResolver;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.isseiaoki.simplecropview.callback.CropCallback;
import com.isseiaoki.simplecropview.callback.LoadCallback;
import com.isseiaoki.simplecropview.callback.SaveCallback;

import java.io.ByteArrayOutputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

public class CropImageView extends ImageView {

    public enum CropMode {
        SQUARE
    }

    /** The longest side, in pixels, that a loaded picture keeps after downsampling. */
    public static final int MAX_LOAD_SIDE = 2048;

    private static final ExecutorService EXECUTOR = Executors.newSingleThreadExecutor(new ThreadFactory() {
        @Override
        public Thread newThread(Runnable runnable) {
            Thread thread = new Thread(runnable, "CropImageView");
            thread.setDaemon(true);
            return thread;
        }
    });

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final Paint overlayPaint = new Paint();
    private final Paint framePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF imageRect = new RectF();

    /** Written by the background thread, read by it and by the main thread. */
    private volatile Bitmap loadedBitmap;

    private CropMode cropMode = CropMode.SQUARE;
    private int outputMaxWidth;
    private int outputMaxHeight;
    private Bitmap.CompressFormat compressFormat = Bitmap.CompressFormat.PNG;
    private int compressQuality = 100;

    public CropImageView(Context context) {
        super(context);
        init();
    }

    public CropImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public CropImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        setScaleType(ScaleType.FIT_CENTER);
        overlayPaint.setColor(Color.argb(0xAA, 0, 0, 0));
        overlayPaint.setStyle(Paint.Style.FILL);
        framePaint.setColor(Color.WHITE);
        framePaint.setStyle(Paint.Style.STROKE);
        framePaint.setStrokeWidth(2 * getResources().getDisplayMetrics().density);
    }

    public void setCropMode(CropMode mode) {
        cropMode = mode == null ? CropMode.SQUARE : mode;
        invalidate();
    }

    /** The cropped picture is scaled down to fit width x height; 0 or less means no limit. */
    public void setOutputMaxSize(int width, int height) {
        outputMaxWidth = width;
        outputMaxHeight = height;
    }

    public void setCompressFormat(Bitmap.CompressFormat format) {
        compressFormat = format == null ? Bitmap.CompressFormat.PNG : format;
    }

    public void setCompressQuality(int quality) {
        compressQuality = Math.max(0, Math.min(100, quality));
    }

    public void startLoad(final Uri sourceUri, final LoadCallback callback) {
        final ContentResolver resolver = getContext().getContentResolver();
        EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                final Bitmap bitmap = sourceUri == null ? null : decode(resolver, sourceUri);
                if (bitmap != null) {
                    loadedBitmap = bitmap;
                }
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (bitmap == null) {
                            if (callback != null) {
                                callback.onError();
                            }
                            return;
                        }
                        setImageBitmap(bitmap);
                        if (callback != null) {
                            callback.onSuccess();
                        }
                    }
                });
            }
        });
    }

    public void startCrop(final Uri saveUri, final CropCallback cropCallback, final SaveCallback saveCallback) {
        final ContentResolver resolver = getContext().getContentResolver();
        final int maxWidth = outputMaxWidth;
        final int maxHeight = outputMaxHeight;
        final Bitmap.CompressFormat format = compressFormat;
        final int quality = compressQuality;
        EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                Bitmap source = loadedBitmap;
                Bitmap result = null;
                if (source != null) {
                    try {
                        result = cropSquare(source, maxWidth, maxHeight);
                    } catch (RuntimeException e) {
                        result = null;
                    } catch (OutOfMemoryError e) {
                        result = null;
                    }
                }
                if (result == null) {
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            if (cropCallback != null) {
                                cropCallback.onError();
                            }
                        }
                    });
                    return;
                }
                final Bitmap cropped = result;
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (cropCallback != null) {
                            cropCallback.onSuccess(cropped);
                        }
                    }
                });
                final boolean saved = saveUri != null && save(resolver, cropped, saveUri, format, quality);
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (saveCallback == null) {
                            return;
                        }
                        if (saved) {
                            saveCallback.onSuccess(saveUri);
                        } else {
                            saveCallback.onError();
                        }
                    }
                });
            }
        });
    }

    /**
     * Reads the picture, downsampled; null when it cannot be read. The source is read
     * once into memory (the encoded bytes), so that a stream that can be opened only once also works.
     */
    private static Bitmap decode(ContentResolver resolver, Uri uri) {
        try {
            byte[] data = readAll(resolver, uri);
            if (data == null) {
                return null;
            }
            BitmapFactory.Options bounds = new BitmapFactory.Options();
            bounds.inJustDecodeBounds = true;
            BitmapFactory.decodeByteArray(data, 0, data.length, bounds);
            if (bounds.outWidth <= 0 || bounds.outHeight <= 0) {
                return null;
            }
            int sampleSize = 1;
            while (Math.max(bounds.outWidth, bounds.outHeight) / sampleSize > MAX_LOAD_SIDE) {
                sampleSize *= 2;
            }
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inSampleSize = sampleSize;
            Bitmap bitmap = BitmapFactory.decodeByteArray(data, 0, data.length, options);
            if (bitmap == null) {
                return null;
            }
            return bitmap;
        } catch (IOException e) {
            return null;
        } catch (RuntimeException e) {
            return null;
        } catch (OutOfMemoryError e) {
            return null;
        }
    }

    private static byte[] readAll(ContentResolver resolver, Uri uri) throws IOException {
        InputStream in = resolver.openInputStream(uri);
        if (in == null) {
            return null;
        }
        try {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            byte[] buffer = new byte[16 * 1024];
            int count;
            while ((count = in.read(buffer)) != -1) {
                bytes.write(buffer, 0, count);
            }
            return bytes.toByteArray();
        } finally {
            try {
                in.close();
            } catch (RuntimeException ignored) {
                // the bytes are read already
            }
        }
    }

    /** The centred square of source, scaled down to fit maxWidth x maxHeight (a limit of 0 or less is none). */
    private static Bitmap cropSquare(Bitmap source, int maxWidth, int maxHeight) {
        int side = Math.min(source.getWidth(), source.getHeight());
        int left = (source.getWidth() - side) / 2;
        int top = (source.getHeight() - side) / 2;
        Bitmap square = Bitmap.createBitmap(source, left, top, side, side);
        int target = side;
        if (maxWidth > 0) {
            target = Math.min(target, maxWidth);
        }
        if (maxHeight > 0) {
            target = Math.min(target, maxHeight);
        }
        if (target < side) {
            Bitmap scaled = Bitmap.createScaledBitmap(square, target, target, true);
            if (scaled != square && square != source) {
                square.recycle();
            }
            square = scaled;
        }
        return square;
    }

    private static boolean save(ContentResolver resolver, Bitmap bitmap, Uri uri,
                                Bitmap.CompressFormat format, int quality) {
        OutputStream out = null;
        try {
            // A file Uri is written directly, as the ContentResolver would; other Uris go through it.
            if (ContentResolver.SCHEME_FILE.equals(uri.getScheme()) && uri.getPath() != null) {
                out = new FileOutputStream(uri.getPath());
            } else {
                out = resolver.openOutputStream(uri);
            }
            if (out == null) {
                return false;
            }
            boolean written = bitmap.compress(format, quality, out);
            out.flush();
            return written;
        } catch (IOException e) {
            return false;
        } catch (RuntimeException e) {
            return false;
        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (IOException ignored) {
                    // the bytes were already flushed, or the write was already reported as failed
                } catch (RuntimeException ignored) {
                    // likewise
                }
            }
        }
    }

    /** Draws the picture, then dims what lies outside the centred square that startCrop will take. */
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        Drawable drawable = getDrawable();
        if (drawable == null || drawable.getIntrinsicWidth() <= 0 || drawable.getIntrinsicHeight() <= 0) {
            return;
        }
        imageRect.set(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
        getImageMatrix().mapRect(imageRect);
        imageRect.offset(getPaddingLeft(), getPaddingTop());
        float side = Math.min(imageRect.width(), imageRect.height());
        float left = imageRect.centerX() - side / 2;
        float top = imageRect.centerY() - side / 2;
        float right = left + side;
        float bottom = top + side;
        canvas.drawRect(imageRect.left, imageRect.top, imageRect.right, top, overlayPaint);
        canvas.drawRect(imageRect.left, bottom, imageRect.right, imageRect.bottom, overlayPaint);
        canvas.drawRect(imageRect.left, top, left, bottom, overlayPaint);
        canvas.drawRect(right, top, imageRect.right, bottom, overlayPaint);
        canvas.drawRect(left, top, right, bottom, framePaint);
    }
}
