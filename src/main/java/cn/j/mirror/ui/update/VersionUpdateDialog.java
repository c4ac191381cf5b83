/*
 * Shows an update prompt built from a VersionUpadte and starts the APK download when the download
 * button is tapped. The static checkVersionUpdate decides whether to show it by reading preference
 * keys that the dialog itself writes: the per-version "don't show again" flag set by the checkbox,
 * and the is-updating flag set when a non-forced download starts. A forced update makes the dialog
 * uncancellable, hides the checkbox, keeps it open while downloading and exits the app on cancel.
 * The downloadId field links onClick and startDown so one dialog instance cannot start a second
 * download.
 */
package cn.j.mirror.ui.update;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import cn.j.mirror.JcnApplication;
import cn.j.mirror.R;
import cn.j.mirror.net.JCNDownloadManager;
import cn.j.mirror.util.AppUtil;
import cn.j.mirror.util.ExitApplication;
import cn.j.mirror.util.PreferencesUtil;
import cn.j.mirror.util.StringUtil;
import cn.j.mirror.util.ToastUtil;

/**
 * 新版、强制升级界面
 */
public class VersionUpdateDialog extends Dialog implements View.OnClickListener {

    /**
     * Update data supplied by the caller and read in onCreate, the cancel handler and startDown,
     * so it must be non-null; checkVersionUpdate only constructs the dialog with a non-null value.
     */
    VersionUpadte mVersionUpadte;

    public VersionUpdateDialog(Context context, VersionUpadte versionUpadte) {
        super(context);
        this.mVersionUpadte = versionUpadte;
    }

    /**
     * 升级下载id
     */
    private long downloadId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must run before setContentView, because Android rejects window feature requests once
        // content has been added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        LayoutInflater mInflater = LayoutInflater.from(getContext());
        View view = mInflater.inflate(R.layout.version_update_dialog, null);
        setContentView(view);
        // Clears the default dialog window background so only the inflated layout is drawn.
        getWindow().setBackgroundDrawableResource(android.R.color.transparent);

        TextView desc = (TextView) view.findViewById(R.id.versionupdate_desc);
        TextView download = (TextView) view.findViewById(R.id.versionupdate_download);
        download.setOnClickListener(this);
        TextView cancel = (TextView) view.findViewById(R.id.versionupdate_cancel);
        CheckBox mCheckBox = (CheckBox) view.findViewById(R.id.checkBox);

        // The key is the prefix plus the installed version code, e.g. version code 12 stores 1 or
        // 0 under "sp_versionupdate_notice_12"; after an upgrade the key changes and the prompt
        // can appear again.
        mCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    PreferencesUtil.putPreferences(VersionUpadte.PREFIX_UPDATE_NOTICE + AppUtil.getVersionCode
                            (getContext()), 1);
                } else {
                    PreferencesUtil.putPreferences(VersionUpadte.PREFIX_UPDATE_NOTICE + AppUtil.getVersionCode
                            (getContext()), 0);
                }
            }
        });
        desc.setText(mVersionUpadte.describe);
        // Dismisses first; for a forced update the whole app is then closed, since the user
        // refused the only allowed path.
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                if (mVersionUpadte.updateType == VersionUpadte.UPDATE_TYPE_FORCEUPDATE) {  //强制升级点击取消则应该关闭整个应用程序
                    ExitApplication.getInstance().exit();
                }
            }
        });
        // A forced prompt ignores back presses and outside taps and hides the checkbox, so it
        // cannot be suppressed.
        if (mVersionUpadte.updateType == VersionUpadte.UPDATE_TYPE_FORCEUPDATE) {
            setCancelable(false);
            setCanceledOnTouchOutside(false);
            mCheckBox.setVisibility(View.GONE);
        } else {
            setCancelable(true);
            setCanceledOnTouchOutside(true);
            mCheckBox.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Only the download button uses this listener; cancel has its own anonymous listener.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.versionupdate_download:
                if (!checkHasStart()) {
                    startDown();
                }
                break;

            default:
                break;
        }
    }

    /**
     * downloadId stays 0 until startDown receives a positive id, so this returns true (with a
     * toast) only after this dialog instance has already queued a download.
     */
    private boolean checkHasStart() {
        boolean res = false;
        if (downloadId > 0) {
            ToastUtil.showToast(JcnApplication.getAppContext(), getContext().getString(R.string.update_has_down));
            res = true;
        }
        return res;
    }

    private void startDown() {
        // A non-forced prompt closes at once, while a forced one stays on screen and blocks the
        // app during the download.
        if (mVersionUpadte.updateType != VersionUpadte.UPDATE_TYPE_FORCEUPDATE) {
            this.dismiss();
        }
        String downloadUrl = mVersionUpadte.downUrl;
        // With an empty URL nothing is queued and downloadId stays 0, so the button can be tapped
        // again.
        if (!TextUtils.isEmpty(downloadUrl)) {
            String filename = StringUtil.getFilenameFromUrl(downloadUrl);
            downloadId = JCNDownloadManager.getInstance(getContext()).setShowRunningNotification(true)//启动信息提示
                    .setVisibleInDownloadsUi(true)//在下载列表显示
                    .setTitle(filename)//title
                    .setDownloadFilePath("", filename)//设置下载目录和文件名
                    .addUpgradeDownloadApkTask(downloadUrl);
            // The toast is shown whatever id the manager returned.
            ToastUtil.showToast(JcnApplication.getAppContext(), filename + " 开始下载");
            // Only a positive id is persisted under UPGRADE_DOWNLOAD_ID.
            if (downloadId > 0) {
                PreferencesUtil.putPreferences(VersionUpadte.UPGRADE_DOWNLOAD_ID, downloadId); //记录升级的id
            }
            // Setting the is-updating flag makes checkVersionUpdate skip every later prompt;
            // forced updates leave it unset so they keep showing.
            if (mVersionUpadte.updateType != VersionUpadte.UPDATE_TYPE_FORCEUPDATE) { //非强制升级没升级完成之前是不再显示升级对话框的
                PreferencesUtil.putPreferences(VersionUpadte.UPDATE_NOTICE_ISUPDATING, true);
            }
        }
    }


    /**
     * 校验版本对话框
     *
     * @return true--则表示对话框已经弹出
     */
    public static boolean checkVersionUpdate(Context context, VersionUpadte mVersionUpadte) {
        // No dialog (returns false) when the data is null, the type is 0, the type is 1 and this
        // version's checkbox flag is 1, or the is-updating flag is true, whatever the type. For
        // example, type 2 with the checkbox flag 1 still shows, because that flag is only checked
        // for type 1.
        boolean res = false;
        if (mVersionUpadte == null || mVersionUpadte.updateType == VersionUpadte.UPDATE_TYPE_NOT_UPDATE ||
                (mVersionUpadte.updateType == VersionUpadte.UPDATE_TYPE_COMMON_UPDATE && PreferencesUtil.getPreferences(VersionUpadte.PREFIX_UPDATE_NOTICE + AppUtil.getVersionCode
                        (context), 0).intValue() == 1) || PreferencesUtil.getPreferences(VersionUpadte.UPDATE_NOTICE_ISUPDATING, false)) {
            //0 -- 不升级
            //有新版本且勾选了不再显示
            //正在升级的对话框存在
        } else {
            VersionUpdateDialog mDialog = new VersionUpdateDialog(context, mVersionUpadte);
            mDialog.show();
            res = true;
        }
        return res;
    }


}
