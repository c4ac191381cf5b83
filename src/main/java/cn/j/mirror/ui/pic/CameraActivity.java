/*
 * Runs a full-screen camera preview, takes one photo, orients it and saves it to the album, then
 * returns its path to the caller under "loadimagepath" with SelectPhotoActivity.RESULT_OK.
 * onResume opens the camera through opencamera and onPause releases it, so the device is held only
 * while the screen is in the foreground. openCamera finds the front and back camera indices and
 * their angles. MySurfaceView uses those angles for the preview, and dealTakephoto uses them to
 * rotate the captured image. Camera switching, capture and the torch toggle all go through
 * onClick.
 */
package cn.j.mirror.ui.pic;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.hardware.Camera;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import cn.j.mirror.R;
import cn.j.mirror.ui.BaseActivity;
import cn.j.mirror.util.CameraUtil;
import cn.j.mirror.util.ImgUtil;
import cn.j.mirror.util.ImgUtilEx;
import cn.j.mirror.util.LogUtil;
import cn.j.mirror.util.PreferencesUtil;
import cn.j.mirror.util.UIHelper;

import java.io.IOException;

@SuppressLint("NewApi")
public class CameraActivity extends BaseActivity implements View.OnClickListener {

	private Camera mCamera;
	private MySurfaceView previewSurfaceView;
	private ImageView takePicture;
	CameraSize mCameraSize=new CameraSize();
	private static final int FRONT = 1;
	private static final int BACK = 2;

	private TextView cameraFlash;
	private ImageView changeCamera;
	private TextView uploadView;
	private TextView rePreview;
	byte[] pictureData = null;
	private Camera.Parameters parameters;
	private Camera.ShutterCallback mShutter = new Camera.ShutterCallback() {

		@Override
		public void onShutter() {
			if (PreferencesUtil.getPreferences("audioswitch", true)) {
			}

		}
	};

	private Camera.PictureCallback mPicture = new Camera.PictureCallback() {

		@Override
		public void onPictureTaken(byte[] data, Camera camera) {
			// The camera is released before the bitmap work, so the device is freed as soon as the
			// JPEG bytes arrive.
			pictureData = data;
			releaseCamera();

			dealTakephoto(pictureData);
		}
	};

	boolean isFromSns = false;

