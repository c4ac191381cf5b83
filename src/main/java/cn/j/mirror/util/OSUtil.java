/*
 * Static Android device helpers: showing and hiding the soft keyboard for an EditText, reading OS
 * and build facts, telling the media scanner about a file, and checking permission and package
 * presence. addOSInformation lower-cases and URL-encodes the brand, model and OS release, then
 * hands them to JcnTextUtil.replaceUrlForShare. The splice puts them right after the link's '?'.
 * notifyAbulm uses the application context from JcnApplication rather than a passed context. No
 * state is kept between calls.
 */
package cn.j.mirror.util;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Build;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import cn.j.mirror.JcnApplication;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public class OSUtil
{
    /**
     * The literal equals android.Manifest.permission.CAMERA. It is used only by
     * hasCameraPermission.
     */
    private static final String TAKEPHOTO_PERMISSION = "android.permission.CAMERA";
    /*
     * 隐藏键盘
     */
    public static void hiddenSoftKeyboard(EditText mInputEditText, Context context)
    {
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        // The token comes from the EditText's window, so the view must be attached for the hide
        // request to reach that window. Flag 0 requests no special hide mode.
        imm.hideSoftInputFromWindow(mInputEditText.getWindowToken(), 0);
    }

    /*
     * 键盘是否是显示状态
     */
    public static boolean isKeyboardVisible(Context context)
    {
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        // The result is InputMethodManager.isActive() for this context's manager. That call
        // reports whether some view is active for input, not whether the keyboard is drawn on
        // screen.
        return imm.isActive();
    }

    /**
     * 唤起软键盘
     */
    public static void showSoftKeyboard(EditText mInputEditText, Context context)
    {
        mInputEditText.setFocusable(true);
        mInputEditText.setFocusableInTouchMode(true);
        // Focus has to be taken before showSoftInput, because the input method shows only for the
        // focused view. SHOW_FORCED keeps the keyboard up until it is hidden explicitly.
        mInputEditText.requestFocus();
        InputMethodManager inputManager = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        inputManager.showSoftInput(mInputEditText, InputMethodManager.SHOW_FORCED);
    }

    /**
     * 决定使用的默认语言环境下运行的操作系统版本号
     * 
     * @return
     */
    public static String getOSVersion()
    {
        // This is the user-visible release string, such as "9", not the API level number.
        return android.os.Build.VERSION.RELEASE;
    }

    /**
     * 通知图库增加了一个图片/删除了一个图片
     *
     * @param fileaddress
     */
    public static void notifyAbulm(String fileaddress)
    {// fileaddress是 /**/的全路径名
        LogUtil.e("------------", fileaddress);
        // Two ways are used for the same file: the scan-file broadcast and a direct
        // MediaScannerConnection scan. fileaddress must be a full file path, because Uri.fromFile
        // and the scanner both take it as one.
        Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
        Uri uri = Uri.fromFile(new File(fileaddress));
        intent.setData(uri);
        JcnApplication.getAppContext().sendBroadcast(intent);
        // A null MIME array lets the scanner infer the type from the extension. The callback only
        // logs the path and the resulting content Uri.
        MediaScannerConnection.scanFile(JcnApplication.getAppContext(), new String[] { fileaddress }, null, new MediaScannerConnection.OnScanCompletedListener()
        {
            @Override
            public void onScanCompleted(String path, Uri uri)
            {
                LogUtil.e("scan file ", path + "---" + uri);
            }
        });
    }

    /**
     * 是否拥有相机权限
     */
    public static boolean hasCameraPermission(Context context)
    {
        boolean isGranted = false;
        // checkCallingOrSelfPermission also grants when the app itself holds the permission, so
        // the answer is true only for PERMISSION_GRANTED.
        int perm = context.checkCallingOrSelfPermission(TAKEPHOTO_PERMISSION);
        if (perm == PackageManager.PERMISSION_GRANTED)
        {
            isGranted = true;
        }

        return isGranted;
    }

    /**
     * @param url
     * @return
     */
    public static String addOSInformation(String url)
    {

        // Appending "" turns a null build field into the text "null" before toLowerCase is called.
        String brand = Build.BRAND + "";
        brand = brand.toLowerCase();
        String model = Build.MODEL + "";
        model = model.toLowerCase();

        String osversion = Build.VERSION.RELEASE + "";

        // The release is prefixed, so "9" becomes "android9".
        osversion = ("android" + osversion).toLowerCase();

        try
        {
            // URLEncoder uses form encoding, so a model "ab c" becomes "ab+c". If the encoding
            // fails, the unencoded lower-case values go into the link.
            brand = URLEncoder.encode(brand, "UTF-8");
            model = URLEncoder.encode(model, "UTF-8");
            osversion = URLEncoder.encode(osversion, "UTF-8");
        }
        catch (UnsupportedEncodingException e)
        {
            e.printStackTrace();
        }
        String replace = "brand=" + brand + "&model=" + model + "&sysver=" + osversion;
        return JcnTextUtil.replaceUrlForShare(url, replace);
    }

    public static boolean checkIsApkInstalledByPkgName(Context context, String packageName)
    {
        PackageInfo packageInfo = null;

        try
        {
            // Flags 0 ask for basic package info only. NameNotFoundException means the package is
            // not installed and leads to false.
            packageInfo = context.getPackageManager().getPackageInfo(packageName, 0);
        }
        catch (PackageManager.NameNotFoundException e)
        {
            packageInfo = null;
            e.printStackTrace();
        }
        if (packageInfo == null)
        {
            return false;
        }
        else
        {
            return true;
        }
    }

    public static String[] getBaiduKey()
    {
        // A new four-element array is built on each call, so a caller that changes it does not
        // affect later calls.
        String[] baiduKey = new String[] { "BAIDU_KEY_PART_1", "BAIDU_KEY_PART_2", "BAIDU_KEY_PART_3", "BAIDU_KEY_PART_4" };
        return baiduKey;
    }
}
