/*
 * Shows a remote image in a SimpleDraweeView and keeps a copy in app-private storage so later
 * loads can skip the network. The constructor builds a file name from imageId, with its extension
 * removed, plus the url's extension, and tries to decode that file; a decoded bitmap is set
 * directly, otherwise Fresco loads the url. When Fresco reports the final image, SaveBmpToDevice
 * reads the encoded bytes from Fresco's main disk cache on a background thread and re-encodes them
 * under the same file name. getResizedBitmap is a standalone scaling helper.
 */
package com.galdetia.doraemon.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.drawable.Animatable;
import android.net.Uri;
import android.os.AsyncTask;
import android.support.annotation.Nullable;
import android.util.Log;

import com.facebook.binaryresource.BinaryResource;
import com.facebook.binaryresource.FileBinaryResource;
import com.facebook.cache.common.CacheKey;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.controller.BaseControllerListener;
import com.facebook.drawee.controller.ControllerListener;
import com.facebook.drawee.interfaces.DraweeController;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.cache.DefaultCacheKeyFactory;
import com.facebook.imagepipeline.core.ImagePipelineFactory;
import com.facebook.imagepipeline.image.ImageInfo;
import com.facebook.imagepipeline.request.ImageRequest;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

public class ImageUtils {

    /**
     * Holds the url's extension with its leading dot, or "" when there is none; imageId plus this
     * is the private file name, e.g. "123" and ".jpg" give "123.jpg".
     */
    private String filenameExtension;
    private String url;
    private SimpleDraweeView sdView;
    private String imageId;
    private Context context;
    private int type;

    /**
     * Constructor
     *
     * @param url     image link
     * @param sDView  SimpleDraweeView
     * @param imageId image name,please save the image name(ex:123.jpg) on data base or memory
     */
    public ImageUtils(String url, SimpleDraweeView sDView, String imageId) {

        this.url = url;
        sdView =sDView;
        // The regex drops the last dot and everything after it: "123.jpg" becomes "123" and
        // "a.b.png" becomes "a.b"; a name without a dot is kept whole.
        this.imageId = imageId.replaceFirst("[.][^.]+$", ""); // remove imageNmae filenameExtension
        type = 0;
        context = sdView.getContext().getApplicationContext();
        if (!url.equals("") && url.lastIndexOf(".") > url.lastIndexOf("/")){
            // The extension is taken from the last '.' of the url, inclusive: ".../b.png" →
            // ".png". A url whose last '.' is missing or before the last '/' has no extension.
            filenameExtension = url.substring(url.lastIndexOf("."), url.length());
        }else {
            filenameExtension="";
        }

        //check stream is open or not
        boolean streamIsOpen = false;

        //find cache from application
        FileInputStream in = null;
        BufferedInputStream buf = null;
        Bitmap myBitmap = null;

        try {
            BitmapFactory.Options options = new BitmapFactory.Options();
            // RGB_565 stores 2 bytes per pixel instead of the 4 of ARGB_8888 and drops alpha,
            // halving the decoded bitmap's memory.
            options.inPreferredConfig = Bitmap.Config.RGB_565;

            in = context.getApplicationContext().openFileInput(this.imageId+filenameExtension);
            buf = new BufferedInputStream(in);
            // decodeStream returns null for a file that exists but can't be decoded, which also
            // sends the image to the download branch; a missing file throws FileNotFoundException
            // before this line and leaves myBitmap null.
            myBitmap = BitmapFactory.decodeStream(buf,null,options);

        } catch (FileNotFoundException e1) {
            if (streamIsOpen) {
                myBitmap=null;
            }
        }

        // Streams are closed whether or not decoding succeeded; after a missing file both are
        // still null and are skipped.
        if (in != null) {
            try {
                in.close();
            } catch (IOException e1) {
                e1.printStackTrace();
            }
        }
        if (buf != null) {
            try {
                buf.close();
            } catch (IOException e1) {
                e1.printStackTrace();
            }
        }
        if (myBitmap == null) {

            //down loading image
            ControllerListener controllerListener = new BaseControllerListener<ImageInfo>() {

                @Override
                public void onFinalImageSet(String id, @Nullable ImageInfo imageInfo, @Nullable Animatable anim) {
                    // A null imageInfo means there is no final image, so nothing is saved.
                    // Otherwise the copy runs on a background thread, and SaveBmpToDevice does
                    // nothing if Fresco's disk cache lacks the entry.
                    if (imageInfo == null) {
                        return;
                    }
                    new SaveBmpToDevice().execute();
                }

                @Override
                public void onIntermediateImageSet(String id, @Nullable ImageInfo imageInfo) {
                    Log.d("bear", "onIntermediateImageSet");
                }

                @Override
                public void onFailure(String id, Throwable throwable) {
                    Log.d("bear", "onFailure");
                }
            };

            DraweeController controller = Fresco.newDraweeControllerBuilder()
                    .setControllerListener(controllerListener)
                    .setUri(url)
                    .build();

            sdView.setController(controller);
        } else {
            sdView.setImageBitmap(myBitmap);
        }
    }


