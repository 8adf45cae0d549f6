/*
 * Loads one image off the main thread. doInBackground opens the URL in args[0] and decodes its
 * stream into a Bitmap. onPostExecute then hands that Bitmap to the ImageView given to the
 * constructor. On an IOException the error is logged and null is returned, so the view receives a
 * null bitmap.
 */
package com.renmerix.viimsiapp;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.util.Log;
import android.widget.ImageView;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;

public class AsyncTaskLoadImage extends AsyncTask<String, String, Bitmap> {

    private static final String TAG = "AsyncTaskLoadImage";

    private ImageView imageView;

    public AsyncTaskLoadImage(ImageView imageView) {
        this.imageView = imageView;
    }

    @Override
    protected Bitmap doInBackground(String... args) {
        Bitmap bitmap = null;
        try {
            //Stringist URL-i loomine
            URL url = new URL(args[0]);

            //Stream saamine URL-ist
            InputStream is = (InputStream) url.getContent();

            //Pildi konverteerimine
            bitmap = BitmapFactory.decodeStream(is);
            is.close();

        } catch (IOException e) {
            Log.e(TAG, e.getMessage());
        }

        return bitmap;
    }

    @Override
    protected void onPostExecute(Bitmap result) {
        // This runs on the UI thread, so touching the view is allowed here; a null result leaves
        // the view without a bitmap.
        imageView.setImageBitmap(result);
    }
}
