/*
 * Shows and edits a user profile and manages login and logout through the shared Session. The
 * profile holds name, birthday with derived age, gender, weight, height and photo, all kept as
 * strings in the "ProfileData" shared preferences. onCreate loads those strings into the mTarget
 * numeric fields, writing defaults on a first run, shows them read-only and wires every click.
 * Edit enables the fields, the wheel dialogs change the mTarget values, and Done writes them back,
 * copies them to PreferenceHelper and sends them to Session.updateUserData. Height is held in
 * centimetres and weight in kilograms; pounds and feet-and-inches are used only for display and
 * wheel positions when PreferenceHelper reports non-metric.
 */
package com.zendavex.iworld;

import android.app.Activity;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.zendavex.iworld.adapi.Preference;
import com.zendavex.iworld.adapi.Session;
import com.zendavex.iworld.adapi.SessionState;
import com.zendavex.iworld.utils.PathUtil;
import com.zendavex.iworld.utils.PreferenceHelper;

import java.io.File;
import java.util.Calendar;

import kankan.wheel.widget.OnWheelChangedListener;
import kankan.wheel.widget.WheelView;
import kankan.wheel.widget.adapters.AbstractWheelTextAdapter;
import kankan.wheel.widget.adapters.NumericWheelAdapter;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Keeps its working profile in fields shared by the anonymous listeners and the dialog methods.
 * Each dialog reads the current mTarget values to position its wheel and writes the picked value
 * back for Done to persist.
 */
public class SettingProfileActivity extends Activity {
	
	/**
	 * Whether the year picked in the birthday dialog is divisible by 4. The year wheel listener
	 * sets it and the month wheel listener reads it to choose 29 or 28 days for February. It
	 * starts false.
	 */
	boolean fouryearonetime = false;

	/**
	 * Name of the shared preferences file that onCreate, Done, logout, both height dialogs and the
	 * receiver all read or write; the keys inside it are plain strings such as "BirthdayYear" and
	 * "Height".
	 */
	String PREFS_NAME = "ProfileData";
	
	/**
	 * Working birthday, age, height in centimetres and weight in kilograms. They are loaded from
	 * preferences in onCreate, changed by the dialogs and written back by Done; the height dialogs
	 * also write Height at once.
	 */
	int mTargetYear; // YYYY
	int mTargetMonth; // M
	int mTargetDay; // D
	int mTargetAge; // Age
	float mTargetHeight;
	float mTargetWeight;
	
	TextView mNameTextView;
	TextView mBirthdayTextView;
	TextView mWeightTextView;
	TextView mHeightTextView;
	TextView mNameTextView1;
	TextView mBirthdayTextView1;
	TextView mWeightTextView1;
	TextView mGenderTextView1;
	TextView mHeightTextView1;
	TextView mAgeTextView;
	
	ImageView mMaleImageView;
	ImageView mFemaleImageView;
	
	
	/**
	 * Alias for this activity used inside the anonymous listeners, where this would refer to the
	 * listener itself.
	 */
	Activity mContext=null;
	

	 // UI references.
    EditText mNameEditText;
    Button mDoneButton;
    Button mEditButton;
	
	/**
	 * Wheels of the current birthday dialog, kept as fields because the month, year and OK
	 * listeners read each other's positions.
	 */
	private WheelView year;
	private WheelView month;
	private WheelView day;
	
	/**
	 * Each dialog method creates a fresh Dialog and stores it here so that its own button
	 * listeners can dismiss it.
	 */
	Dialog mBirthdayDialog;
	Dialog mWeightKGSDialog;
	Dialog mWeightLBSDialog;
	Dialog mHeightDialog;
	
	/**
	 * Raw strings read from preferences in onCreate. The dialogs and Done work from the numeric
	 * mTarget fields instead, apart from mName and mGender, which Done uses directly.
	 */
	String mUnit;
	String mPhotoPath;
	String mName;
	String mBirthdayYear;
	String mBirthdayMonth;
	String mBirthdayDay;
	String mHeight;
	String mWeight;
	String mAge;
	String mGender;
	
