/*
 * Runs a full-screen camera preview where the user either shoots a photo or picks one from the
 * gallery, then saves it as a JPEG profile photo and returns to SettingProfileActivity. The camera
 * follows the preview surface: surfaceCreated opens it and attaches the surface, surfaceChanged
 * applies picture settings and starts the preview, and surfaceDestroyed stops and releases it. A
 * shot goes through autofocus (when available) to takePicture, then jpegCallback, which stores a
 * scaled bitmap in bmp and swaps the buttons to Start/Back. Start rotates and saves bmp, while a
 * gallery pick is scaled and saved in onActivityResult. Both paths record the file under
 * "PhotoPath" and pass it to Session.
 */
package com.zendavex.iworld;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Bitmap.CompressFormat;
import android.graphics.BitmapFactory;
import android.graphics.ImageFormat;
import android.graphics.Matrix;
import android.hardware.Camera;
import android.hardware.Camera.Size;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.Toast;

import com.zendavex.iworld.adapi.Session;
import com.zendavex.iworld.utils.PathUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class ADCamera extends Activity implements SurfaceHolder.Callback{
	private SurfaceView mSurfaceView;
	private SurfaceHolder holder;
	/**
	 * Holds the captured photo, already scaled, from jpegCallback until Start is pressed; it is
	 * null after a failed decode.
	 */
	private Bitmap bmp;
	private Camera mCamera;
	Button mCameraButton, mBackButton, mGalleryButton, mStartButton;
    ProgressDialog mProgressDialog;
	/**
	 * The focused flag is ignored, so a picture is taken whether autofocus succeeded or not.
	 */
	public final class AutoFocusCallback implements Camera.AutoFocusCallback 
	{
		public void onAutoFocus(boolean focused, Camera camera) 
		{
			takePicture();
		}
	};
		
	private AutoFocusCallback mAutoFocusCallback = new AutoFocusCallback();
	
	/**
	 * Directory under the external storage root that is created before a save; the JPEG itself is
	 * written to PathUtil.getAppDirPath().
	 */
	private String path = "/DKNiWorld";
	
    String PREFS_NAME = "ProfileData";
    /**
     * Cleared while a capture is in flight so repeated shutter presses can't start a second
     * takePicture before jpegCallback runs.
     */
    boolean bReadyToTakePicture = true;
    
    public final int SELECT_PICTURE = 549527;
    
	@Override
    public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_adcamera);
		this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
		
		mSurfaceView = findViewById(R.id.mSurfaceView);		
		holder = mSurfaceView.getHolder();
		// Registering this activity as the holder callback is what opens, configures and releases
		// the camera as the surface comes and goes.
		holder.addCallback(this);	
		
		mCameraButton = findViewById(R.id.home_camera_button);
		mGalleryButton = findViewById(R.id.home_gallery_button);
		mStartButton = findViewById(R.id.startButton);
		mBackButton = findViewById(R.id.backButton);
		
		mCameraButton.setOnClickListener(new OnClickListener() {
			
			public void onClick(View arg0) {
				// Autofocus is used only when a camera is open and the device reports the
				// autofocus feature; otherwise takePicture is called directly, and it does nothing
				// when mCamera is null.
				if(mCamera != null && getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA_AUTOFOCUS)) {
					mCamera.autoFocus(mAutoFocusCallback);
				} else
					takePicture();
			}
		});
		
		mGalleryButton.setOnClickListener(new OnClickListener() {
			
			public void onClick(View arg0) {
				Intent intent = new Intent();
                intent.setType("image/*");
                intent.setAction(Intent.ACTION_GET_CONTENT);
                // The chooser result comes back to onActivityResult under the SELECT_PICTURE
                // request code.
                startActivityForResult(Intent.createChooser(intent,"Select Picture"), SELECT_PICTURE);
			}
		});
		
		mStartButton.setOnClickListener(new OnClickListener() {
			
			public void onClick(View arg0) {
				Matrix vMatrix = new Matrix();
				// The matrix turns the bitmap 90 degrees, so createBitmap returns a copy with
				// width and height swapped, e.g. 320x240 becomes 240x320.
				vMatrix.setRotate(90);
				if(bmp != null)
					bmp = Bitmap.createBitmap(bmp, 0, 0, bmp.getWidth(), bmp.getHeight(), vMatrix, true);
				if(bmp == null){
				}else{
					if(Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())){
						try{
								File f = new File(Environment.getExternalStorageDirectory()+path);
								if(!f.exists()){
									f.mkdir();
								}
							   File dir_path = PathUtil.getAppDirPath();
							   Date date = new Date(System.currentTimeMillis());
							   // The file name is the current time to the second, e.g. a save at
							   // 14:05:09 gets a name ending in 140509.jpg.
							   SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddHHmmss");
							   String filename = sdf.format(date);
							   Log.e("String.valueOf(cnt)",filename);
							   
							   File path = new File(dir_path, filename+".jpg");
							   // Try-with-resources closes the stream even if compress or flush
							   // throws; the exception then reaches the outer catch and the "Save
							   // picture fail." toast.
							   try (FileOutputStream bos = new FileOutputStream(path)) {
								   bmp.compress(CompressFormat.JPEG, 100, bos);
								   bos.flush();
							   }
							   
							   Toast.makeText(ADCamera.this, filename+".jpg Save success", Toast.LENGTH_LONG).show();	
							   // After this, bmp is unusable until the next capture replaces it in
							   // jpegCallback.
							   bmp.recycle();
							   System.gc();
							   
							   SharedPreferences settings = getSharedPreferences(PREFS_NAME, MODE_PRIVATE);
							   SharedPreferences.Editor editor = settings.edit();
							   // The same "ProfileData"/"PhotoPath" key is written by the gallery
							   // path, so it always holds whichever photo was saved last.
							   editor.putString("PhotoPath", path.getAbsolutePath());
							   editor.commit();
							   
							   String dcim = Environment.DIRECTORY_DCIM;
							   File dcim_path = new File(PathUtil.getExternalPath(), dcim);
							   // A failed copy into DCIM is swallowed so the save still goes on to
							   // the session update and navigation.
							   try{
								   PathUtil.copy(path, dcim_path);
							   } catch (Exception e) {
								   
							   }
							   Session session = Session.sharedSession(getApplicationContext());
							   session.updateUserData(null, path, null);
							   
							   Intent mIntent = new Intent(ADCamera.this, SettingProfileActivity.class);
							   startActivity(mIntent);
							   ADCamera.this.finish();
							   
							}catch(Exception e){
								e.printStackTrace();
								Toast.makeText(ADCamera.this, "Save picture fail.", Toast.LENGTH_LONG).show();
							}
						}else{
							Toast.makeText(ADCamera.this, "Can not find SDCard", Toast.LENGTH_LONG).show();																				
						}
				}
				
				// Buttons go back to the capture state even when bmp was null or the save failed.
				mCameraButton.setVisibility(View.VISIBLE);
				mGalleryButton.setVisibility(View.VISIBLE);
				mStartButton.setVisibility(View.GONE);
				mBackButton.setVisibility(View.GONE);
				
				// Camera.takePicture stops the preview, so it is restarted here; initCamera also
				// reapplies the picture size and format.
				stopCamera();
				initCamera();
			}
		});
		
		mBackButton.setOnClickListener(new OnClickListener() {
			
			public void onClick(View arg0) {				
				mCameraButton.setVisibility(View.VISIBLE);
				mGalleryButton.setVisibility(View.VISIBLE);
				mStartButton.setVisibility(View.GONE);
				mBackButton.setVisibility(View.GONE);
				
				stopCamera();
				initCamera();
			}
		});
	}
	
	/**
	 * Handles the gallery pick only when the result is OK and the request code matches; every
	 * failure (no path, no decode, write error) shows a toast and leaves preferences and session
	 * unchanged.
	 */
	public void onActivityResult(int requestCode, int resultCode, Intent data) { 
        if (resultCode == RESULT_OK) { 
            if (requestCode == SELECT_PICTURE) { 
                Uri selectedImageUri = data.getData(); 
                String selectedImagePath = getPath(selectedImageUri); 
                
                if(selectedImagePath != null){
                	Bitmap bmp = BitmapFactory.decodeFile(selectedImagePath);
                	if(bmp != null){
                		Bitmap scaled_bmp;
                		
                		// Picks the smaller of the two ratios so the image fits a 320x480 box,
                		// e.g. 640x480 gives fScaleH 1.0 and fScaleW 0.5, so 0.5 and a 320x240
                		// result.
                		float fScaleH = ((float)480 / bmp.getHeight());
                		float fScaleW = ((float)320 / bmp.getWidth());
                		
                		float fScaleSel = fScaleH;
                		if(fScaleH > fScaleW){
                			fScaleSel = fScaleW;
                		}
                		
                		// Images already inside the box are kept as they are; a 200x300 image
                		// gives ratios of 1.6 and is not enlarged.
                		if(fScaleSel < 1){
                			scaled_bmp = Bitmap.createScaledBitmap(bmp, (int)(fScaleSel * (float)bmp.getWidth()), (int)(fScaleSel * (float)bmp.getHeight()), false);
                		} else {
                			scaled_bmp = bmp;
                		}
                		
                    	Date date = new Date();
                    	SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddHHmmss");
                    	String filename = sdf.format(date);
                    	
        			    File full_path = new File(PathUtil.getAppDirPath(), filename+".jpg");
        			    
        			    try (FileOutputStream bos = new FileOutputStream(full_path)) {
        					scaled_bmp.compress(CompressFormat.JPEG, 100, bos);
        					bos.flush();
        				} catch (IOException e) {
        					e.printStackTrace();
        					Toast.makeText(ADCamera.this, "Fail to save image, please try again or pick another photo.", Toast.LENGTH_LONG).show();
        					// Returning here skips the preference write, the session update and
        					// navigation, so the user stays on the camera screen.
        					return;
        				}
        			    bmp.recycle();
        			    scaled_bmp.recycle();
        			    
        			    SharedPreferences settings = getSharedPreferences(PREFS_NAME, MODE_PRIVATE);
        				SharedPreferences.Editor editor = settings.edit();
        				editor.putString("PhotoPath", full_path.getAbsolutePath());
        				editor.commit();
        				
        			    Session session = Session.sharedSession(getApplicationContext());
        			    session.updateUserData(null, full_path, null);
        				Intent mIntent = new Intent(ADCamera.this, SettingProfileActivity.class);
							   startActivity(mIntent);
							   ADCamera.this.finish();
                	} else {
                		Toast.makeText(ADCamera.this, "Fail to decode image, please try again or pick another photo.", Toast.LENGTH_LONG).show();
                	}
                	
    			    
                } else {
                	Toast.makeText(ADCamera.this, "Fail to receive image data, please try again or pick another photo.", Toast.LENGTH_LONG).show();
                }
           }
       }
   }
	
	/**
	 * Resolves a content Uri to a file path through the MediaStore DATA column of the first row.
	 * The result is null when there is no cursor, column or row, which the caller reports to the user.
	 */
	public String getPath(Uri uri) { 
        String[] projection = { MediaStore.Images.Media.DATA };        
        Cursor cursor = managedQuery(uri, projection, null, null, null);    
        if(cursor == null) return null;
        int column_index = cursor.getColumnIndex(MediaStore.Images.Media.DATA); 
        if(column_index < 0 || !cursor.moveToFirst()) return null;
		return cursor.getString(column_index); 
	}
	
	
	/**
	 * Back always leads to SettingProfileActivity instead of just popping this activity.
	 */
	public void onBackPressed() {
		Intent mIntent = new Intent(ADCamera.this, SettingProfileActivity.class);
		startActivity(mIntent);
		ADCamera.this.finish();
		System.gc();
	}

	public void surfaceCreated(SurfaceHolder surfaceHolder) {
		try{
			// If the camera can't be opened or setPreviewDisplay throws, the camera is released
			// and left null, so takePicture and initCamera skip it.
			mCamera = Camera.open();
			// Orientation 0 leaves the preview unrotated; the saved photo is turned by 90 degrees
			// later, when Start is pressed.
			mCamera.setDisplayOrientation(0);
			mCamera.setPreviewDisplay(holder);
		}catch(Exception e){
			if(mCamera != null) mCamera.release();
			mCamera = null;
		}	
	}

	/**
	 * Runs after surfaceCreated and on every size change; initCamera is a no-op when the camera
	 * failed to open.
	 */
	public void surfaceChanged(SurfaceHolder surfaceHolder, int i, int j, int k) {
		initCamera();	
	}
	
	/**
	 * Stopping the preview before release, then nulling the field, keeps the other methods from
	 * using a released camera.
	 */
	public void surfaceDestroyed(SurfaceHolder surfaceholder) {
		stopCamera();
		if(mCamera != null) mCamera.release();
		mCamera = null;
	}
	
	/**
	 * The flag is cleared before the call and restored only on exception; on success jpegCallback
	 * sets it back.
	 */
	private void takePicture() {
		if(mCamera != null && bReadyToTakePicture){
			bReadyToTakePicture = false;
			try{
				mCamera.takePicture(null, null, jpegCallback);
 	    	}catch(Exception e){				
 	    		Toast.makeText(this, "Take picture fail.", Toast.LENGTH_LONG).show();
 	    		bReadyToTakePicture = true;
 	    	}
		}
	}
	 
	/**
	 * Decodes the JPEG bytes, then scales them by the smaller of 480/height and 320/width, so
	 * capture also enlarges small images. Any failure sets bmp to null so Start saves nothing.
	 */
	private Camera.PictureCallback jpegCallback = new Camera.PictureCallback(){
	 	public void onPictureTaken(byte[] _data, Camera _camera) {
	 		try{
	 				bReadyToTakePicture = true;
	 				mCameraButton.setVisibility(View.GONE);
		 			mGalleryButton.setVisibility(View.GONE);
	        		mStartButton.setVisibility(View.VISIBLE);
	        		mBackButton.setVisibility(View.VISIBLE);
	        		
	        				bmp = BitmapFactory.decodeByteArray(_data, 0, _data.length);
	        				// With a 1280x960 capture, fScaleH is 0.5 and fScaleW is 0.25, so 0.25
	        				// is chosen and bmp becomes 320x240.
	        				float fScaleH = ((float)480 / bmp.getHeight());
	        				float fScaleW = ((float)320 / bmp.getWidth());
	        				
	        				float fScaleSel = fScaleH;
	        				if(fScaleH > fScaleW){
	        					fScaleSel = fScaleW;
	        				}
	        				
	        				bmp = Bitmap.createScaledBitmap(bmp, (int)(fScaleSel * (float)bmp.getWidth()), (int)(fScaleSel * (float)bmp.getHeight()), false);
	        
			}catch(Exception e){
					e.printStackTrace();
					bmp = null;
					Toast.makeText(ADCamera.this, "Take picture fail.", Toast.LENGTH_LONG).show();
			}
        }
    };
    
    /**
     * Returns the supported size with the largest area that fits both bounds, or null when none
     * fits or the list is empty. With 1280x960, 960x720 and 640x480 under bounds 960x1280, the
     * first is too wide and 960x720 wins over 640x480 by area.
     */
    private Size getBestPictureSize(int _width, int _height, Camera.Parameters _parameters) {
    		Size result = null;
    		List<Size> sizes = _parameters.getSupportedPictureSizes();
    		for(Size size : sizes) {
    			if(size.width <= _width && size.height <= _height) {
    				if (result == null)
    					result = size;
    				else {
    					int resultArea = result.width * result.height;
    					int newArea = size.width * size.height;

						if (newArea > resultArea) result = size;
					}
				}
			}
			return result;
    }
    
    private void initCamera(){
		try {
			if(mCamera != null) {
				Camera.Parameters parameters = this.mCamera.getParameters();
				List<Size> sizes = parameters.getSupportedPictureSizes();
				
				// Logs each supported size as height x width with its index.
				for(int i=0; i<sizes.size(); i++) {
					String strSize = String.valueOf(i) + " : " + String.valueOf(sizes.get(i).height) + " x " + String.valueOf(sizes.get(i).width);
					Log.e("List<Camera.Size>",strSize);
				}
				
				// The bounds are width 960 and height 1280; if nothing fits, the camera's current
				// picture size is left unchanged.
				Size best_size = getBestPictureSize(960, 1280, parameters);	// Config Best Picture Size
				parameters.setPictureFormat(ImageFormat.JPEG);
				if(best_size != null)
					parameters.setPictureSize(best_size.width, best_size.height);
				
				// Errors while setting parameters or starting the preview are only logged, leaving
				// the preview off.
				this.mCamera.setParameters(parameters);
				this.mCamera.startPreview();
            }
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
    }
    
    /**
     * Only stops the preview; releasing the camera is left to surfaceDestroyed so initCamera can
     * restart it on the same instance.
     */
    private void stopCamera(){
    	
    	if(mCamera != null)
    	{
	    	try{    		
	    		mCamera.stopPreview();
	    	}catch(Exception e){
	    		e.printStackTrace();
	    	}   
    	}
    }
    
}
