// Stand-in for the Tiny image compressor (com.zxy.tiny.Tiny): decodes a picture file, scales it down to fit the
// asked width/height (keeping its shape) and answers on the main thread.
package com.zxy.tiny;

import android.app.Application;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;

import com.zxy.tiny.callback.BitmapCallback;

public class Tiny {
    private static final Tiny INSTANCE = new Tiny();

    public static Tiny getInstance() {
        return INSTANCE;
    }

    /** Nothing to set up: this stand-in keeps no cache. */
    public void init(Application app) {
    }

    public Job source(String path) {
        return new Job(path);
    }

    public static class BitmapCompressOptions {
        public int width, height;
    }

    public static class Job {
        private final String path;
        private BitmapCompressOptions o = new BitmapCompressOptions();

        Job(String path) {
            this.path = path;
        }

        public Job asBitmap() {
            return this;
        }

        public Job withOptions(BitmapCompressOptions o) {
            this.o = o;
            return this;
        }

        public void compress(final BitmapCallback cb) {
            // Decoding and scaling run on the calling thread, and only the answer is posted; Tiny
            // does the compression on a background thread.
            final Bitmap b = decode();
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                public void run() {
                    cb.callback(b != null, b);
                }
            });
        }

        private Bitmap decode() {
            BitmapFactory.Options bo = new BitmapFactory.Options();
            bo.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(path, bo);
            int w = bo.outWidth, h = bo.outHeight;
            if (w <= 0 || h <= 0) return null;
            float s = 1;
            if (o.width > 0) s = Math.min(s, (float) o.width / w);
            if (o.height > 0) s = Math.min(s, (float) o.height / h);
            int tw = Math.max(1, Math.round(w * s)), th = Math.max(1, Math.round(h * s));
            bo.inJustDecodeBounds = false;
            bo.inSampleSize = 1;
            while (w / (bo.inSampleSize * 2) >= tw && h / (bo.inSampleSize * 2) >= th) bo.inSampleSize *= 2;
            Bitmap b = BitmapFactory.decodeFile(path, bo);
            if (b == null || (b.getWidth() == tw && b.getHeight() == th)) return b;
            return Bitmap.createScaledBitmap(b, tw, th, true);
        }
    }
}