	View mCamera;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_setting_profile);
		
		mContext=SettingProfileActivity.this;
		// Keeps the screen on for as long as this activity's window is showing.
		mContext.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON) ;
		
		System.out.println("PREFS_NAME"+PREFS_NAME);
		// Every profile value, numbers included, is stored as a string.
		SharedPreferences settings = getSharedPreferences(PREFS_NAME, MODE_PRIVATE);
		mPhotoPath = settings.getString("PhotoPath", "");
		mUnit = settings.getString("Unit", "");
		mBirthdayYear = settings.getString("BirthdayYear", "");
		mBirthdayMonth = settings.getString("BirthdayMonth", "");
		mBirthdayDay = settings.getString("BirthdayDay", "");
		mAge = settings.getString("Age", "");
		mName = settings.getString("Name", "");
		mHeight = settings.getString("Height", "");
		mWeight = settings.getString("Weight", "");
		mGender = settings.getString("Gender", "");
		
		 mCamera =findViewById(R.id.camera_textView);
		
		 ImageView mImageView=findViewById(R.id.profile_photo_imageView);
		
		 mNameTextView=findViewById(R.id.name_textView);
		 mBirthdayTextView=findViewById(R.id.birthday_textView);
		 mWeightTextView=findViewById(R.id.weight_textView);
		 mHeightTextView=findViewById(R.id.height_textView);
		 
		 mNameTextView1=findViewById(R.id.name_textView1);
		 mBirthdayTextView1=findViewById(R.id.birthday_textView1);
		 mWeightTextView1=findViewById(R.id.weight_textView1);
		 mGenderTextView1=findViewById(R.id.gender_textView1);
		 mHeightTextView1=findViewById(R.id.height_textView1);
		 mAgeTextView=findViewById(R.id.age_textView);
		 
		 mMaleImageView=findViewById(R.id.ImageView02);
		 mFemaleImageView=findViewById(R.id.imageView9);
		 
		 
		 mNameEditText=findViewById(R.id.name_editText);
		 mEditButton=findViewById(R.id.profile_edit_button);
		 mDoneButton=findViewById(R.id.profile_done_button);
		 
		 // Each call builds a new Typeface from the asset. The five label views set here are
		 // switched to the bold default just below, which replaces this Arial.
		 mAgeTextView.setTypeface(Typeface.createFromAsset(getAssets(), "fonts/Arial.ttf"));
		 mNameTextView.setTypeface(Typeface.createFromAsset(getAssets(), "fonts/Arial.ttf"));
		 mBirthdayTextView.setTypeface(Typeface.createFromAsset(getAssets(), "fonts/Arial.ttf"));
		 mWeightTextView.setTypeface(Typeface.createFromAsset(getAssets(), "fonts/Arial.ttf"));
		 mHeightTextView.setTypeface(Typeface.createFromAsset(getAssets(), "fonts/Arial.ttf"));
		 mNameTextView1.setTypeface(Typeface.createFromAsset(getAssets(), "fonts/Arial.ttf"));
		 mBirthdayTextView1.setTypeface(Typeface.createFromAsset(getAssets(), "fonts/Arial.ttf"));
		 mWeightTextView1.setTypeface(Typeface.createFromAsset(getAssets(), "fonts/Arial.ttf"));
		 mGenderTextView1.setTypeface(Typeface.createFromAsset(getAssets(), "fonts/Arial.ttf"));
		 mHeightTextView1.setTypeface(Typeface.createFromAsset(getAssets(), "fonts/Arial.ttf"));
		 
		 mNameTextView1.setTypeface(Typeface.DEFAULT_BOLD);
		 mBirthdayTextView1.setTypeface(Typeface.DEFAULT_BOLD);
		 mWeightTextView1.setTypeface(Typeface.DEFAULT_BOLD);
		 mGenderTextView1.setTypeface(Typeface.DEFAULT_BOLD);
		 mHeightTextView1.setTypeface(Typeface.DEFAULT_BOLD);
		 
		// An empty BirthdayYear is treated as a first run. The working fields get today's date,
		// age 1, 170 cm and 60 kg, and matching defaults are committed so the next launch takes
		// the parse branch.
		if (mBirthdayYear.equals(""))
		{
			  Calendar mCalendar=Calendar.getInstance();
			  mTargetYear=mCalendar.get(Calendar.YEAR); 
			  mTargetMonth=mCalendar.get(Calendar.MONTH)+1; 
			  mTargetDay=mCalendar.get(Calendar.DAY_OF_MONTH); 
			  mTargetAge=1;
			  mTargetHeight=170.0f;
			  mTargetWeight=60.0f;
			 
				 SharedPreferences.Editor editor = settings.edit();
				 editor.putString("BirthdayYear",String.valueOf(mTargetYear));
				 editor.putString("BirthdayMonth",String.valueOf(mTargetMonth));
				 editor.putString("BirthdayDay",String.valueOf(mTargetDay));
				 editor.putString("Age",String.valueOf(mTargetAge));
				 editor.putString("Name","App-Device");
				 editor.putString("Height","170.0");
				 editor.putString("Weight","60.0");
				 editor.putString("Gender","Male");
				 editor.commit();
				 
				 mName="App-Device";
				 mHeight="180.0";
				 mWeight="70.0";
				 mGender="Male";
				 
				 // The visible icon shows the current gender, and tapping it flips to the other
				 // icon through the two click listeners further down.
				 mFemaleImageView.setVisibility(View.INVISIBLE);
				 mMaleImageView.setVisibility(View.VISIBLE);
				 
			 
		}
		else{
			// Parsing assumes every profile key was written along with BirthdayYear. An empty or
			// non-numeric Age, Height or Weight string makes parseInt or parseFloat throw, and
			// onCreate fails.
			mTargetYear=Integer.parseInt(mBirthdayYear);
			mTargetMonth=Integer.parseInt(mBirthdayMonth);
			mTargetDay=Integer.parseInt(mBirthdayDay);
			 mTargetAge=Integer.parseInt(mAge);
			 mTargetHeight=Float.parseFloat(mHeight);
			 mTargetWeight=Float.parseFloat(mWeight);
			 System.out.println("mTargetYear"+mTargetYear);
			 System.out.println("mTargetMonth"+mTargetMonth);
			 System.out.println("mTargetAge"+mTargetAge);
			 System.out.println("mTargetHeight"+mTargetHeight);
			 System.out.println("mTargetWeight"+mTargetWeight);
			 // Any stored gender other than exactly "Male" shows the female icon.
			 if(mGender.equals("Male"))
			 {
				 mFemaleImageView.setVisibility(View.INVISIBLE);
				 mMaleImageView.setVisibility(View.VISIBLE);
			 }
			 else
			 {
				 mFemaleImageView.setVisibility(View.VISIBLE);
				 mMaleImageView.setVisibility(View.INVISIBLE);
			 }
			 }
			
	
	
		 // The screen starts read-only. Done and the name editor are hidden, and every editable
		 // view stays disabled until Edit is pressed.
		 mDoneButton.setVisibility(View.INVISIBLE);
		 mNameEditText.setVisibility(View.INVISIBLE);
		 mMaleImageView.setEnabled(false);
		 mFemaleImageView.setEnabled(false);
		 mNameTextView.setEnabled(false);
		 mBirthdayTextView.setEnabled(false);
		 mWeightTextView.setEnabled(false);
		 mHeightTextView.setEnabled(false);
		 mCamera.setEnabled(false);
		 
		mNameTextView1.setText("Name");
		mBirthdayTextView1.setText("Birthday");
		mWeightTextView1.setText("Weight");
		mGenderTextView1.setText("Gender");
		mHeightTextView1.setText("Height");
		
		mNameTextView.setText(mName);
		// The birthday is shown as year/month/day without zero padding, so the fifth month and
		// seventh day give .../5/7.
		mBirthdayTextView.setText(String.valueOf(mTargetYear)+"/"+String.valueOf(mTargetMonth)+"/"+String.valueOf(mTargetDay));
		PreferenceHelper ph=new PreferenceHelper(this);
		
		// The unit setting only changes how values are shown; the stored values stay in kilograms
		// and centimetres. At 2.2046225 lb per kg, 60 kg gives 132.28, which is truncated to
		// "132LBS".
		if(ph.isMetric()){
			mWeightTextView.setText(String.valueOf((int) (mTargetWeight))+"KGS");
			mHeightTextView.setText(String.valueOf((int) (mTargetHeight))+"CM");
		}else{
			mWeightTextView.setText(String.valueOf((int) (mTargetWeight*2.2046225f))+"LBS");
			mHeightTextView.setText(GetHeight(mTargetHeight));
		}
		mAgeTextView.setText(String.valueOf(mTargetAge));
		
		// Edit swaps itself for Done and enables the gender icons, the four value views and the
		// camera view. It does not show the name editor, which appears only when the name view is
		// tapped.
		mEditButton.setOnClickListener(new OnClickListener() {
		
		@Override
			public void onClick(View arg0) {

				mDoneButton.setVisibility(View.VISIBLE);
				mEditButton.setVisibility(View.INVISIBLE);
				mMaleImageView.setEnabled(true);
				mFemaleImageView.setEnabled(true);
				 mNameTextView.setEnabled(true);
				 mBirthdayTextView.setEnabled(true);
				 mWeightTextView.setEnabled(true);
				 mHeightTextView.setEnabled(true);
				 mCamera.setEnabled(true);
		
			}
		});
	
	
	// Done persists the working values and returns to read-only mode. It then copies age, height
	// and weight into PreferenceHelper and sends the profile to the server through Session.
	mDoneButton.setOnClickListener(new OnClickListener() {
	
	@Override
		public void onClick(View arg0) {
			
			System.out.println("PREFS_NAME"+PREFS_NAME);
			SharedPreferences settings = getSharedPreferences(PREFS_NAME, MODE_PRIVATE);
			 SharedPreferences.Editor editor = settings.edit();
			 editor.putString("BirthdayYear",String.valueOf(mTargetYear));
			 editor.putString("BirthdayMonth",String.valueOf(mTargetMonth));
			 editor.putString("BirthdayDay",String.valueOf(mTargetDay));
			 editor.putString("Age",String.valueOf(mTargetAge));
			 // An empty name editor keeps the previously stored name, so only non-empty input
			 // replaces it.
			 if(!mNameEditText.getText().toString().equals(""))
			{
				editor.putString("Name",mNameEditText.getText().toString());
				mName=mNameEditText.getText().toString();
				mNameTextView.setText(mName);
			  }
			 // Height and weight are stored through String.valueOf(float), for example "170.0",
			 // which the parse branch of onCreate reads back with parseFloat.
			 editor.putString("Height",String.valueOf(mTargetHeight));
			 editor.putString("Weight", String.valueOf(mTargetWeight));
			 editor.putString("Gender", mGender);
			 editor.commit();
				 mNameTextView.setVisibility(View.VISIBLE);
				 mDoneButton.setVisibility(View.INVISIBLE);
				 mEditButton.setVisibility(View.VISIBLE);
				 mNameEditText.setVisibility(View.INVISIBLE);
				 mMaleImageView.setEnabled(false);
				 mFemaleImageView.setEnabled(false);
			 		mNameTextView.setEnabled(false);
				 	mBirthdayTextView.setEnabled(false);
					mWeightTextView.setEnabled(false);
					mHeightTextView.setEnabled(false);
					mCamera.setEnabled(false);
				
				PreferenceHelper ph = new PreferenceHelper(mContext);
				ph.setAge(mTargetAge);
				ph.setHeight(mTargetHeight);
				ph.setWeight(mTargetWeight);
				
				// The payload reads the name back from preferences after the commit below, so it
				// carries either the new name or the earlier stored one. The birth date uses
				// unpadded year-month-day, and gender is "1" for any letter case of "male" and "0"
				// otherwise.
				JSONObject profile = new JSONObject();

				try {
					profile.put("name", settings.getString("Name", "AppDevice"));
					profile.put("birth",
							String.valueOf(mTargetYear) + "-" + String.valueOf(mTargetMonth) + "-"
									+ String.valueOf(mTargetDay));
					profile.put("gender", mGender.equalsIgnoreCase("male") ? "1" : "0");
					profile.put("weight", mTargetWeight);
					profile.put("height", mTargetHeight);
				} catch (JSONException e) {
				}

				// The response callback is empty, so the result of the update is not acted on
				// here.
				Session session = Session.sharedSession(getApplicationContext());
				session.updateUserData(profile, null, new Session.ResponseCallback() {
					public void call(Session session, JSONObject response) {

					}
				});
				
				
		}
		});
		
