package cn.j.mirror.ui.pic;

import android.content.Context;
import android.hardware.Camera;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import java.util.List;

/**
 * Shows the preview of the camera handed in by CameraActivity; the activity opens and releases
 * the camera, this view only starts its preview on its own surface.
 */
public class MySurfaceView extends SurfaceView implements SurfaceHolder.Callback {
	private Camera mCamera;
	/**
	 * Degrees for setDisplayOrientation: 0, 90, 180 or 270.
	 */
	private int mAngel;
	/**
	 * Lets changeCamera start the preview only when a surface exists; otherwise surfaceCreated
	 * starts it.
	 */
	private boolean mHasSurface;
	private CameraSize mCameraSize = new CameraSize();

	public MySurfaceView(Context context, AttributeSet attrs) {
		super(context, attrs);
		getHolder().addCallback(this);
	}

	/**
	 * Display orientation used for the next preview.
	 */
	public void setAngel(int angel) {
		mAngel = angel;
	}

	public void changeCamera(Camera camera, int angel) {
		mAngel = angel;
		changeCamera(camera);
	}

	/**
	 * Previews camera at the current angle; null only drops the camera, which the activity has
	 * already stopped and released.
	 */
	public void changeCamera(Camera camera) {
		mCamera = camera;
		// CameraActivity removes this callback when it releases the camera, so it is added back
		getHolder().addCallback(this);
		if (mHasSurface) {
			startPreview(getHolder());
		}
	}

	private void startPreview(SurfaceHolder holder) {
		if (mCamera == null) {
			return;
		}
		try {
			// Sizes may not change on a running preview, so it is stopped first.
			mCamera.stopPreview();
			mCamera.setDisplayOrientation(mAngel);
			Camera.Parameters params = mCamera.getParameters();
			// camera sizes are landscape, so their height matches the portrait screen's width
			DisplayMetrics dm = getResources().getDisplayMetrics();
			// The shorter screen side, e.g. 1080 on a 1080x1920 screen.
			int need = Math.min(dm.widthPixels, dm.heightPixels);
			List<Camera.Size> sizes = mCameraSize.getCameraSize(params.getSupportedPreviewSizes(),
					params.getSupportedPictureSizes(), need, need);
			// Index 0 is the picture size, index 1 the preview size; null keeps the camera's own
			// sizes.
			if (sizes != null) {
				params.setPictureSize(sizes.get(0).width, sizes.get(0).height);
				params.setPreviewSize(sizes.get(1).width, sizes.get(1).height);
				mCamera.setParameters(params);
			}
			mCamera.setPreviewDisplay(holder);
			mCamera.startPreview();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		mHasSurface = true;
		startPreview(holder);
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
		mHasSurface = true;
		// Restarted on every size change so the current angle and sizes apply.
		startPreview(holder);
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		mHasSurface = false;
	}
}
