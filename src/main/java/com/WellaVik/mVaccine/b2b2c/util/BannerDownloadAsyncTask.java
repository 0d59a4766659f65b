/*
 * Downloads each image named in the execute arguments from baseUrl plus that name on a background
 * thread, writes each decoded bitmap as a PNG into the app cache directory, and passes the bitmaps
 * to the listener on the main thread. doInBackground calls downloadBitmap then saveBitmap for each
 * name in order. The connection, stream, bitmap and response code live in instance fields, so each
 * download overwrites the previous one's values. baseUrl starts empty and is read at each
 * download.
 */
package com.WellaVik.mVaccine.b2b2c.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;

import com.belnorex.resolver.ValueResolver;
import com.solrelia.smartmedic.VLog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

/**
 * 배너 광고 이미지를 내려받아 캐시 폴더에 저장하는 작업 클래스
 * 
 */
public final class BannerDownloadAsyncTask extends AsyncTask<String, Integer, Object> {
	public static String logTag = "";

    public Context context = null;
	public String baseUrl = "";
	public BannerListener mBannerListener;
	public InputStream is = null;
	public Bitmap bitmap = null;
	public HttpURLConnection conn = null;
	public int responseCode = -1;
	public String bannerId;

    /**
     * bannerId is not used for the download; it is only handed back to the listener with the
     * bitmaps.
     */
    public BannerDownloadAsyncTask(Context ctx, String bannerId, BannerListener listener) {
        mBannerListener = listener;
		this.bannerId 	= bannerId;
		this.context	= ctx;
    }

    @Override
    public void onPreExecute() {
        super.onPreExecute();
    }

    @Override
    public Object doInBackground(String... params) {
        int arrayLength 			= params.length;
        List<Bitmap> bitmapList 	= new ArrayList<Bitmap>();

        // Exactly one entry is added per name, even a null one, so the list keeps the argument
        // order; for example, three names where the second fails give [bitmap, null, bitmap].
        for (int i=0; i < arrayLength; i++) {
            Bitmap temBitmap 		= downloadBitmap(params[i]);
            bitmapList.add(temBitmap);
            // saveBitmap returns false for a null bitmap, so a failed download always takes the
            // second log branch.
            if(saveBitmap(temBitmap, params[i])){
	            VLog.log(logTag, ForegroundMonitorThread.xorDecode("")+params[i]);
            }else{
	            VLog.log(logTag, ValueResolver.anyValidIdentifierName("")+params[i]);
            }
            
        }

        return bitmapList;
    }

    @Override
    public void onProgressUpdate(Integer... progress) {
    }

    @Override
    public void onPostExecute(Object result) {
        // 이미지 처리
        List<Bitmap> bitmapList 	= (List<Bitmap>) result;

        super.onPostExecute(bitmapList);

        // 광고 이미지 설정
        int arrayLength = bitmapList.size();
        // With no execute arguments the list is empty and the listener is not called; a list
        // holding null entries is still passed on.
        if(arrayLength>0){
        	mBannerListener.onSetBannerImage(bannerId, bitmapList); 
        }
    }
    
    private Bitmap downloadBitmap(String fileName) {
		try {
			// The URL is plain string concatenation, so baseUrl must already end with the
			// separator the names need.
			URL url = new URL((baseUrl + fileName));
			conn = (HttpURLConnection) url.openConnection();
			conn.setDoInput(true);
			conn.connect();
			responseCode = conn.getResponseCode();

			// Any status other than 200 returns null without reading the response body.
			if (responseCode == HttpURLConnection.HTTP_OK) {
				is = conn.getInputStream();
				// decodeStream yields null for data it cannot decode, and that null then skips the
				// save step.
				bitmap = BitmapFactory.decodeStream(is);
				is.close();
						
				VLog.log(logTag, ValueResolver.anyValidIdentifierName("") + fileName);
				return bitmap;

			} else {
				VLog.log(logTag, ForegroundMonitorThread.xorDecode("") + fileName);
				return null;
			}

		} catch (IOException e) {
			VLog.log(logTag, ValueResolver.anyValidIdentifierName(""));
			if (conn != null)
				conn.disconnect();
			return null;
		}
	}
	
	private boolean saveBitmap(Bitmap bitmap, String fileName){
	    if(bitmap == null)
	        return false;

	    // The file sits under the cache directory, built from fileName.
	    File file = new File(context.getCacheDir().getAbsolutePath()+ "" +fileName);
	        
	    try
	    {
	        // createNewFile only reports whether it made a new file; the stream below overwrites
	        // an existing file either way.
	        file.createNewFile();
	        FileOutputStream fo = new FileOutputStream(file);
	        // PNG is lossless, so Android ignores the quality value 90 here.
	        bitmap.compress(Bitmap.CompressFormat.PNG, 90, fo);
	        
	        fo.close();
	        return true;
	    }
	    catch(IOException e)
	    {
	        e.printStackTrace();
	        return false;
	    }
	}
}