// Tapping the visible male icon switches to female and sets mGender for Done to save. It also
// stores the gender in PreferenceHelper right away. The female listener below mirrors it.
mMaleImageView.setOnClickListener(new OnClickListener() {
			
		@Override
					public void onClick(View arg0) {
					
						mMaleImageView.setVisibility(View.INVISIBLE);
						mFemaleImageView.setVisibility(View.VISIBLE);
						mGender="Female";
						PreferenceHelper ph = new PreferenceHelper(mContext);
						ph.setIsMale(false);
					
				}
		});

mFemaleImageView.setOnClickListener(new OnClickListener() {
	
@Override
			public void onClick(View arg0) {
			
				mMaleImageView.setVisibility(View.VISIBLE);
				mFemaleImageView.setVisibility(View.INVISIBLE);
				mGender="Male";
				PreferenceHelper ph = new PreferenceHelper(mContext);
				ph.setIsMale(true);
				
		}
});

	// The saved photo is decoded only when its path is non-empty and the file exists; a path to a
	// missing file shows a toast instead.
	if(!mPhotoPath.equals(""))
	{
		File file=new File(mPhotoPath);
		if(file.exists())
		{
		
				Bitmap mBitmap=BitmapFactory.decodeFile(mPhotoPath);
				mImageView.setImageBitmap(mBitmap);
				
			 }
		
		else
		{
			Toast.makeText(this, "file doesnot exits", Toast.LENGTH_LONG).show();
		}
	}

	// The camera view opens ADCamera and finishes this screen, so working changes other than
	// height are lost unless Done was pressed. The gc call only suggests a collection to the
	// runtime.
	mCamera.setOnClickListener(new OnClickListener() {
		
	@Override
		public void onClick(View arg0) {
			Intent mIntent=new Intent(SettingProfileActivity.this,ADCamera.class);
			startActivity(mIntent);
			finish();
			System.gc();
			
		}
	});
	

	 // Tapping the name swaps the text view for the editor, prefilled with the current name; only
	 // Done reads the edited text.
	 mNameTextView.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
			mNameTextView.setVisibility(View.INVISIBLE);
			mNameEditText.setVisibility(View.VISIBLE);
			mNameEditText.setText(mName);
			}
		});
	
	 // Opens the wheel dialog positioned on the working birthday.
	 mBirthdayTextView.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
					BirthdayDialog(mTargetYear,mTargetMonth,mTargetDay);
			}
		});
	 
	 // The unit setting is read at each tap, so a unit change chooses the matching dialog without
	 // reopening this screen.
	 mWeightTextView.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				PreferenceHelper ph=new PreferenceHelper(mContext);
				if(ph.isMetric()){
				WeightKGSDialog();
				}else{
				WeightLBSDialog();
				}
			}
		});
	 
	 
	 mHeightTextView.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				PreferenceHelper ph=new PreferenceHelper(mContext);
				if(ph.isMetric()){
				HeightCMDialog();
				}else{
				HeightFTDialog();
				}
			}
		});
	 
	 
		// The log button acts on the session state. An OPENED session is logged out and the
		// profile reset. Otherwise it logs in silently when Session reports it is ready, or opens
		// ProfileLoginActivity when it is not.
		Button log_btn = mContext.findViewById(R.id.profile_log_button);
		log_btn.setOnClickListener(new OnClickListener() {
			
			public void onClick(View v) {

				final Session session = Session.sharedSession(getApplicationContext());
				if (session.getSessionState() == SessionState.OPENED) {
					{// do logout
						Button button = mContext.findViewById(R.id.profile_log_button);
						button.setBackgroundResource(R.drawable.setting_profile_login_btn);
						

						// Logout resets the working birthday to today with age 1 and overwrites
						// the stored profile with the first-run defaults. It also clears PhotoPath
						// so the old photo is not loaded again.
						Calendar mCalendar=Calendar.getInstance();
						mTargetYear=mCalendar.get(Calendar.YEAR); 
						mTargetMonth=mCalendar.get(Calendar.MONTH)+1; 
						mTargetDay=mCalendar.get(Calendar.DAY_OF_MONTH); 
						mTargetAge=1;
						
						SharedPreferences settings = getSharedPreferences(PREFS_NAME, MODE_PRIVATE);
						SharedPreferences.Editor editor = settings.edit();
						editor.putString("BirthdayYear",String.valueOf(mTargetYear));
						editor.putString("BirthdayMonth",String.valueOf(mTargetMonth));
						editor.putString("BirthdayDay",String.valueOf(mTargetDay));
						editor.putString("Age",String.valueOf(mTargetAge));
						editor.putString("Name","App-Device");
						editor.putString("Height","170.0");
						editor.putString("Weight","60.0");
						editor.putString("Gender","Male");
						editor.putString("PhotoPath","");
						editor.commit();
						
						mName="App-Device";
						mHeight="180.0";
						mWeight="70.0";
						mGender="Male";
						
						mFemaleImageView.setVisibility(View.INVISIBLE);
						mMaleImageView.setVisibility(View.VISIBLE);
						
						TextView tv = mContext.findViewById(R.id.account_textView1);
						tv.setVisibility(View.INVISIBLE);
						tv = mContext.findViewById(R.id.account_textView);
						tv.setText("");
						// Local training records are cleared and the pull date is set to a fixed
						// early timestamp before Session.logout is called.
						PathUtil.clearTrainingRecords();
						Preference pref = new Preference(mContext);
						pref.setPullDate("2013-01-01 00:00:00");
						
						session.logout(null);
						
						// The activity relaunches itself and finishes, so the new instance
						// rebuilds every view from the reset preferences.
						Intent intent = new Intent(mContext, SettingProfileActivity.class);
						mContext.startActivity(intent);
						mContext.finish();
					}
				} else {
					// do login
					if (session.isReadyForlogin(null, null)) {
						session.trySilenceLogin(mLoginResponseCallback);
					} else {
						showUserLoginView();
					}
				}

			}
		});
		
		// The receiver is registered only after every view has been looked up, because its
		// handlers touch the photo view and can relaunch the activity. onDestroy unregisters it.
		IntentFilter intent = new IntentFilter();
		intent.addAction("photo_download_completed");
		intent.addAction("profile_update_completed");
		registerReceiver(mReceiver, intent);

	}

	/**
	 * Runs after a silent login attempt, and a response without a boolean "success" key counts as
	 * failure. On success the UI changes are posted to the main thread: the button shows the
	 * logout image, and the account label and the email from Preference become visible. On failure
	 * the login screen opens and this activity finishes.
	 */
	Session.ResponseCallback mLoginResponseCallback = new Session.ResponseCallback() {
		public void call(Session session, JSONObject response) {
			boolean b_success = false;
			try {
				b_success = response.getBoolean("success");
			} catch (JSONException e) {
			}
			
			if (b_success)
			SettingProfileActivity.this.runOnUiThread(new Runnable() {
				
				@Override
				public void run() {
					 Button button = mContext.findViewById(R.id.profile_log_button);
					 button.setBackgroundResource(R.drawable.setting_profile_logout_btn);
					 
					Preference pref = new Preference(mContext);

					// Display user email
					TextView tv = mContext.findViewById(R.id.account_textView1);
					tv.setVisibility(View.VISIBLE);

					tv = mContext.findViewById(R.id.account_textView);
					tv.setText(pref.getEmail());
				
				}
			});
			else
				showUserLoginView();
		}
	};

	/**
	 * Posts onto the main thread the switch of the log button back to its login image.
	 */
	Session.ResponseCallback mLogoutResponseCallback = new Session.ResponseCallback() {
		public void call(Session session, JSONObject response) {
			
			SettingProfileActivity.this.runOnUiThread(new Runnable() {
				
				@Override
				public void run() {
					 Button button = mContext.findViewById(R.id.profile_log_button);
					 button.setBackgroundResource(R.drawable.setting_profile_login_btn);
				}
			});
		}
	};
	
	// listen for two statuses: photo download and profile update.
	private final BroadcastReceiver mReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			// The photo path is read again from preferences, not from the intent. The image view
			// changes only when that file exists; a missing file is ignored here without the toast
			// onCreate shows.
			if ("photo_download_completed".equals(action)) {
				SharedPreferences settings = getSharedPreferences(PREFS_NAME, MODE_PRIVATE);
				mPhotoPath = settings.getString("PhotoPath", "");
				if (mPhotoPath.equals("") == false) {
					File file = new File(mPhotoPath);
					if (file.exists()) {

						Bitmap bitmap = BitmapFactory.decodeFile(mPhotoPath);
						ImageView image_view = mContext.findViewById(R.id.profile_photo_imageView);
						image_view.setImageBitmap(bitmap);
					}
				}
			}else if("profile_update_completed".equals(action)) {
				// A profile update reopens this activity so that onCreate reloads every value from
				// preferences.
				Intent reopen = new Intent(mContext, SettingProfileActivity.class);
				startActivity(reopen);
				finish();
			}
		}
	};
	
    @Override
    public void onBackPressed() {
		// finish runs before super.onBackPressed, whose default also finishes an activity, so a
		// back press closes this screen either way.
		finish();
		System.gc();
    	super.onBackPressed();
    } 
    
    /**
     * Returns text in exactly the form of the mImperialHeight entries, which lets HeightFTDialog
     * and GetFTNumber find a wheel position by string match.
     */
    private String GetHeight(float Height)
    {
    	// The height is converted from cm to inches, rounded to hundredths and then integer-divided
    	// by 100, so only whole inches remain; feet and inches both come from that count. For
    	// example, 170 cm is 66.93 in, which gives 66, so "5 Feet 6 Inch", and 152.4 cm is
    	// just under 60 in, which gives 60, so "5 Feet 0 Inch".
    	int inches=Math.round(Height*0.39370078f*100)/100;
    	int foot=inches/12;
    	int inch=inches%12;
		 return String.valueOf(foot)+" Feet "+String.valueOf(inch)+" Inch";
    }
    
    /**
     * Builds a new birthday dialog with wheels for year (1900 to the current year), month and day,
     * positioned on the working birthday. Only OK changes state. It rejects dates after today and
     * writes the picked date and its age into the mTarget fields and the two views. Preferences
     * are not touched until Done.
     */
    private void BirthdayDialog(int Year,int Month,int Day)
    { 
    	  mBirthdayDialog=new Dialog(this,R.style.TANCStyle3);
    	  mBirthdayDialog.setContentView(R.layout.layout_profile_birthday_dialog);   
    	  
    	  year = mBirthdayDialog.findViewById(R.id.year);
    	  month=mBirthdayDialog.findViewById(R.id.month);
    	  day=mBirthdayDialog.findViewById(R.id.day);
    	  
    	  View mOKButton =mBirthdayDialog.findViewById(R.id.birthday_ok_button);
    	  View mCancelButton=mBirthdayDialog.findViewById(R.id.birthday_cancel_button);
    	  
    	  mBirthdayDialog.show();
    	  mBirthdayDialog.getWindow().setGravity(Gravity.CENTER);
    	  
    	  Calendar mCalendar=Calendar.getInstance();
    	  int mYEAR=mCalendar.get(Calendar.YEAR);
    	  
    	  // A year's item index is the year minus 1900, so 1990 is index 90. Both the initial
    	  // position and the OK handler depend on this offset.
    	  NumericWheelAdapter yearAdapter=new NumericWheelAdapter(this,1900,mYEAR, "%d");
    	  yearAdapter.setItemResource(R.layout.wheel_text_item);
    	  yearAdapter.setItemTextResource(R.id.text);
    	  year.setViewAdapter (yearAdapter);
    	  year.setCyclic(false);
    	  
    	  // The month index is zero-based, from 0 for January to 11 for December, which matches
    	  // Calendar.MONTH in the OK check.
    	  NumericWheelAdapter monthAdapter=new NumericWheelAdapter(this,1,12, "%d");
    	  monthAdapter.setItemResource(R.layout.wheel_text_item);
    	  monthAdapter.setItemTextResource(R.id.text);
    	  month.setViewAdapter(monthAdapter);
    	  month.setCyclic(true);
    	  
    	  // The day wheel starts with 31 entries. The listeners below replace its adapter when the
    	  // month or year changes, so the count fits that month.
    	  NumericWheelAdapter dayAdapter=new NumericWheelAdapter(this,1,31, "%d");
    	  dayAdapter.setItemResource(R.layout.wheel_text_item);
    	  dayAdapter.setItemTextResource(R.id.text);
    	  day.setViewAdapter(dayAdapter);
    	  day.setCyclic(true);
    	  
    	// Indexes 0, 2, 4, 6, 7, 9 and 11 are the 31-day months: January, March, May, July,
    	// August, October and December. Index 1 is February, with 29 days when fouryearonetime is
    	// set and 28 otherwise, and every other month gets 30. The single bar operators evaluate
    	// each comparison, and the outcome matches a logical or.
    	month.addChangingListener(new OnWheelChangedListener() {
  			
  			@Override
  			public void onChanged(WheelView wheel, int oldValue, int newValue) {
  				if (fouryearonetime == true)
  				{
  					if (newValue == 0|newValue == 2|newValue == 4|newValue == 6|newValue == 7|newValue == 9|newValue == 11)
  					{
  						NumericWheelAdapter dayAdapter=new NumericWheelAdapter(mContext,1,31, "%d");
  						dayAdapter.setItemResource(R.layout.wheel_text_item);
  						dayAdapter.setItemTextResource(R.id.text);
  						day.setViewAdapter(dayAdapter);
  						day.setCyclic(true);
  					}
  					else if (newValue == 1)
  					{
  						NumericWheelAdapter dayAdapter=new NumericWheelAdapter(mContext,1,29, "%d");
  						dayAdapter.setItemResource(R.layout.wheel_text_item);
  						dayAdapter.setItemTextResource(R.id.text);
  						day.setViewAdapter(dayAdapter);
  						day.setCyclic(true);
  					}
  					else
  					{
  						NumericWheelAdapter dayAdapter=new NumericWheelAdapter(mContext,1,30, "%d");
  						dayAdapter.setItemResource(R.layout.wheel_text_item);
  						dayAdapter.setItemTextResource(R.id.text);
  						day.setViewAdapter(dayAdapter);
  						day.setCyclic(true);
  					}
  				}
  				else
  				{
  					if (newValue == 0|newValue == 2|newValue == 4|newValue == 6|newValue == 7|newValue == 9|newValue == 11)
  					{
  						NumericWheelAdapter dayAdapter=new NumericWheelAdapter(mContext,1,31, "%d");
  						dayAdapter.setItemResource(R.layout.wheel_text_item);
  						dayAdapter.setItemTextResource(R.id.text);
  						day.setViewAdapter(dayAdapter);
  						day.setCyclic(true);
  					}
  					else if (newValue == 1 )
  					{
  						NumericWheelAdapter dayAdapter=new NumericWheelAdapter(mContext,1,28, "%d");
  						dayAdapter.setItemResource(R.layout.wheel_text_item);
  						dayAdapter.setItemTextResource(R.id.text);
  						day.setViewAdapter(dayAdapter);
  						day.setCyclic(true);
  					}
  					else
  					{
  						NumericWheelAdapter dayAdapter=new NumericWheelAdapter(mContext,1,30, "%d");
  						dayAdapter.setItemResource(R.layout.wheel_text_item);
  						dayAdapter.setItemTextResource(R.id.text);
  						day.setViewAdapter(dayAdapter);
  						day.setCyclic(true);
  					}
  				}
  			}
  		});
    	// Index n is the year 1900 + n, and 1900 is divisible by 4, so n % 4 == 0 holds exactly
    	// when the year is. Index 0 is excluded, so 1900 gets 28 days; 2000 is index 100 and
    	// counts, while index 123 does not. The day wheel is rebuilt here only while February is
    	// selected.
    	year.addChangingListener(new OnWheelChangedListener() {
			
			@Override
			public void onChanged(WheelView wheel, int oldValue, int newValue) {
				if (newValue > 0 && (newValue % 4 == 0)){
					fouryearonetime = true;
				
					if (month.getCurrentItem() == 1)
					{
						NumericWheelAdapter dayAdapter=new NumericWheelAdapter(mContext,1,29, "%d");
						dayAdapter.setItemResource(R.layout.wheel_text_item);
						dayAdapter.setItemTextResource(R.id.text);
						day.setViewAdapter(dayAdapter);
						day.setCyclic(true);
					}
				}else {
					fouryearonetime = false;
					
					if (month.getCurrentItem() == 1)
					{
						NumericWheelAdapter dayAdapter=new NumericWheelAdapter(mContext,1,28, "%d");
						dayAdapter.setItemResource(R.layout.wheel_text_item);
						dayAdapter.setItemTextResource(R.id.text);
						day.setViewAdapter(dayAdapter);
						day.setCyclic(true);
					}
					}
			}
		});
    	
    	  // The listeners are attached before these positions are set, so any change event these
    	  // calls raise rebuilds the day wheel for the stored year and month. Day is set last so
    	  // it lands on the adapter chosen for that month.
    	  year.setCurrentItem(mTargetYear-1900);
    	  month.setCurrentItem(mTargetMonth-1);
    	  day.setCurrentItem(mTargetDay-1);

    	  // OK compares the pick with today. A year before the current one is accepted outright,
    	  // and the current year goes through the not-after-today check. The year wheel stops at
    	  // the current year, so the final branch only closes the dialog.
    	  mOKButton.setOnClickListener(new OnClickListener() {
    		  
    		  public void onClick(View arg0){
    			  
    			  Calendar mCalendar=Calendar.getInstance();
    			  int mYEAR=mCalendar.get(Calendar.YEAR);
    			  if((year.getCurrentItem()+1900)==mYEAR){
    			  	
    				  // In the current year, a pick is kept only when it is not after today: its
    				  // month index is before the current zero-based month, or is that month with a
    				  // day not after today's day of month. Otherwise the dialog closes and nothing
    				  // changes.
    				  if((month.getCurrentItem()<mCalendar.get(Calendar.MONTH))|((month.getCurrentItem()==mCalendar.get(Calendar.MONTH))&(day.getCurrentItem()+1
    						  <=mCalendar.get(Calendar.DAY_OF_MONTH)))){
    				  	

    				      mBirthdayTextView.setText(String.valueOf(year.getCurrentItem()+1900)+"/"
    				      +String.valueOf(month.getCurrentItem()+1)+"/"+String.valueOf(day.getCurrentItem()+1));
    				      
    				      // Age is computed once for the label and again for mTargetAge from the
    				      // same picked date, so the two agree.
    				      mAgeTextView.setText(String.valueOf(GetAge(year.getCurrentItem()+1900, 
    				    		  month.getCurrentItem()+1,day.getCurrentItem()+1)));
    				      
    				      mTargetYear= year.getCurrentItem()+1900;
    				      mTargetMonth=month.getCurrentItem()+1;
    				      mTargetDay=day.getCurrentItem()+1;
    				      mTargetAge= GetAge(year.getCurrentItem()+1900, 
	    				    		  month.getCurrentItem()+1,day.getCurrentItem()+1);
    				      mBirthdayDialog.dismiss();
    				  }
    				  else{
    					  mBirthdayDialog.dismiss();
    				  }
    				  
    			  }
    			  else if((year.getCurrentItem()+1900)<mYEAR){
    				  
    				  mBirthdayTextView.setText(String.valueOf(year.getCurrentItem()+1900)+"/"
       				      +String.valueOf(month.getCurrentItem()+1)+"/"+String.valueOf(day.getCurrentItem()+1));
    				  
    				  mAgeTextView.setText(String.valueOf(GetAge(year.getCurrentItem()+1900, 
        				    		  month.getCurrentItem()+1,day.getCurrentItem()+1)));
    				  
    				  mTargetYear= year.getCurrentItem()+1900;
					  mTargetMonth=month.getCurrentItem()+1;
					  mTargetDay=day.getCurrentItem()+1;
					  mTargetAge= GetAge(year.getCurrentItem()+1900, 
        				    		  month.getCurrentItem()+1,day.getCurrentItem()+1);
    				  mBirthdayDialog.dismiss();
    				  
    			  }
    			  else
    			  {
    				  mBirthdayDialog.dismiss();
    			  }
    		  }
    		  
    	  });
    	  
    	  mCancelButton.setOnClickListener(new OnClickListener() {
    		  
    		  public void onClick(View arg0){
    			  
    			  mBirthdayDialog.dismiss();
    		  }
    		  
    	  });
    	 
    }

    /**
     * Returns whole years from the given birth date to today, with Month counted from 1. In the
     * current year it returns 0. Otherwise it subtracts the years and takes one off when this
     * year's birthday is still ahead. If today is 15 June and the birth year is 34 years back, 15
     * June or 30 May gives 34, while 16 June or 1 July gives 33.
     */
    public static int GetAge(int Year,int Month,int Day)
    {
    	int mAge;
    	Calendar mCalendar=Calendar.getInstance();
		 int mYEAR=mCalendar.get(Calendar.YEAR);
		 int mMONTH=mCalendar.get(Calendar.MONTH)+1;
		 int mDAY=mCalendar.get(Calendar.DAY_OF_MONTH);
		 if(mYEAR==Year)
		 {
			 mAge=0;
		 }
		 else
		 {
			 if (Month > mMONTH)
				{
					mAge=mYEAR-Year-1;
				}
				else if(Month == mMONTH)
				{
					if(mDAY>=Day)
					{
						mAge=mYEAR-Year;
					}
						else
						{
							mAge=mYEAR-Year-1;
						}
				}

				else if(Month < mMONTH)
				{
					mAge=mYEAR-Year;
				}
				else
				{
					mAge=mYEAR-Year-1;
				}
		 }
    	
    	
    	return mAge;
    }

     
    /**
     * The weight wheel covers 20 to 150 kg in whole kilograms, and its position is the working
     * weight minus 20, truncated, so 60 kg is index 40. OK updates only mTargetWeight and the
     * label; the weight reaches preferences when Done is pressed.
     */
    private void WeightKGSDialog()
    {   
    	   mWeightKGSDialog=new Dialog(mContext,R.style.TANCStyle3);
    	   mWeightKGSDialog.setContentView(R.layout.layout_profile_weight_dialog);
    	   View mOKButton =mWeightKGSDialog.findViewById(R.id.weight_ok_button);
    	   View mCancelButton=mWeightKGSDialog.findViewById(R.id.weight_cancel_button);
    	   final WheelView mWeightWheelView=mWeightKGSDialog.findViewById(R.id.weight);
    	   
    	    NumericWheelAdapter mWeightAdapter=new NumericWheelAdapter(this,20,150,"%d");
            mWeightAdapter.setItemResource(R.layout.wheel_weightkgs_item);
            mWeightAdapter.setItemTextResource(R.id.text);
          
            mWeightWheelView.setViewAdapter(mWeightAdapter);
            mWeightWheelView.setCurrentItem((int) (mTargetWeight-20));
            mWeightWheelView.setCyclic(false);
            mWeightKGSDialog.show();
    	   
            mOKButton.setOnClickListener(new OnClickListener() {
            	  
            	  public void onClick(View arg0){
            		  float weight = mWeightWheelView.getCurrentItem()+20;
            		  mTargetWeight=weight;
            	    		mWeightTextView.setText(String.valueOf((int) (mTargetWeight))+" KGS");
            	
            	    	  mWeightKGSDialog.dismiss();
            	    	
            	  }
            	  
              });
        	  
              mCancelButton.setOnClickListener(new OnClickListener() {
        	  
        	  public void onClick(View arg0){
        		  
        		  mWeightKGSDialog.dismiss(); 
        	  }
        	  
          });
              
    }
    
    private void WeightLBSDialog()
    {  
    	   mWeightLBSDialog=new Dialog(mContext,R.style.TANCStyle3);
    	   mWeightLBSDialog.setContentView(R.layout.layout_profile_weight_dialog);
    	   
    	   View mOKButton =mWeightLBSDialog.findViewById(R.id.weight_ok_button);
    	   View mCancelButton=mWeightLBSDialog.findViewById(R.id.weight_cancel_button);
    	   
    	   final WheelView mWeightWheelView=mWeightLBSDialog.findViewById(R.id.weight);
    	   NumericWheelAdapter mWeightAdapter=new NumericWheelAdapter(this,44,331,"%d");
           mWeightAdapter.setItemResource(R.layout.wheel_weightlbs_item);
           mWeightAdapter.setItemTextResource(R.id.text);
           mWeightWheelView.setViewAdapter(mWeightAdapter);
           // The working kilograms are converted to pounds and truncated for the position on the
           // 44 to 331 lb range. 60 kg, about 132.28 lb, selects index 88, which is 132 lb.
           mWeightWheelView.setCurrentItem((int) ((mTargetWeight*2.2046225f)-44));
           mWeightWheelView.setCyclic(false);
           
           mWeightLBSDialog.show();
           
           mOKButton.setOnClickListener(new OnClickListener() {
         	  
         	  public void onClick(View arg0){
         		  
         		  
         		  // The picked whole-pound value is converted back to kilograms for mTargetWeight,
         		  // so 132 lb becomes about 59.87 kg. The label shows the pounds picked rather
         		  // than a value recomputed from kilograms.
         		  float weight2=mWeightWheelView.getCurrentItem()+44;
         		     mTargetWeight=weight2*0.45359236f;
         		     mWeightTextView.setText(String.valueOf((int)weight2)+" LBS");
         		  mWeightLBSDialog.dismiss();
         	  }
         	  
           });
     	  
           mCancelButton.setOnClickListener(new OnClickListener() {
     	  
     	  public void onClick(View arg0){
     		  
     		 mWeightLBSDialog.dismiss(); 
     	  }
     	  
       });
    }
    
    /**
     * The height wheel spans 100 to 200 cm with index height minus 100, so 170 cm is index 70.
     * Unlike the weight dialogs, OK commits Height to preferences at once as well as setting
     * mTargetHeight, so the height survives leaving the screen without Done.
     */
    private void HeightCMDialog()
    {
    	   mHeightDialog=new Dialog(mContext,R.style.TANCStyle3);
    	   mHeightDialog.setContentView(R.layout.layout_profile_height_dialog);
    	   final WheelView mHeightWheelView=mHeightDialog.findViewById(R.id.height);
    	   View mOKButton =mHeightDialog.findViewById(R.id.height_ok_button);
    	   View mCancelButton=mHeightDialog.findViewById(R.id.height_cancel_button);
    	   NumericWheelAdapter mHeightAdapter=new NumericWheelAdapter(this,100,200, "%d");
    	   
    	        mHeightAdapter.setItemResource(R.layout.wheel_heightcm_item);
                mHeightAdapter.setItemTextResource(R.id.text);
                mHeightWheelView.setViewAdapter(mHeightAdapter);
                mHeightWheelView.setCurrentItem((int) (mTargetHeight-100));
               
                mHeightWheelView.setCyclic(false);
                mHeightDialog.show();
                
                
                mOKButton.setOnClickListener(new OnClickListener() {
              	  
              	  public void onClick(View arg0){
              		  
              		  float height =mHeightWheelView.getCurrentItem();
              		        height+=100;
              		  
              		        SharedPreferences settings = getSharedPreferences(PREFS_NAME, MODE_PRIVATE);
              		        SharedPreferences.Editor editor = settings.edit();
								
							editor.putString("Height",String.valueOf(height));
							System.out.println("mHeightAdapter.getItemResource()"+height);
							System.out.println("Height"+(mHeightWheelView.getCurrentItem())+100.0f);
							editor.commit();
            		     
              		        mTargetHeight=height;
              		        mHeightTextView.setText(String.valueOf((int)mTargetHeight)+"CM");
              		        mHeightDialog.dismiss();
              		
              	  }
              	  
                });
          	  
                mCancelButton.setOnClickListener(new OnClickListener() {
                      
                      public void onClick(View arg0){
         		  
        		  mHeightDialog.dismiss(); 
                      }
                	  
               });
    }
    
    
   /**
    * Returns the mImperialHeight index whose text equals GetHeight(mTargetHeight), or 0 when no
    * entry matches; the match is driven by mTargetHeight.
    */
   private int GetFTNumber(String Height)
   {	
	   int num=0;
	   for (int i=0;i<mImperialHeight.length;i++)
	   {
		   if(GetHeight(mTargetHeight).equals(mImperialHeight[i]))
		   {
			   num=i;
			   break;
		   }
	   }
	   return num;
   }
	
	/**
	 * Wheel entries for imperial height, one per inch from 3 Feet 3 Inch (39 in) to 6 Feet 7 Inch
	 * (79 in), 41 in all. Index i stands for 39 + i inches, which HeightFTDialog turns into
	 * centimetres. The texts must match GetHeight output exactly for preselection to work.
	 */
	String[] mImperialHeight=
		{
			"3 Feet 3 Inch",
			"3 Feet 4 Inch",
			"3 Feet 5 Inch",
			"3 Feet 6 Inch",
			"3 Feet 7 Inch",
			"3 Feet 8 Inch",
			"3 Feet 9 Inch",
			"3 Feet 10 Inch",
			"3 Feet 11 Inch",
			"4 Feet 0 Inch",
			"4 Feet 1 Inch",
			"4 Feet 2 Inch",
			"4 Feet 3 Inch",
			"4 Feet 4 Inch",
			"4 Feet 5 Inch",
			"4 Feet 6 Inch",
			"4 Feet 7 Inch",
			"4 Feet 8 Inch",
			"4 Feet 9 Inch",
			"4 Feet 10 Inch",
			"4 Feet 11 Inch",
			"5 Feet 0 Inch",
			"5 Feet 1 Inch",
			"5 Feet 2 Inch",
			"5 Feet 3 Inch",
			"5 Feet 4 Inch",
			"5 Feet 5 Inch",
			"5 Feet 6 Inch",
			"5 Feet 7 Inch",
			"5 Feet 8 Inch",
			"5 Feet 9 Inch",
			"5 Feet 10 Inch",
			"5 Feet 11 Inch",
			"6 Feet 0 Inch",
			"6 Feet 1 Inch",
			"6 Feet 2 Inch",
			"6 Feet 3 Inch",
			"6 Feet 4 Inch",
			"6 Feet 5 Inch",
			"6 Feet 6 Inch",
			"6 Feet 7 Inch",
		};
	/**
	 * Imperial height dialog. The wheel shows mImperialHeight and preselects the entry that
	 * matches the working height by string. On OK it converts the picked inches to centimetres,
	 * commits Height to preferences and updates mTargetHeight and the label.
	 */
	private void HeightFTDialog()
	{
		mHeightDialog=new Dialog(mContext,R.style.TANCStyle3);
 	   	mHeightDialog.setContentView(R.layout.layout_profile_height_dialog);
 	   	View mOKButton =mHeightDialog.findViewById(R.id.height_ok_button);
 	   	View mCancelButton=mHeightDialog.findViewById(R.id.height_cancel_button);
 	   	final WheelView mHightWheelView=mHeightDialog.findViewById(R.id.height);
 	   	mHightWheelView.setVisibleItems(5);
 	   	mHightWheelView.setViewAdapter(new HeightAdapter(this));
 		// When the working height falls outside 39 to 79 whole inches, no entry matches and the
 		// wheel keeps its default position.
 		for (int i=0;i<mImperialHeight.length;i++)
 	   	{
 	   		if(GetHeight(mTargetHeight).equals(mImperialHeight[i]))
 	   		{
 	   			mHightWheelView.setCurrentItem(i);
 	   			break;
 	   		}
 	   	} 
 	   	mHeightDialog.show();
 	   	
 	   	mOKButton.setOnClickListener(new OnClickListener() {
		  	  
         	  public void onClick(View arg0){
         		  
         		  
         		 // 99.06 cm is 39 inches, the first entry, and each step adds 2.54 cm. Index 27
         		 // gives 167.64 cm, which GetHeight turns back into 66 inches, or 5 Feet 6 Inch,
         		 // the same entry.
         		 float height=99.06f+mHightWheelView.getCurrentItem()*2.54f;
         		  System.out.println("mHightWheelView.getCurrentItem()"+mHightWheelView.getCurrentItem());
         		  SharedPreferences settings = getSharedPreferences(PREFS_NAME, MODE_PRIVATE);
         		  SharedPreferences.Editor editor = settings.edit();
     		      // The imperial pick is stored in centimetres.
     		      editor.putString("Height",String.valueOf(height));
 					System.out.println("Height"+height);
 					editor.commit();
				 mTargetHeight=height;
         		mHeightTextView.setText(GetHeight(mTargetHeight));
         		  mHeightDialog.dismiss();
         		
         	  }
         	  
           });
 	   	
 	   	mCancelButton.setOnClickListener(new OnClickListener() {
 	   	  
      	  public void onClick(View arg0){
      		  
      		 mHeightDialog.dismiss(); 
      	  }
      	  
        });
 	   
	}
 	   
 	    
	 
		/**
		 * Feeds mImperialHeight to the height wheel, with the array length as the item count.
		 * getItem sets each row's text on its text view directly, in addition to what getItemText
		 * supplies.
		 */
		private class HeightAdapter extends AbstractWheelTextAdapter {
			protected HeightAdapter(Context context) {
				super(context, R.layout.wheel_heightft_item, NO_RESOURCE);
				setItemTextResource(R.id.height_ft_textview);
			}
			@Override
			public View getItem(int index, View cachedView, ViewGroup parent) {
				View view = super.getItem(index, cachedView, parent);
				TextView mTextView=view.findViewById(R.id.height_ft_textview);
				mTextView.setText(mImperialHeight[index]);
				return view;
			}

			@Override
			public int getItemsCount() {

				return mImperialHeight.length;

			}

			@Override
			protected CharSequence getItemText(int index) {

				return mImperialHeight[index];

			}
		}
    
    /**
     * Each time the screen returns to the front, a silent login is tried if Session reports it is
     * ready. Only success changes the UI, switching the log button to logout and showing the
     * account email. A failed attempt here does not open the login screen, unlike
     * mLoginResponseCallback. When no silent login is tried, an already OPENED session just gets
     * the logout image.
     */
    @Override
    public void onResume() {
    	super.onResume();
    	Session session = Session.sharedSession(getApplicationContext());
    	if (session.isReadyForlogin(null, null)) {
    		session.trySilenceLogin(new Session.ResponseCallback() {
    			public void call(Session session, JSONObject response) {
    				boolean b_success = false;
    				try {
    					b_success = response.getBoolean("success");
    				} catch (JSONException e) {
    				}
    				
    				if (b_success)
    					SettingProfileActivity.this.runOnUiThread(new Runnable() {

    						@Override
    						public void run() {
    							Button button = mContext.findViewById(R.id.profile_log_button);
    							button.setBackgroundResource(R.drawable.setting_profile_logout_btn);
    							Preference pref = new Preference(mContext);

    							// Display user email
    							TextView tv = mContext.findViewById(R.id.account_textView1);
    							tv.setVisibility(View.VISIBLE);

    							tv = mContext.findViewById(R.id.account_textView);
    							tv.setText(pref.getEmail());
    						}
    					});
    			}
    		});
    	} else {
    		if (session.getSessionState() == SessionState.OPENED) {
    			Button button = mContext.findViewById(R.id.profile_log_button);
    			button.setBackgroundResource(R.drawable.setting_profile_logout_btn);
    		}
    	}  		
    }
    
    @Override
    public void onDestroy(){
    	super.onDestroy();
    	// Pairs with the registerReceiver call at the end of onCreate.
    	unregisterReceiver(mReceiver);		
    }
    
 	// invoke UI for user login
 	private void showUserLoginView() {
 		// Opens ProfileLoginActivity and finishes this screen; the gc call is only a hint to the
 		// runtime.
 		Intent mIntent = new Intent(mContext, ProfileLoginActivity.class);
   		startActivity(mIntent);
		finish();
		System.gc();
 	}
   
}
