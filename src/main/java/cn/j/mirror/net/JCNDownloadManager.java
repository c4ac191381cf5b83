/*
 * Queues APK downloads with the Android system DownloadManager and reads back their status. One
 * shared instance holds the notification, network and visibility settings, which the chained
 * setters change before addDownloadTask or addUpgradeDownloadApkTask builds a request from them.
 * The target folder and file name are static, so every caller shares them. Both add methods delete
 * any existing file with the target name, then enqueue it and return the system download id, or -1
 * when nothing was queued; queryDownTaskStates takes that id and reports the system status.
 */
package cn.j.mirror.net;

import android.app.DownloadManager;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.text.TextUtils;

import cn.j.mirror.JcnApplication;
import cn.j.mirror.util.DeviceUtil;
import cn.j.mirror.util.PreferencesUtil;

import java.io.File;

/**
 * JCNDownloadManager
 */
public class JCNDownloadManager {
    private static JCNDownloadManager mJCNDownloadManager = null;

    private Context context;
    /**
     * A folder name under public external storage, not a full path; both add methods resolve it
     * with getExternalStoragePublicDirectory.
     */
    public static String downloadFilePath = Environment.DIRECTORY_DOWNLOADS; // 也可以指定文件下载路径
    /**
     * Fixed once at class load from the installed version code, so with version code 12 the name
     * is 12_download_hers.apk until setDownloadFilePath replaces it.
     */
    public static String downloadFileName = DeviceUtil.getAppVersionCode(JcnApplication.getAppContext()) + "_download_hers.apk"; // 下载文件名

    private int networktypesflag = DownloadManager.Request.NETWORK_MOBILE | DownloadManager.Request.NETWORK_WIFI; // 网络设置（允许流量和wifi下载）
    private String title = null; // 标题
    private String description = null; // 描述
    private boolean visibleInDownloadsUi = true; // 在系统下载里面可见
    private boolean showRunningNotification = true; // 是否显示下载通知

    /**
     * 单例模式
     *
     * @param context
     */
    private JCNDownloadManager(Context context) {
        this.context = context;
        this.title = "下载中";
    }

    /**
     * The first call keeps its context for the life of the instance; contexts passed later are
     * ignored.
     */
    public static JCNDownloadManager getInstance(Context context) {
        if (mJCNDownloadManager == null)
            mJCNDownloadManager = new JCNDownloadManager(context);
        return mJCNDownloadManager;
    }

    // 设置标题
    public JCNDownloadManager setTitle(String title) {
        this.title = title;
        return this;
    }

    // 设置网络环境
    public JCNDownloadManager setAllowedNetworkTypes(int flag) {
        this.networktypesflag = flag;
        return this;
    }

    // 在系统下载里面可见
    public JCNDownloadManager setVisibleInDownloadsUi(boolean visible) {
        this.visibleInDownloadsUi = visible;
        return this;
    }

    // 设置下载文件路径和名字
    public JCNDownloadManager setDownloadFilePath(String downloadFilePath, String downloadFileName) {
        // An empty or null argument leaves the current static value, so either part can be changed
        // alone.
        if (!TextUtils.isEmpty(downloadFilePath)) {
            JCNDownloadManager.downloadFilePath = downloadFilePath;
        }
        if (!TextUtils.isEmpty(downloadFileName)) {
            JCNDownloadManager.downloadFileName = downloadFileName;
        }
        return this;
    }

    /**
     * 设置通知栏样式是否显示的状态
     *
     * @param showRunningNotification
     */
    public JCNDownloadManager setShowRunningNotification(boolean showRunningNotification) {
        this.showRunningNotification = showRunningNotification;
        return this;
    }