	protected void dealTakephoto(byte[] data) {
		if (data != null) {
			Bitmap bmorigin = BitmapFactory
					.decodeByteArray(data, 0, data.length);
			// back camera (and one device model) only needs a fixed rotation; front images are also mirrored
			if (bmorigin != null)
				if (currentCameraType == BACK
						|| (Build.BRAND + Build.MODEL + Build.VERSION.RELEASE)
								.equals("koobeeS35.1")) {
					bmorigin = ImgUtil.getRotateBitmap(bmorigin, 90);
				} else {
					// Front images are turned by the negative of the angle openCamera computed for
					// the front camera; for example, an angle of 270 gives a rotation of -270
					// before the flip.
					bmorigin = ImgUtil.getRotateBitmap(bmorigin, -mAngelFront);
					bmorigin = ImgUtil.reverseBitmap(bmorigin, 0);
				}
			if (bmorigin != null) {
				String path = ImgUtilEx.saveBMToAbulm(this, bmorigin);
				// The bitmap is recycled right after saving, because only the stored file's path
				// is passed on.
				ImgUtil.recycleBitmap(bmorigin);
				// If saving yields no path, the activity stays open and no result is set.
				if (!TextUtils.isEmpty(path)) {
                    Intent intent = new Intent();
                    intent.putExtra("loadimagepath", path);
                    this.setResult(SelectPhotoActivity.RESULT_OK, intent);
                    finish();
				}
			}
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {

		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Releasing here pairs with opencamera in onResume, which reopens the camera on the next
		// resume.
		releaseCamera();
	}

	private int mAngelFront = 0;
	private int mAngelBack = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// requestWindowFeature has to run before any content is added, hence before
		// setContentView.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		isFromSns = getIntent().getBooleanExtra("issns", false);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);

		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		setContentView(R.layout.activity_camera);
		previewSurfaceView = (MySurfaceView) findViewById(R.id.previewsurfaceview);
		findViewById(R.id.close).setOnClickListener(this);
		takePicture = (ImageView) findViewById(R.id.takepicture);
		takePicture.setOnClickListener(this);
		uploadView = (TextView) findViewById(R.id.upload);
		uploadView.setOnClickListener(this);
		rePreview = (TextView) findViewById(R.id.repreview);
		rePreview.setOnClickListener(this);
		rePreview.setVisibility(View.INVISIBLE);
		uploadView.setVisibility(View.INVISIBLE);
		changeCamera = (ImageView) findViewById(R.id.changecamera);
		changeCamera.setOnClickListener(this);
		cameraFlash = (TextView) findViewById(R.id.camera_falsh_text);
		cameraFlash.setOnClickListener(this);
        // Setting BACK here makes the first opencamera in onResume open the back camera instead of
        // taking the type -1 path, which prefers the front one.
        currentCameraType = BACK;
	}
	private int currentCameraType = -1;
	/**
	 * Finds camera indices by facing and records each one's angle from CameraUtil.getAngel, then
	 * opens the requested camera and updates currentCameraType and the flash label. A FRONT
	 * request on a device without a front camera falls back to BACK, and type -1 prefers front,
	 * then back. When the needed camera is missing, or Camera.open throws, it returns null; a
	 * throw also shows the permission dialog. With several cameras of one facing, the last index
	 * wins.
	 */
	@TargetApi(Build.VERSION_CODES.GINGERBREAD)
	public Camera openCamera(int type) {
		int frontIndex = -1;
		int backIndex = -1;
		int cameraCount = 0;
		Camera cam = null;
		try {
			cameraCount = Camera.getNumberOfCameras();
			Camera.CameraInfo cameraInfo = new Camera.CameraInfo();
			for (int camIdx = 0; camIdx < cameraCount; camIdx++) {
				Camera.getCameraInfo(camIdx, cameraInfo);
				if (cameraInfo.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
					frontIndex = camIdx;
					mAngelFront = CameraUtil.getAngel(Camera.CameraInfo.CAMERA_FACING_FRONT, this, cameraInfo);
					LogUtil.e("-------------angel front ", "" + mAngelFront);
				} else if (cameraInfo.facing == Camera.CameraInfo.CAMERA_FACING_BACK) {
					backIndex = camIdx;
					mAngelBack = CameraUtil.getAngel(Camera.CameraInfo.CAMERA_FACING_BACK, this, cameraInfo);
					LogUtil.e("-------------angel back ", "" + mAngelBack);
				}

			}

		} catch (Exception e) {
			e.printStackTrace();
		}

		if ((type == FRONT) && (frontIndex == -1)) {
			UIHelper.showTips("未检测到前置摄像头...");
			type = BACK;
		}
		// Unlike the FRONT and BACK branches below, this branch does not call setAngel on the
		// preview.
		if (type == -1) {
			if (frontIndex != -1) {
				currentCameraType = FRONT;
				// The front camera gets the flash label set to OFF and hidden. Only the back
				// camera shows the flash toggle.
				cameraFlash.setText("OFF");
				cameraFlash.setVisibility(View.GONE);
				try {
					cam = Camera.open(frontIndex);
				} catch (Exception e) {
					e.printStackTrace();
					UIHelper.showNoGrantDialog(this);
				}
			} else if (backIndex != -1) {
				currentCameraType = BACK;
				cameraFlash.setVisibility(View.VISIBLE);
				try {
					cam = Camera.open(backIndex);
				} catch (Exception e) {
					e.printStackTrace();
					UIHelper.showNoGrantDialog(this);
				}
			} else
				UIHelper.showTips("您的手机真的有摄像头吗？");
		} else if (type == FRONT && frontIndex != -1) {
			currentCameraType = FRONT;
			cameraFlash.setText("OFF");
			cameraFlash.setVisibility(View.GONE);
			try {
				cam = Camera.open(frontIndex);
			} catch (Exception e) {
				e.printStackTrace();
				UIHelper.showNoGrantDialog(this);
			}
			if (previewSurfaceView != null)
				previewSurfaceView.setAngel(mAngelFront);
		} else if (type == BACK && backIndex != -1) {
			currentCameraType = BACK;
			cameraFlash.setVisibility(View.VISIBLE);
			try {
				cam = Camera.open(backIndex);
			} catch (Exception e) {
				e.printStackTrace();
				UIHelper.showNoGrantDialog(this);
			}
			if (previewSurfaceView != null)
				previewSurfaceView.setAngel(mAngelBack);
		}
		return cam;
	}

	@Override
	public void onClick(final View v) {
		switch (v.getId()) {
		case R.id.close: {
			finish();
			break;
		}
		case R.id.changecamera:
			try {
				changeCamera();
			} catch (IOException e) {
				e.printStackTrace();
			}
			// After a switch, the capture controls return to their initial state and any held
			// picture data is dropped.
			rePreview.setVisibility(View.GONE);
			uploadView.setVisibility(View.GONE);
			takePicture.setEnabled(true);

			pictureData = null;
			break;
		case R.id.upload:
			dealTakephoto(pictureData);
			break;
		case R.id.takepicture:
			if (mCamera != null) {
				// The shutter stays disabled until the shot finishes or fails, so a second tap
				// cannot start another capture while one is in progress.
				takePicture.setEnabled(false);
				try {
					// Only the JPEG callback is supplied; the raw callback is null.
					mCamera.takePicture(mShutter, null, mPicture);
				} catch (Exception e) {
					e.printStackTrace();
					Toast.makeText(CameraActivity.this, "拍照失败,请重试",
							Toast.LENGTH_SHORT).show();
					takePicture.setEnabled(true);
				}
			}

			break;
		case R.id.repreview:
			// Reopens the camera with the current type and resets the capture controls.
			opencamera();
			takePicture.setEnabled(true);
			rePreview.setVisibility(View.INVISIBLE);
			uploadView.setVisibility(View.INVISIBLE);
			break;
		case R.id.camera_falsh_text:
			if (mCamera != null) {
				Camera.Parameters cameraParams = mCamera.getParameters();
				// Cameras that report no flash mode are left untouched. Otherwise the mode toggles
				// between "off" and "torch", and torch keeps the light on continuously rather than
				// firing at capture.
				if (cameraParams != null
						&& cameraParams.getFlashMode() != null) {
					if (cameraParams.getFlashMode().equals("off")) {
						cameraParams.setFlashMode("torch");
						cameraFlash.setText("ON");
					} else {
						cameraParams.setFlashMode("off");
						cameraFlash.setText("OFF");
					}
					mCamera.setParameters(cameraParams);
				}
			}
			break;
		}

	}

	public void opencamera() {
		// Each facing passes its own angle, so the preview rotation follows the camera that was
		// actually opened.
		mCamera = openCamera(currentCameraType);
		if (currentCameraType == FRONT) {
			previewSurfaceView.changeCamera(mCamera, mAngelFront);
		} else {
			previewSurfaceView.changeCamera(mCamera, mAngelBack);
		}

	}

	private void changeCamera() throws IOException {
		// The current camera is released first, so only one camera is held at a time.
		releaseCamera();
		if (currentCameraType == FRONT) {
			mCamera = openCamera(BACK);
		} else if (currentCameraType == BACK) {
			mCamera = openCamera(FRONT);
		}
		previewSurfaceView.changeCamera(mCamera);
	}

	public void releaseCamera() {
		if (mCamera != null) {
			try {
				mCamera.setPreviewCallback(null);
				// The holder callback is removed before stopping, so the surface no longer acts on
				// this camera. The later changeCamera(null) tells the view that no camera is
				// attached.
				previewSurfaceView.getHolder().removeCallback(
						previewSurfaceView);
				mCamera.stopPreview();
				mCamera.release();
				mCamera = null;
				previewSurfaceView.changeCamera(mCamera);
			} catch (Exception e) {

			}

		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();

	}

	@Override
	protected void onResume() {
		super.onResume();

		// Every resume starts with no captured data and the shutter enabled before the camera is
		// reopened.
		rePreview.setVisibility(View.GONE);
		uploadView.setVisibility(View.GONE);
		takePicture.setEnabled(true);

		pictureData = null;
		opencamera();
	}

}