    /**
     * Scales bm to exactly newWidth by newHeight, stretching when aspect ratios differ: a 600x400
     * source resized to 300x300 uses factors 0.5 and 0.75. If the first createBitmap throws
     * OutOfMemoryError, the error is caught, a collection is requested and the finally block tries
     * once more; an error from that second attempt propagates to the caller.
     */
    public static Bitmap getResizedBitmap(Bitmap bm, int newWidth, int newHeight) {
        int width = bm.getWidth();
        int height = bm.getHeight();
        float scaleWidth = ((float) newWidth) / width;
        float scaleHeight = ((float) newHeight) / height;
        // CREATE A MATRIX FOR THE MANIPULATION
        Matrix matrix = new Matrix();
        // RESIZE THE BIT MAP
        matrix.postScale(scaleWidth, scaleHeight);


        boolean NeedRecycle = false;
        Bitmap resizedBitmap = null;
        try{
            System.gc();
            System.runFinalization();
            // "RECREATE" THE NEW BITMAP
            resizedBitmap = Bitmap.createBitmap(
                    bm, 0, 0, width, height, matrix, true);

        }catch(OutOfMemoryError e){
            System.gc();
        }
        finally{
            if(!NeedRecycle && resizedBitmap == null){
                // "RECREATE" THE NEW BITMAP
                resizedBitmap = Bitmap.createBitmap(
                        bm, 0, 0, width, height, matrix, true);
                return resizedBitmap;
            }
            if (!NeedRecycle) {
                return resizedBitmap;
            }
            else
                return bm;
        }
    }

    /**
     * Rebuilds the encoded-image cache key for url with Fresco's default key factory; when the
     * main disk cache holds that key, it decodes the cached file and saves it under imageId plus
     * filenameExtension, where the constructor looks next time. A missing key or an undecodable
     * file writes nothing.
     */
    private class SaveBmpToDevice extends AsyncTask<Void, Void, Void> {

        @Override
        protected Void doInBackground(Void... voids) {
            Bitmap myBitmap;

            ImageRequest imageRequest = ImageRequest.fromUri(Uri.parse(url));
            CacheKey cacheKey = DefaultCacheKeyFactory.getInstance().getEncodedCacheKey(imageRequest, context);
            if (ImagePipelineFactory.getInstance().getMainFileCache().hasKey(cacheKey)) {
                BinaryResource resource = ImagePipelineFactory.getInstance().getMainFileCache().getResource(cacheKey);
                File cacheFile = ((FileBinaryResource) resource).getFile();

                myBitmap = BitmapFactory.decodeFile(cacheFile.getAbsolutePath());
                if (myBitmap == null) {
                    Log.d("ContentValues", "Bitmap data source returned success, but bitmap null.");
                } else {
                    FileOutputStream out;
                    try {
                        // MODE_PRIVATE creates or truncates the file in the app's files directory,
                        // the same place openFileInput reads from in the constructor.
                        out = context.openFileOutput(imageId + filenameExtension, Context.MODE_PRIVATE);

                        if (type==1) {
                            //resize and set to imageView
                            myBitmap = getResizedBitmap(myBitmap,300,300);
                        }

                        // Only .jpg, .jpeg and .png, compared case-insensitively, are re-encoded;
                        // quality 100 is JPEG's highest setting, and PNG, being lossless, ignores
                        // it.
                        if (filenameExtension.toLowerCase().equals(".jpg") || filenameExtension.toLowerCase().equals(".jpeg")) {
                            myBitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
                        } else if (filenameExtension.toLowerCase().equals(".png")) {
                            myBitmap.compress(Bitmap.CompressFormat.PNG, 100, out);

                        }
                        out.flush();
                        out.close();
                    } catch (FileNotFoundException e) {
                        e.printStackTrace();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
            return null;
        }
    }
}
