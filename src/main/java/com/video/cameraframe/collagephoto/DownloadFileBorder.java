/*
 * Downloads one file from a URL to external storage on a background thread while a caller-supplied
 * progress dialog shows the percentage. onPreExecute shows the dialog, doInBackground streams the
 * bytes and updates two flags, and onPostExecute either reports failure with a toast or hides the
 * given view on success, then dismisses the dialog. The UI thread can stop a running download with
 * cancelDow, and isFinish tells it whether the task ended without a cancel; AdapterFrame calls
 * both from the dialog's dismiss listener.
 */
package com.video.cameraframe.collagephoto;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Environment;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import com.video.cameraframe.lib.Util;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLConnection;

public class DownloadFileBorder  extends AsyncTask<Void, String, Void>{

    ProgressDialog dialog;
    String urlString;
    /**
     * Becomes false once any exception ends the download; onPostExecute reads it to decide on the
     * failure toast.
     */
    boolean flag = true;
    /**
     * Set true when the transfer stops without a cancel request, whether it succeeded or threw;
     * stays false after a cancel.
     */
    boolean finishdownload ;
    Context mContext;
    String pathSave;
    String name;
    View parent;
    boolean cancelDownload;
    public DownloadFileBorder(Context context , View parent ,ProgressDialog dialog ,String urlStringName ,String name ,String pathSave)
    {
         this.dialog = dialog;
         this.urlString = urlStringName;
         mContext =context;
         this.name = name;
         this.pathSave = pathSave;
         this.parent = parent;
         // pathSave is passed here as given, while doInBackground puts the external storage path
         // in front of it.
         Util.createDirIfNotExists( pathSave);
         cancelDownload= false;
         finishdownload = false;
    }
    
    public boolean isFinish()
    {
    	return finishdownload ;
    }
    
    public void cancelDow()
    {
    	cancelDownload=true;
    }
    
	
    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        dialog.show();
        flag = true;
    }
    
	@Override
	protected Void doInBackground(Void... f_url) {
		// Kept outside the try, so that a failed download closes them and removes its part file.
		InputStream input = null;
		OutputStream output = null;
		String  rootFile = Environment.getExternalStorageDirectory().getPath();
		// E.g. pathSave "/pkg/border_theme" and name "bother_movie5.png" give <external
		// storage>/pkg/border_theme/bother_movie5.png.
		String linkFull =rootFile+pathSave+"/"+name;
		try {
			
			
			// Only spaces are escaped, so "a b.png" becomes "a%20b.png"; other special characters
			// pass through unchanged.
			urlString = urlString.replace(" ", "%20");
			
            URL url = new URL(urlString);
            URLConnection conection = url.openConnection();
            conection.connect();
            // this will be useful so that you can show a tipical 0-100% progress bar
            int lenghtOfFile = conection.getContentLength();

            // download the file
            input = new BufferedInputStream(url.openStream(), 8192);

            // Output stream
            output = new FileOutputStream(linkFull);

            byte data[] = new byte[1024];

            long total = 0;

             int count;
            while ((count = input.read(data)) != -1) {
            	// The cancel flag is checked once per chunk of up to 1024 bytes, so a cancel takes
            	// effect before the next write.
            	if(cancelDownload)
            	 break ;
                total += count;
                // publishing the progress; a server that sends no length gives no percentage
                if(lenghtOfFile>0)
                publishProgress(""+(int)((total*100)/lenghtOfFile));

               
                output.write(data, 0, count);
            }

            // A cancel leaves the loop normally, so flush and close still run and the partial file
            // is deleted below.
            if(!cancelDownload)
            finishdownload = true;
            output.flush();

            output.close();
            input.close();
            if(cancelDownload)
               Util.deleteDir(new File(linkFull));
            
        }catch (Exception e) {
        	Log.e("Error: ", String.valueOf(e.getMessage()));
            flag = false;
            if(!cancelDownload)
            finishdownload = true;
            try {
                if (input != null) input.close();
                if (output != null) {
                    output.close();
                    Util.deleteDir(new File(linkFull));
                }
            } catch (IOException ignored) {
            }
        }

		return null;
	}
	
	
    protected void onProgressUpdate(String... progress) {
         // Values arrive as decimal strings from publishProgress and are parsed back to ints from
         // 0 to 100.
         dialog.setProgress(Integer.parseInt(progress[0]));
    }
	
	@Override
    protected void onPostExecute(Void file_url) {
        if (!flag) 	
            Toast.makeText(mContext, "Can't download", Toast.LENGTH_SHORT).show();
        // The view hidden is the one passed as parent; in AdapterFrame that is the download badge.
        if(flag && finishdownload)
        {
         parent.setVisibility(View.INVISIBLE);
        }
        try {
            if (dialog != null && dialog.isShowing()) {
                dialog.dismiss();
            }
        } catch (final IllegalArgumentException e) {
            return;
        } catch (final Exception e) {
            return;
        } finally {
            // Cleared whatever the outcome, so this task dismisses the dialog at most once.
            dialog = null;
        }
    }
	
}
