/*
 * Checks the photo screen against a shadowed camera. A shot is saved in the app folder at a fixed
 * size, copied to DCIM and shown on the profile. A gallery image is scaled down, or refused with a
 * toast. A busy camera leaves the screen usable, and back returns to the profile.
 */
package com.zendavex.iworld;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.BitmapFactory;
import android.graphics.PixelFormat;
import android.hardware.Camera;
import android.os.Environment;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.ImageView;

import com.zendavex.iworld.utils.PathUtil;

import java.io.File;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

/**
 * Native graphics let BitmapFactory decode and encode real pixels, which the size checks rely on.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = CameraTest.DeviceCamera.class)
public class CameraTest extends ScreenTestBase {

	/** The device's camera: it focuses at once and takes a 640 x 480 JPEG, unless another app uses it. */
	@Implements(Camera.class)
	public static class DeviceCamera extends ShadowCamera {
		/**
		 * The field is static, so it is set before surfaceCreated and reset before each test in
		 * mountStorage.
		 */
		static boolean inUse;

		@Implementation
		protected static Camera open() {
			if (inUse)
				throw new RuntimeException("Fail to connect to camera service");
			return ShadowCamera.open();
		}

		@Implementation
		protected void autoFocus(Camera.AutoFocusCallback callback) {
			callback.onAutoFocus(true, null);
		}

		@Implementation
		protected void takePicture(Camera.ShutterCallback shutter, Camera.PictureCallback raw, Camera.PictureCallback jpeg) {
			// Goes straight to the JPEG callback; the shutter and raw callbacks are not called.
			jpeg.onPictureTaken(image(640, 480), null);
		}
	}

	File savedPhoto() {
		return new File(app.getSharedPreferences("ProfileData", Context.MODE_PRIVATE).getString("PhotoPath", ""));
	}

	static void assertJpeg(File file, int width, int height) {
		BitmapFactory.Options bounds = new BitmapFactory.Options();
		// Decoding bounds only reads the size and type from the header without loading the pixels.
		bounds.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(file.getPath(), bounds);
		assertEquals("image/jpeg", bounds.outMimeType);
		assertEquals(width, bounds.outWidth);
		assertEquals(height, bounds.outHeight);
		// Photos must land directly in the app folder that PathUtil returns.
		assertEquals(PathUtil.getAppDirPath(), file.getParentFile());
	}

	@Before
	public void mountStorage() {
		// Mounted storage lets the photo be written and copied on external storage.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		DeviceCamera.inUse = false;
	}

	@Test
	public void shotIsTurnedSavedCopiedAndShown() {
		SettingProfileActivity profile = start(SettingProfileActivity.class);
		click(profile, R.id.profile_edit_button);
		click(profile, R.id.camera_textView);
		ADCamera camera = next(ADCamera.class);
		SurfaceHolder holder = ((SurfaceView) camera.findViewById(R.id.mSurfaceView)).getHolder();
		// The surface callbacks are called by hand with a portrait size of 480 x 640.
		camera.surfaceCreated(holder);
		camera.surfaceChanged(holder, PixelFormat.OPAQUE, 480, 640);
		click(camera, R.id.home_camera_button);
		// With autofocus not yet declared, the first press hides the shot button; back shows it
		// again, with start still hidden.
		assertEquals(View.GONE, camera.findViewById(R.id.home_camera_button).getVisibility());
		click(camera, R.id.backButton);
		assertEquals(View.VISIBLE, camera.findViewById(R.id.home_camera_button).getVisibility());
		assertEquals(View.GONE, camera.findViewById(R.id.startButton).getVisibility());

		// Once autofocus is declared, the second attempt goes through DeviceCamera.autoFocus and
		// takes the picture.
		shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_CAMERA_AUTOFOCUS, true);
		click(camera, R.id.home_camera_button);
		click(camera, R.id.startButton);
		// The 640 x 480 frame is turned to 480 x 640 and halved on each side, giving 240 x 320.
		assertJpeg(savedPhoto(), 240, 320);
		File dcim = new File(PathUtil.getExternalPath(), Environment.DIRECTORY_DCIM);
		// The DCIM copy keeps the saved file's name.
		assertTrue(new File(dcim, savedPhoto().getName()).exists());
		profile = next(SettingProfileActivity.class);
		assertEquals(240, ((ImageView) profile.findViewById(R.id.profile_photo_imageView)).getDrawable().getIntrinsicWidth());
	}

	@Test
	public void galleryImageIsFittedOrReportedUnreadable() throws Exception {
		pick(start(ADCamera.class), file("big.jpg", image(1280, 960)));
		// The 1280 x 960 image keeps its landscape shape and is cut to a quarter on each side,
		// giving 320 x 240.
		assertJpeg(savedPhoto(), 320, 240);
		next(SettingProfileActivity.class);

		ADCamera camera = start(ADCamera.class);
		pick(camera, file("broken.jpg", "not an image".getBytes()));
		assertTrue(ShadowToast.getTextOfLatestToast().startsWith("Fail to decode image"));
		// Passing null gives a different toast from undecodable bytes, and neither case closes the
		// screen.
		pick(camera, null);
		assertTrue(ShadowToast.getTextOfLatestToast().startsWith("Fail to receive image data"));
		assertFalse(camera.isFinishing());
	}

	@Test
	public void aCameraInUseIsLeftAlone() {
		ADCamera camera = start(ADCamera.class);
		SurfaceHolder holder = ((SurfaceView) camera.findViewById(R.id.mSurfaceView)).getHolder();
		DeviceCamera.inUse = true;
		// open throws because inUse is set, and the screen must get through surfaceChanged with no
		// camera.
		camera.surfaceCreated(holder);
		camera.surfaceChanged(holder, PixelFormat.OPAQUE, 480, 640);
		assertEquals(View.VISIBLE, camera.findViewById(R.id.home_camera_button).getVisibility());
	}

	@Test
	public void backReturnsToTheProfile() {
		ADCamera camera = start(ADCamera.class);
		camera.onBackPressed();
		assertTrue(camera.isFinishing());
		next(SettingProfileActivity.class);
	}
}
