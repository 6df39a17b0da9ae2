/*
 * Base for activities that forwards each create, resume, pause, stop and destroy callback to a
 * DetectForegroundFromBackground instance after the framework call. It also offers setupTitle to
 * fill a navigation-bar title image. A subclass that overrides a lifecycle method without calling
 * super cuts the tracker off for that event.
 */
package com.brideno.core.base;

import android.os.Bundle;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.brideno.core.LVATabUtilities;

public abstract class BaseActivity extends AppCompatActivity {
    

    /**
     * Each activity instance gets its own tracker, created with the object, so the tracker is
     * already in place when onCreate runs.
     */
    private DetectForegroundFromBackground  detectForegroundFromBackground = new DetectForegroundFromBackground();

    public BaseActivity() {
        super();
    }

    @Override
    protected void onPause() {
        super.onPause();
        if( detectForegroundFromBackground != null){
            detectForegroundFromBackground.onPause();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if( detectForegroundFromBackground != null){
            detectForegroundFromBackground.onResume();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if( detectForegroundFromBackground != null){
            detectForegroundFromBackground.onCreate();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if( detectForegroundFromBackground != null){
            detectForegroundFromBackground.onDestroy();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        if( detectForegroundFromBackground != null){
            detectForegroundFromBackground.onStop();
        }
    }



    /**
     * NavBarTitleImage is loaded as a remote path for the one data source named in the check, and
     * otherwise treated as a file name mapped to a drawable. For example, "logo.png" splits on the
     * escaped dot into "logo", which is then looked up among this package's drawables.
     */
    protected void setupTitle(ImageView imageView) {
        String imagePath = LVATabUtilities.appProperties.get("NavBarTitleImage");
        if (imagePath != null && !imagePath.equals("")) {
            if (LVATabUtilities.getDataSource().equals("Pivotshare")) {
                Glide.with(this).load(imagePath).fitCenter().into(imageView);
            } else {
                String[] imgArray = imagePath.split("\\.");
                if (imgArray.length > 0) {
                    String fileName = imgArray[0];
                    int resID = getResources().getIdentifier ( fileName , "drawable", getPackageName());
                    Glide.with(this).load(resID).fitCenter().into(imageView);
                }
            }
        }
    }
}
