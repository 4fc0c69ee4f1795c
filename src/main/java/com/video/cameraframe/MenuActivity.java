/*
 * Builds the app's main menu and prepares working folders on external storage. onCreate starts the
 * ad SDK and splash, stores the screen size in static fields, and lays out a background plus four
 * image buttons. Each button shrinks while pressed and opens another activity when released. On
 * API 23+ it asks for storage, camera, microphone and flashlight permissions one at a time, with
 * checkPermisson and onRequestPermissionsResult passing control back and forth. initFolder wipes
 * the temp folders at startup and again after each grant, and SetupCopy can copy the bundled
 * "image" assets into input_temp on a background thread.
 */
package com.video.cameraframe;

import android.Manifest;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.Toast;

import com.startapp.android.publish.StartAppAd;
import com.startapp.android.publish.StartAppSDK;
import com.video.cameraframe.collagephoto.ListFrameActivity;
import com.video.cameraframe.lib.AllBanerActivity;
import com.video.cameraframe.lib.AllProductsActivity;
import com.video.cameraframe.lib.Util;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class MenuActivity extends Activity {
    FrameLayout layoutRoot;
    /**
     * Filled from the default display's metrics in onCreate; stays 0 until a MenuActivity has been
     * created, and being static it keeps the last value after the activity is gone.
     */
    public static String vps_name;
    public static int screenWidth;
    public static int screenHeight;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        StartAppSDK.init(this, "YOUR_STARTAPP_APP_ID", false);
        setContentView(R.layout.activity_menu);
        StartAppAd.showSplash(this, savedInstanceState);
        vps_name=getResources().getString(R.string.name_vps);
        DisplayMetrics displaymetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
        screenWidth = displaymetrics.widthPixels;
        screenHeight = displaymetrics.heightPixels;
        layoutRoot = (FrameLayout) findViewById(R.id.layoutRoot);
        layoutRoot.setBackgroundColor(Color.WHITE);
        // Height is 1.5 times the width. The multiply happens before the divide, so a 1080 px
        // width gives 1080*9/6 = 1620. Writing 9/6 first would be integer division and give 1, so
        // the height would just equal the width.
        ImageView bg = Util.createImageViewBotton(this, 0, 0, screenWidth, screenWidth*9/6);
        layoutRoot.addView(bg);
        // Icons and background all go through the same LOADERCACHE instance, and onDestroy clears
        // it.
        LOADERCACHE.getInstance(this).DisplayImage("background/background_menu.png", bg, screenWidth);
        initButton();
        // Only devices on API 23+ start the permission chain; on older ones each check method
        // returns true with no request.
        if(Build.VERSION.SDK_INT>=23){
            checkPermisson();
        }

        // This runs right after the first permission request is sent, without waiting for an
        // answer. Each later grant in onRequestPermissionsResult calls initFolder again.
        initFolder();
    }

    /**
     * Removes input_temp and output_temp under <external storage>/<package name>. Other folders
     * there, such as output, are left in place.
     */
    public void initFolder(){
        String rootFile= Environment.getExternalStorageDirectory().getPath()+"/"+getPackageName();
        String temp_out=rootFile+"/output_temp/";
        String temp_in=rootFile+"/input_temp/";
        Util.deleteDir(new File(temp_in));
        Util.deleteDir(new File(temp_out));
    }


    /**
     * Requests at most one permission per call, in the order storage, camera, microphone,
     * flashlight. The chain moves on when a result reaches onRequestPermissionsResult, which
     * sets that permission's flag and calls back in, or at once when the permission is already
     * granted and no request is made. Once all four flags are true, this does nothing.
     */
    public void checkPermisson(){

        if(tempStore==false){
            tempStore=checkPermissonStore();
            if(tempStore) checkPermisson();
        }else if(tempCa==false){
            tempCa=checkPermissonCamera();
            if(tempCa) checkPermisson();
        }else if(tempMirc==false){
            tempMirc=checkPermissonMicro();
            if(tempMirc) checkPermisson();
        }else if(tempFLA==false){
            // This is the last step, so unlike the branches above it does not call back into
            // checkPermisson.
            tempFLA=checkPermissonFLA();
        }
    }
    /**
     * Each flag means "this request has been answered or was not needed", not "granted". It is set
     * on denial too, so a denied permission is not asked for again while this instance lives.
     */
    boolean tempStore,tempMirc,tempCa,tempFLA;
    /**
     * The four codes differ so onRequestPermissionsResult can tell which step of the chain was
     * answered.
     */
    final int REQUEST_CODE_ASK_PERMISSIONS_STORE=289;
    final int REQUEST_CODE_ASK_PERMISSIONS_CAMERA=290;
    final int REQUEST_CODE_ASK_PERMISSIONS_RECORD=291;
    final int REQUEST_CODE_ASK_PERMISSIONS_FLA=292;

    /**
     * Returns true when the permission is already held or the API is below 23. Returns false only
     * after it has sent a request, so false means "answer pending", not "denied". The three
     * methods below follow the same pattern for their own permission.
     */
    public boolean checkPermissonStore(){
        if(Build.VERSION.SDK_INT>=23)
        {
            int hasPermission = checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE);
            if (hasPermission != PackageManager.PERMISSION_GRANTED) {
                requestPermissions(new String[] {Manifest.permission.WRITE_EXTERNAL_STORAGE},
                        REQUEST_CODE_ASK_PERMISSIONS_STORE);
                return false;
            }

        }

        return true;
    }
    public boolean checkPermissonMicro(){
        if(Build.VERSION.SDK_INT>=23)
        {
            int hasPermission = checkSelfPermission(Manifest.permission.RECORD_AUDIO);
            if (hasPermission != PackageManager.PERMISSION_GRANTED) {
                requestPermissions(new String[] {Manifest.permission.RECORD_AUDIO},
                        REQUEST_CODE_ASK_PERMISSIONS_RECORD);
                return false;
            }

        }

        return true;
    }
    public boolean checkPermissonCamera(){
        if(Build.VERSION.SDK_INT>=23)
        {
            int hasPermission = checkSelfPermission(Manifest.permission.CAMERA);
            if (hasPermission != PackageManager.PERMISSION_GRANTED) {
                requestPermissions(new String[] {Manifest.permission.CAMERA},
                        REQUEST_CODE_ASK_PERMISSIONS_CAMERA);
                return false;
            }

        }

        return true;
    }
    public boolean checkPermissonFLA(){
        if(Build.VERSION.SDK_INT>=23)
        {
            int hasPermission = checkSelfPermission(Manifest.permission.FLASHLIGHT);
            if (hasPermission != PackageManager.PERMISSION_GRANTED) {
                requestPermissions(new String[] {Manifest.permission.FLASHLIGHT},
                        REQUEST_CODE_ASK_PERMISSIONS_FLA);
                return false;
            }

        }

        return true;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // An interrupted request delivers empty results; treat it as denied
        switch (requestCode){
            case REQUEST_CODE_ASK_PERMISSIONS_STORE:
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    initFolder();
                }
                else
                {
                    Toast.makeText(this, "Storege Permission Denied", Toast.LENGTH_SHORT)
                            .show();
                }
                // The flag must be set before checkPermisson, or the chain would see storage as
                // still unanswered and request it again.
                tempStore=true;
                checkPermisson();
                break;
            case REQUEST_CODE_ASK_PERMISSIONS_CAMERA:
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    initFolder();
                }
                else
                {
                    Toast.makeText(this, "Camera Permission Denied", Toast.LENGTH_SHORT)
                            .show();
                }
                tempCa=true;
                checkPermisson();
                break;
            case REQUEST_CODE_ASK_PERMISSIONS_RECORD:
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    initFolder();
                }
                else
                {
                    Toast.makeText(this, "Record Audio Permission Denied", Toast.LENGTH_SHORT)
                            .show();
                }
                tempMirc=true;
                checkPermisson();
                break;
            case REQUEST_CODE_ASK_PERMISSIONS_FLA:
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    initFolder();
                }
                else
                {
                    Toast.makeText(this, "FLASHLIGHT Permission Denied", Toast.LENGTH_SHORT)
                            .show();
                }
                tempFLA=true;
                checkPermisson();
                break;
            // Request codes outside the chain go to the default handling.
            default:super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }

    }

    /**
     * Back opens AllProductsActivity instead of closing the menu, and since super is not called,
     * MenuActivity stays on the stack.
     */
    @Override
    public void onBackPressed() {
        Intent in =new Intent(MenuActivity.this,AllProductsActivity.class);
        startActivity(in);
    }


    /**
     * The position and size arguments are fractions of the screen size. For a 1080x1920 screen,
     * buttonCapture gets offsets 0 and -(1920*0.18) = -345 and a side of 1080*0.3 = 324 px.
     * buttonStudio is a bit larger at 0.35 width, or 378 px.
     */
    public void initButton() {
        final ImageView buttonCapture = Util.createImageView(this,
                (int) (screenWidth * 0.0), -(int) (screenHeight * 0.18), (int) (screenWidth * 0.3), (int) (screenWidth * 0.3));
        LOADERCACHE.getInstance(this).DisplayImage("icon_menu/icon_capture.png", buttonCapture, screenWidth / 3);
        layoutRoot.addView(buttonCapture);

        final ImageView buttonMagazine = Util.createImageView(this,
                -(int) (screenWidth * 0.2), (int) (screenHeight * 0.13), (int) (screenWidth * 0.3), (int) (screenWidth * 0.3));
        LOADERCACHE.getInstance(this).DisplayImage("icon_menu/icon_magazine.png", buttonMagazine, screenWidth / 3);
        layoutRoot.addView(buttonMagazine);

        final ImageView buttonPhotoApp = Util.createImageView(this,
                (int) (screenWidth * 0.2), (int) (screenHeight * 0.13), (int) (screenWidth * 0.3), (int) (screenWidth * 0.3));
        LOADERCACHE.getInstance(this).DisplayImage("icon_menu/icon_photo_app.png", buttonPhotoApp, screenWidth / 3);
        layoutRoot.addView(buttonPhotoApp);

        final ImageView buttonStudio = Util.createImageView(this,
                (int) (screenWidth * 0.0), (int) (screenHeight * 0.34), (int) (screenWidth * 0.35), (int) (screenWidth * 0.35));
        LOADERCACHE.getInstance(this).DisplayImage("icon_menu/icon_studio.png", buttonStudio, screenWidth / 3);
        layoutRoot.addView(buttonStudio);


        // Returning true for every event keeps the touch stream, so ACTION_UP is delivered after
        // ACTION_DOWN. The activity launches on release, not on press. The other three listeners
        // work the same way.
        buttonMagazine.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    buttonMagazine.setScaleX(0.8f);
                    buttonMagazine.setScaleY(0.8f);

                }
                else if (event.getAction() == MotionEvent.ACTION_UP) {
                    buttonMagazine.setScaleX(1.0f);
                    buttonMagazine.setScaleY(1.0f);

                    Intent intent = new Intent(MenuActivity.this, ListFrameActivity.class);
                    startActivity(intent);
                }
                return true;
            }
        });

        buttonCapture.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    buttonCapture.setScaleX(0.8f);
                    buttonCapture.setScaleY(0.8f);
                }
                else if (event.getAction() == MotionEvent.ACTION_UP) {
                    buttonCapture.setScaleX(1.0f);
                    buttonCapture.setScaleY(1.0f);
                    Intent intent = new Intent(MenuActivity.this, MainRecordActivity.class);
                    startActivity(intent);
                }
                return true;
            }
        });


        buttonStudio.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    buttonStudio.setScaleX(0.8f);
                    buttonStudio.setScaleY(0.8f);
                }
                else if (event.getAction() == MotionEvent.ACTION_UP) {
                    buttonStudio.setScaleX(1.0f);
                    buttonStudio.setScaleY(1.0f);
                    Intent intent = new Intent(MenuActivity.this, MyVideoActivity.class);
                    startActivity(intent);
                }
                return true;
            }
        });

        buttonPhotoApp.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {

                    buttonPhotoApp.setScaleX(0.8f);
                    buttonPhotoApp.setScaleY(0.8f);
                }
                else if (event.getAction() == MotionEvent.ACTION_UP) {

                    buttonPhotoApp.setScaleX(1.0f);
                    buttonPhotoApp.setScaleY(1.0f);
                    Intent intent = new Intent(MenuActivity.this, AllBanerActivity.class);
                    startActivity(intent);
                }
                return true;
            }
        });



        Util.createDirIfNotExists("/"+getPackageName()+"/input_temp");
        //Create Folder temp


    }


    /**
     * Copies an asset tree by recursion. Each entry is tried as a file first. If open throws
     * IOException, the entry is taken to be a directory: a matching output directory is made and
     * the method recurses into it. Example: dirName "image" with entry "a.png" reads "image/a.png"
     * and writes outPath/a.png.
     */
    public void doCopyAsset(String dirName, String outPath) throws IOException {
        String srcFiles[] = getAssets().list(dirName);

        for (String srcFileName : srcFiles) {
            String outFileName = outPath + File.separator + srcFileName;
            String inFileName = dirName + File.separator + srcFileName;
            // With an empty dirName the asset path is the bare entry name, with no leading
            // separator.
            if (dirName.equals("")) { // for first time
                inFileName = srcFileName;
            }

            try {
                InputStream inputStream = getAssets().open(inFileName);
                Util.copyAndClose(inputStream, new FileOutputStream(outFileName));
            } catch (IOException e) { // if directory fails exception
                new File(outFileName).mkdir();
                doCopyAsset(inFileName, outFileName);
            }
        }
    }



    /**
     * Set in onPreExecute and nulled in onPostExecute, so it only holds a dialog while a SetupCopy
     * is running.
     */
    ProgressDialog progressStatus;
    public class SetupCopy extends AsyncTask<Void,Void,Void>{

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // The dialog is shown as indeterminate, and its title is replaced once it is on
            // screen.
            progressStatus = ProgressDialog.show(MenuActivity.this,"Sta","",true);
            progressStatus.show();
            progressStatus.setTitle("Installing...");
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            // The catches stop a failing dismiss, for example after the activity's window is gone,
            // from crashing the post-execute step. The finally block drops the reference on every
            // path.
            try {
                if (progressStatus != null && progressStatus.isShowing()) {
                    progressStatus.dismiss();
                }
            }catch (IllegalArgumentException ae){
                return;
            }
            catch (Exception ae){
                return;
            }
            finally {
                progressStatus = null;
            }


        }

        @Override
        protected Void doInBackground(Void... params) {
            // The copy runs only when input_temp does not exist yet, so a folder that is already
            // there, even an empty one, is not filled again.
            File imageFileFolder = new File(Environment.getExternalStorageDirectory(), "/"+getPackageName()+"/input_temp");
            if(Util.checkExitFile(imageFileFolder.toString())==false){
                Util.createDirIfNotExists("/"+getPackageName()+"/input_temp");
                try {
                    doCopyAsset("image",imageFileFolder.toString());
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            return null;
        }
    }



    @Override
    protected void onDestroy() {
        // Releases whatever LOADERCACHE is holding when the menu is destroyed.
        LOADERCACHE.getInstance(this).clearCache();
        super.onDestroy();
    }
}
