/*
 * Writes bitmaps or copies image files as PNGs into a directory, draws a logo watermark onto the
 * lower-left corner of a scaled photo, and inserts images into the device album. Two variants also
 * draw a QR image in the lower-right corner. The watermark-and-save methods decode the source with
 * getScaledBM, draw onto a new ARGB_8888 bitmap, recycle the intermediates and hand the result to
 * saveBitmap or saveShareBitmap. On any exception or OutOfMemoryError they return the source path
 * unchanged. The album methods first try MediaStore insertion; when that yields no URL, they write
 * the file to DCIM/Camera under a millisecond-timestamp name, then call OSUtil.notifyAbulm on the
 * resulting path.
 */
package cn.j.mirror.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;

import cn.j.mirror.JcnApplication;
import cn.j.mirror.R;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

public class ImgUtilEx extends ImgUtil{

	/**
	 * Returns an empty string when storage is unavailable, when the bitmap is null, or when
	 * compression or writing fails. Callers test the result with TextUtils.isEmpty. If opening the
	 * stream fails, closing the still-null stream in the finally block throws, and the catch-all
	 * there absorbs it.
	 */
	@SuppressWarnings("ResultOfMethodCallIgnored")
	public static String savePhotoToSDCard(Bitmap photoBitmap, String path, String photoName) {
		String tmp_filePath = "";
		if (CameraUtil.isSdcardAvialable()) {
			File dir = new File(path);
			if (!dir.exists()) {
				dir.mkdirs();
			}
			// ".png" is always appended, and an existing file of the same name is truncated and
			// overwritten.
			File photoFile = new File(path, photoName + ".png");
			FileOutputStream fileOutputStream = null;
			try {
				fileOutputStream = new FileOutputStream(photoFile);
				if (photoBitmap != null) {
					// PNG is lossless, so the quality argument of 100 has no effect on the output.
					if (photoBitmap.compress(Bitmap.CompressFormat.PNG, 100, fileOutputStream)) {
						fileOutputStream.flush();
						// The path is recorded only after compress succeeds and the stream is
						// flushed, so a non-empty result means the file was written.
						tmp_filePath = photoFile.toString();
					}
				}
			} catch (FileNotFoundException e) {
				// Removes the partly written file, so a failed save leaves nothing behind under
				// that name.
				photoFile.delete();
				e.printStackTrace();
			} catch (IOException e) {
				photoFile.delete();
				e.printStackTrace();
			} finally {
				try {
					fileOutputStream.close();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
		return tmp_filePath;
	}

	/**
	 * Copies the file byte for byte; the name still gets ".png" whatever the source format. Any
	 * copy exception leaves the result as an empty string.
	 */
	public static String savePhotoToSDCard(String srcPic, String path,
			String photoName) {
		String tmp_filePath = "";
		if (CameraUtil.isSdcardAvialable()) {
			File dir = new File(path);
			if (!dir.exists()) {
				dir.mkdirs();
			}
			File photoFile = new File(path, photoName + ".png");
			try {

				FileUtils.copyFile(new File(srcPic), photoFile);
				tmp_filePath = photoFile.getAbsolutePath();

			} catch (Exception e) {
				e.printStackTrace();
			}

		}
		return tmp_filePath;
	}

	/**
	 * Text size is dp2Px(72) × scaleW × 0.4. For example, if dp2Px gives 216 px and scaleW is 1.5,
	 * the size is 216 × 1.5 × 0.4 = 129.6 px.
	 */
	public static Paint initDrawPaint(float scaleW) {
		Paint mTextPaint = new Paint();
		mTextPaint.setAntiAlias(true);
		mTextPaint.setColor(Color.WHITE);
		mTextPaint.setStyle(Paint.Style.FILL);
		mTextPaint.setDither(true); // 会根据硬件能力和需求适当的向上或向下采样，默认为false，抗抖动
		mTextPaint.setFlags(Paint.SUBPIXEL_TEXT_FLAG);
		mTextPaint.setTextSize(AppUtil.dp2Px(JcnApplication.getAppContext(), 72) * scaleW * 0.4f);
		return mTextPaint;
	}

	/**
	 * Returns null on any failure instead of the source path, unlike the string-returning
	 * watermark methods.
	 */
	public static Bitmap addLogoWatermarkResultBitmap(String src) {
		Bitmap result = null;
		try {
			Bitmap bitmapFinal = getScaledBM(src);
			int bitmapFinalO_Width = bitmapFinal.getWidth();
			int bitmapFinalO_Height = bitmapFinal.getHeight();
			Bitmap markBitmap = BitmapFactory.decodeResource(JcnApplication.getAppContext().getResources(), R.drawable.ltj_jcn_watermarket);

			// Divides before multiplying, so the width is truncated to whole hundreds first. A
			// 1080 px image gives 10 × 16 = 160 px, not 172.8, and any image narrower than 100 px
			// gives a logo width of 0.
			int logoWidth = bitmapFinalO_Width/100*16;
			float logoScale = (float)logoWidth/(float)markBitmap.getWidth();
			int logoHeight = (int)(markBitmap.getHeight()*logoScale);
			// Scales the margin against a 720 px reference width. At 1080 px the factor is 1.5, so
			// a 30 px margin becomes 45 px.
			float scaleWidth = bitmapFinalO_Width/720f;
			int marginDimen = DeviceUtil.getPxFromDip(10);
			marginDimen = (int) (marginDimen * scaleWidth);
			int watermarket_L = marginDimen;
			// Anchors the logo's bottom edge one margin above the image's bottom, in the left
			// corner.
			int watermarket_T = bitmapFinalO_Height-marginDimen-logoHeight;
			int watermarket_R = watermarket_L+logoWidth;
			int watermarket_B = watermarket_T+logoHeight;

			result = Bitmap.createBitmap(bitmapFinalO_Width, bitmapFinalO_Height, Bitmap.Config.ARGB_8888);
			Canvas canvas = new Canvas(result);
			canvas.drawBitmap(bitmapFinal, 0, 0, null);

			// A null source rect draws the whole mark stretched into the target rect, keeping the
			// aspect ratio computed from logoScale.
			canvas.drawBitmap(markBitmap, null, new Rect(watermarket_L, watermarket_T, watermarket_R, watermarket_B), null);
			// Safe to recycle here because the canvas has already copied the pixels into result.
			recycleBitmap(bitmapFinal);
			recycleBitmap(markBitmap);
		} catch (Exception | OutOfMemoryError e) {
			result = null;
		}
		return result;
	}

	/**
	 * 给图片添加 logo 水印并保存
	 * @param src  欲处理的 图片
	 * @return 结果存放的 路径，失败时返回原路径
	 */
	public static String addLogoWatermark(String src) {
		String result;
		try {
			Bitmap addWMR_Bitmap = addLogoWatermarkResultBitmap(src);
			// Saves under the "mirror/takephoto" folder through the inherited saveBitmap.
			result = saveBitmap(addWMR_Bitmap, "", "mirror/takephoto",false,0);
			recycleBitmap(addWMR_Bitmap);
			addWMR_Bitmap=null;
		} catch (Exception | OutOfMemoryError e) {
			result = src;
		}
		return result;
	}

	/**
	 * Same logo layout as addLogoWatermarkResultBitmap, plus a QR image, and saved through
	 * saveShareBitmap.
	 */
	public static String addShareWatermarkAndQRCode(String src) {
		String result;
		try {
			Bitmap bitmapFinal = getScaledBM(src);
			int bitmapFinalO_Width = bitmapFinal.getWidth();
			int bitmapFinalO_Height = bitmapFinal.getHeight();
			Bitmap markBitmap = BitmapFactory.decodeResource(JcnApplication.getAppContext().getResources(), R.drawable.ltj_jcn_watermarket);

			int logoWidth = bitmapFinalO_Width/100*16;
			float logoScale = (float)logoWidth/(float)markBitmap.getWidth();
			int logoHeight = (int)(markBitmap.getHeight()*logoScale);
			float scaleWidth = bitmapFinalO_Width/720f;
			int marginDimen = DeviceUtil.getPxFromDip(10);
			marginDimen = (int) (marginDimen * scaleWidth);
			int watermarket_L = marginDimen;
			int watermarket_T = bitmapFinalO_Height-marginDimen-logoHeight;
			int watermarket_R = watermarket_L+logoWidth;
			int watermarket_B = watermarket_T+logoHeight;

			Bitmap des = Bitmap.createBitmap(bitmapFinalO_Width, bitmapFinalO_Height, Bitmap.Config.ARGB_8888);
			Canvas canvas = new Canvas(des);
			canvas.drawBitmap(bitmapFinal, 0, 0, null);

			canvas.drawBitmap(markBitmap, null, new Rect(watermarket_L, watermarket_T, watermarket_R, watermarket_B), null);

			Bitmap qrBitmap = BitmapFactory.decodeResource(JcnApplication.getAppContext().getResources(), R.drawable.crcode);
			// The QR image is a fixed 66×66 px square inset by the scaled margin from the
			// bottom-right corner. Unlike the logo, it does not scale with image width.
			watermarket_L = bitmapFinalO_Width-marginDimen-66;
			watermarket_T = bitmapFinalO_Height-marginDimen-66;
			watermarket_R = bitmapFinalO_Width-marginDimen;
			watermarket_B = bitmapFinalO_Height-marginDimen;

			Paint mPaint = new Paint();
			mPaint.setAntiAlias(true);
			mPaint.setDither(true);
			canvas.drawBitmap(qrBitmap, null, new Rect(watermarket_L, watermarket_T, watermarket_R, watermarket_B), mPaint);

			recycleBitmap(bitmapFinal);
			recycleBitmap(markBitmap);
			recycleBitmap(qrBitmap);

			markBitmap=null;
			bitmapFinal=null;

			result = saveShareBitmap(des, "", "mirror/takephoto",false, 0);
			recycleBitmap(des);
			des=null;
		} catch (Exception | OutOfMemoryError e) {
			result = src;
		}
		return result;
	}


	/**
	 * ok is overwritten on every path, so its initial value never reaches the caller.
	 */
	public static boolean insertBMToAbulm(Context context,String src) {
		boolean ok = true;
		String url = null;
		try {
			// Exceptions are swallowed and leave url null, which sends control to the DCIM/Camera
			// copy fallback.
			url = MediaStore.Images.Media.insertImage(context.getContentResolver(), src, "", "");
		}catch (Exception e) {

		}
		if (url == null) {
			String tmp_path = savePhotoToSDCard(src, Environment.getExternalStorageDirectory()+ "/DCIM/Camera", String.valueOf(System.currentTimeMillis()));
			if (!TextUtils.isEmpty(tmp_path)) {
				OSUtil.notifyAbulm(tmp_path);
				ok = true;
			}else {
				ok =false;
			}
		}else {
			// Resolves the content URI back to a file path. If that fails, false is returned even
			// though MediaStore already holds the image.
			String path = getFilePathByContentResolver(context, Uri.parse(url));
			if (!TextUtils.isEmpty(path)) {
				OSUtil.notifyAbulm(path);
				ok = true;
			}else {
				ok = false;
			}
		}

		return ok;
}

/**
 * Catches only IllegalStateException from insertImage; any other exception propagates to the
 * caller.
 */
public static boolean insertBMToAbulm(Context context,Bitmap bm) {
	boolean ok = true;
	String url = null;
	try {
		url = MediaStore.Images.Media.insertImage(context.getContentResolver(), bm, "", "");
	} catch (IllegalStateException e) {

	}
	if (url == null) {
		String tmp_path = ImgUtilEx.savePhotoToSDCard(bm, Environment.getExternalStorageDirectory()+ "/DCIM/Camera", String.valueOf(System.currentTimeMillis()));
		if (!TextUtils.isEmpty(tmp_path)) {
			OSUtil.notifyAbulm(tmp_path);
			ok = true;
		}else {
			ok =false;
		}
	}else {
		String path = getFilePathByContentResolver(context, Uri.parse(url));
		if (!TextUtils.isEmpty(path)) {
			OSUtil.notifyAbulm(path);
			ok = true;
		}else {
			ok = false;
		}
	}

	return ok;
}

	/**
	 * Returns the album file path on success, or null when both MediaStore insertion and the
	 * manual save fail to produce a path.
	 */
	public static String saveBMToAbulm(Context context, Bitmap bm) {
		String url = null;
		try {
			url = MediaStore.Images.Media.insertImage(context.getContentResolver(), bm, "", "");
		} catch (Exception e) {
			e.printStackTrace();
		}
		if (url == null) {
        	/* 插入系统失败，则尝试手工插入*/
			String tmp_path = savePhotoToSDCard(bm, Environment.getExternalStorageDirectory()+ "/DCIM/Camera", String.valueOf(System.currentTimeMillis()));
			if (!TextUtils.isEmpty(tmp_path)) {/* 插入成功*/
				OSUtil.notifyAbulm(tmp_path);
				return tmp_path;
			}
		}else {
        	/* 插入系统digital camera成功，直接 返回最终 BitMap 路径*/
			String path = getFilePathByContentResolver(context, Uri.parse(url));
			if (!TextUtils.isEmpty(path)) {/* 插入成功*/
				OSUtil.notifyAbulm(path);
				return path;
			}
		}
		return null;
	}


	/**
	 * Identical drawing to addShareWatermarkAndQRCode; the only difference is that the result is
	 * saved through ImgUtil.saveBitmap.
	 */
	public static String addWatermarkAndQRCode(String src) {
		String result;
		try {
			Bitmap bitmapFinal = getScaledBM(src);
			int bitmapFinalO_Width = bitmapFinal.getWidth();
			int bitmapFinalO_Height = bitmapFinal.getHeight();
			Bitmap markBitmap = BitmapFactory.decodeResource(JcnApplication.getAppContext().getResources(), R.drawable.ltj_jcn_watermarket);

			int logoWidth = bitmapFinalO_Width/100*16;
			float logoScale = (float)logoWidth/(float)markBitmap.getWidth();
			int logoHeight = (int)(markBitmap.getHeight()*logoScale);
			float scaleWidth = bitmapFinalO_Width/720f;
			int marginDimen = DeviceUtil.getPxFromDip(10);
			marginDimen = (int) (marginDimen * scaleWidth);
			int watermarket_L = marginDimen;
			int watermarket_T = bitmapFinalO_Height-marginDimen-logoHeight;
			int watermarket_R = watermarket_L+logoWidth;
			int watermarket_B = watermarket_T+logoHeight;

			Bitmap des = Bitmap.createBitmap(bitmapFinalO_Width, bitmapFinalO_Height, Bitmap.Config.ARGB_8888);
			Canvas canvas = new Canvas(des);
			canvas.drawBitmap(bitmapFinal, 0, 0, null);

			canvas.drawBitmap(markBitmap, null, new Rect(watermarket_L, watermarket_T, watermarket_R, watermarket_B), null);

			Bitmap qrBitmap = BitmapFactory.decodeResource(JcnApplication.getAppContext().getResources(), R.drawable.crcode);
			watermarket_L = bitmapFinalO_Width-marginDimen-66;
			watermarket_T = bitmapFinalO_Height-marginDimen-66;
			watermarket_R = bitmapFinalO_Width-marginDimen;
			watermarket_B = bitmapFinalO_Height-marginDimen;

			Paint mPaint = new Paint();
			mPaint.setAntiAlias(true);
			mPaint.setDither(true);
			canvas.drawBitmap(qrBitmap, null, new Rect(watermarket_L, watermarket_T, watermarket_R, watermarket_B), mPaint);

			recycleBitmap(bitmapFinal);
			recycleBitmap(markBitmap);
			recycleBitmap(qrBitmap);

			markBitmap=null;
			bitmapFinal=null;

			result = ImgUtil.saveBitmap(des, "", "mirror/takephoto",false, 0);
			recycleBitmap(des);
			des=null;
		} catch (Exception | OutOfMemoryError e) {
			result = src;
		}
		return result;
	}
}