    /**
     * 添加一个下载任务
     *
     * @param downloadUrl
     * @return downloadID
     */
    public long addDownloadTask(String downloadUrl) {
        // Stays -1 when the public folder cannot be resolved or any step below throws, which is
        // how callers tell that no download was queued.
        long downloadId = -1;
        try {
            DownloadManager downloadManager = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE); // 下载管理对象
            DownloadManager.Request request = new DownloadManager.Request(Uri.parse(downloadUrl)); // URL链接
            request.setAllowedNetworkTypes(networktypesflag);
            request.setShowRunningNotification(showRunningNotification);
            if (!TextUtils.isEmpty(title)) {
                request.setTitle(title);
            }
            request.setDescription(description);
            request.setVisibleInDownloadsUi(visibleInDownloadsUi);
            request.setMimeType("application/vnd.android.package-archive"); // 下载的文件格式

            // 如果下载任务目录文件存在则删除
            File downloadDir = Environment.getExternalStoragePublicDirectory(downloadFilePath);
            // Creating the folder first gives the download manager a place to write; mkdirs does
            // nothing when the folder already exists.
            if (downloadDir != null) {
                downloadDir.mkdirs();
                File targetFile = new File(downloadDir, downloadFileName);
                if (targetFile != null) {
                    if (targetFile.exists()) {
                        // Removing an earlier file of the same name leaves the destination free
                        // for the new download.
                        targetFile.delete();
                    }
                }

                // 下载的文件的名字
                if (TextUtils.isEmpty(downloadFilePath)) {
                    PreferencesUtil.putPreferences("downLoadName", downloadFileName);
                } else {
                    if (Build.VERSION.SDK_INT > Build.VERSION_CODES.HONEYCOMB) {
                        request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
                    }
                }
                request.setDestinationInExternalPublicDir(downloadFilePath, downloadFileName); // 指定下载目录和文件名称

                // 将下载请求加入下载队列，加入下载队列后会给该任务返回一个的在队列中的值
                downloadId = downloadManager.enqueue(request);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return downloadId;
    }

    /**
     * 修改加入比原先版本号代大的数字的名字避免安装文件时先卸载文件
     */
    public static String getUpgradeAPKName() {
        // The name uses the installed version code plus one, so version code 12 gives
        // hers_upgrade_13.apk.
        int versionCode = (DeviceUtil.getAppVersionCode(JcnApplication.getAppContext()) + 1);
        return "hers_upgrade_" + versionCode + ".apk";
    }

    /**
     * Works like addDownloadTask but names the file with getUpgradeAPKName and sets no
     * description. It keeps the completion notification visible on SDK levels above Honeycomb
     * whatever the folder setting, and writes nothing to preferences.
     */
    public long addUpgradeDownloadApkTask(String downloadUrl) {
        long downloadId = -1;
        try {
            DownloadManager downloadManager = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE); // 下载管理对象
            DownloadManager.Request request = new DownloadManager.Request(Uri.parse(downloadUrl)); // URL链接
            request.setAllowedNetworkTypes(networktypesflag);
            request.setShowRunningNotification(showRunningNotification);
            if (!TextUtils.isEmpty(title)) {
                request.setTitle(title);
            }
            request.setVisibleInDownloadsUi(visibleInDownloadsUi);
            request.setMimeType("application/vnd.android.package-archive"); // 下载的文件格式
            // 如果下载任务目录文件存在则删除
            File downloadDir = Environment.getExternalStoragePublicDirectory(downloadFilePath);
            if (downloadDir != null) {
                downloadDir.mkdirs();
                // getUpgradeAPKName is called again for the destination below. Both calls read the
                // same version code, so the deleted file and the download target match.
                File targetFile = new File(downloadDir, getUpgradeAPKName());
                if (targetFile != null) {
                    if (targetFile.exists()) {
                        targetFile.delete();
                    }
                }

                // 下载的文件的名字
                if (Build.VERSION.SDK_INT > Build.VERSION_CODES.HONEYCOMB) {
                    request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
                }
                request.setDestinationInExternalPublicDir(downloadFilePath, getUpgradeAPKName()); // 指定下载目录和文件名称

                // 将下载请求加入下载队列，加入下载队列后会给该任务返回一个的在队列中的值
                downloadId = downloadManager.enqueue(request);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return downloadId;
    }

    /**
     * 查询当前下载任务状态
     *
     * @param downloadId
     * @return status
     */
    public static int queryDownTaskStates(Context context, long downloadId) {
        int status = -1;
        // A non-positive id or a null context returns -1 without querying the system.
        if (downloadId <= 0 || context == null) {
            return status;
        }
        // 返回一个下载管理对象，并执行一个查询操作的方法
        DownloadManager downManager = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
        DownloadManager.Query query = new DownloadManager.Query().setFilterById(downloadId);
        Cursor c = downManager.query(query);
        try {
            if (c != null && c.moveToFirst()) {
                // The value is one of the DownloadManager STATUS_ constants. With no row for the
                // id, or on any exception while reading, -1 is returned and the cursor is still
                // closed.
                status = c.getInt(c.getColumnIndex(DownloadManager.COLUMN_STATUS));
            }
        } catch (Exception e) {
        } finally {
            if (c != null) {
                c.close();
            }
        }
        return status;
    }

}
