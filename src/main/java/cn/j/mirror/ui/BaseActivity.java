/*
 * Base screen for the app's activities: onCreate runs the subclass hooks in a fixed order (intent,
 * saved state, layout prep), sets the entering animation, registers the page with ExitApplication
 * and can check for a version update. setContentView then finds the shared title bar and calls the
 * view and property hooks, so subclasses fill those in rather than overriding onCreate's setup.
 * The class also offers a reused toast, a share loading dialog, title bar helpers and a static
 * activity list. It routes social login and share results from onActivityResult to the share
 * manager, and on destroy dismisses dialogs and cancels the page's network requests.
 */
package cn.j.mirror.ui;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.j.mirror.JcnApplication;
import cn.j.mirror.R;
import cn.j.mirror.net.RequestManager;
import cn.j.mirror.sdk.share.OpenAuthShareManager;
import cn.j.mirror.sdk.share.inter.IShareListener;
import cn.j.mirror.sdk.share.inter.IShareLoadingListener;
import cn.j.mirror.ui.update.VersionUpadte;
import cn.j.mirror.ui.update.VersionUpdateDialog;
import cn.j.mirror.util.AnimationSetUtil;
import cn.j.mirror.util.AppUtil;
import cn.j.mirror.util.ExitApplication;
import cn.j.mirror.util.PreferencesUtil;
import cn.j.mirror.util.ShareDao;
import cn.j.mirror.util.StatusBarUtil;

import com.sina.weibo.sdk.auth.sso.SsoHandler;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

public abstract class BaseActivity extends Activity implements IShareLoadingListener {
    /**
     * Holds the simple name of the runtime subclass, so each page gets its own tag.
     */
    protected String TAG = getClass().getSimpleName();

    /**
     * Static and shared by every page; this class only ever resets it to false, on both create and
     * destroy.
     */
    public static boolean isKeyboardVisible = false;

    public static final String EXT_TAB = "tabselected";

    /**
     * Static list shared across all instances; only the add, remove and remove-all methods below
     * touch it.
     */
    private static List<Activity> mlist = new ArrayList<Activity>();

    /**
     * Made on the first showShareLoading call and reused by later calls.
     */
    private Dialog shareLoading;

    public Dialog mLoadingDialog;

    /**
     * Set by both setContentView overrides; it is null when the layout has no common_title_layout
     * view.
     */
    protected ViewGroup title_content;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // arguments parsed from the caller intent
        Intent intent = getIntent();
        // The hooks run in this order, before the layout hook, and their boolean results are
        // ignored here.
        if (intent != null) {
            onPrepareGetIntent(intent);
        }

        if (savedInstanceState != null) {
            onPrepareRestoreInstanceState(savedInstanceState);
        }

        onPrepareLayout();

        // Every newly created page resets the shared share status to normal.
        ShareDao.shareStatus = ShareDao.SHARE_STATUS_NORMAL;
        overridePendingTransition(R.anim.activity_right_in, R.anim.activity_left_out);
        ExitApplication.getInstance().addActivity(this);
        isKeyboardVisible = false;

        // Off by default; a page opts in by overriding enableCheckUpdate to return true.
        if (enableCheckUpdate()) {
            checkUpdate();
        }
    }

    /**
     * 是否在onCreate调用检查版本更新
     */
    public boolean enableCheckUpdate() {
        return false;
    }

    /**
     * 检查版本更新
     *
     */
    protected void checkUpdate() {
        // StartActivity stores this value from its startup config; if that request failed or has
        // not finished, the lookup yields whatever the cache holds, possibly null.
        VersionUpadte versionUpadte = (VersionUpadte) JcnApplication.getAppCache().get("UPDATE_CONFIG");
        VersionUpdateDialog.checkVersionUpdate(this,versionUpadte);
    }

    protected boolean onPrepareGetIntent(Intent intent) {
        return true;
    }

    protected boolean onPrepareRestoreInstanceState(Bundle savedInstanceState) {
        return true;
    }

    /**
     * 准备界面，设置参数等
     */
    protected void onPrepareLayout() {

    }

    /**
     * 初始化contentView里的控件，比如findViewById
     */
    protected void onPrepareViews() {

    }

    /**
     * 准备内容 1、改变contentView的内容，比如setText，findviewById，
     */
    protected void onPrepareProperties() {
    }

    /**
     * A single Toast is reused, so each showToast call updates the text and shows the same toast
     * again.
     */
    private Toast mToast;

    public void showToast(int resId) {
        showToast(getString(resId));
    }

    public void showToast(String text) {
        // Null or empty text shows nothing and leaves the toast untouched.
        if (!TextUtils.isEmpty(text)) {
            if (mToast == null) {
                mToast = Toast.makeText(this, text, Toast.LENGTH_SHORT);
            } else {
                mToast.setText(text);
                mToast.setDuration(Toast.LENGTH_SHORT);
            }
            mToast.show();
        }
    }

    public void cancelToast() {
        if (mToast != null) {
            mToast.cancel();
        }
    }

    @Override
    public void showShareLoading() {
        // Showing a dialog on a finishing page is skipped, and any exception from showing it is
        // printed, not thrown.
        if (!isFinishing()) {
            try {
                if (shareLoading == null) {
                    shareLoading = AppUtil.showDialog(this);
                } else {
                    shareLoading.show();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
    }

    @Override
    public void cancelShareLoading() {
        // Does nothing if no dialog was ever made; dismiss errors are printed only.
        try {
            if (shareLoading != null) {
                shareLoading.dismiss();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    protected void onResume() {
        super.onResume();
        // 友盟统计
        MobclickAgent.onResume(this);
        // Every page that resumes writes the "apptoback" preference as false.
        PreferencesUtil.putPreferences("apptoback", false);
        StatusBarUtil.statusBarLightMode(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // The share spinner is hidden whenever the page pauses.
        cancelShareLoading();
        // This is the reverse of the animation pair set in onCreate.
        overridePendingTransition(R.anim.activity_left_in, R.anim.activity_right_out);
        MobclickAgent.onPause(this);// 友盟统计
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mLoadingDialog != null && mLoadingDialog.isShowing()) {
            mLoadingDialog.dismiss();
        }
        // Both request managers are given this activity, so the requests tied to it are cancelled
        // in each.
        RequestManager.cancelAll(this);
        RequestManager.getManager().cancelIORequest(this);
        ExitApplication.getInstance().removeActivity(this);
        isKeyboardVisible = false;
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // The title bar is looked up before the hooks run, so onPrepareViews can already use
        // title_content.
        title_content = (ViewGroup) findViewById(R.id.common_title_layout);
        onPrepareViews();

        onPrepareProperties();
    }

    @Override
    public void setContentView(View view) {
        super.setContentView(view);
        title_content = (ViewGroup) findViewById(R.id.common_title_layout);
        onPrepareViews();

        onPrepareProperties();
    }

    // ------------------------------添加基本标题栏方法-----------------------------------------
    protected void showTitle(String title) {
        // Each title helper needs its ids in the current layout; without them findViewById returns
        // null and the call throws.
        TextView tv = (TextView) findViewById(R.id.common_title_txt);
        tv.setText(title);
    }

    protected void showLeftBackButton(View.OnClickListener listener) {
        LinearLayout leftlayout = (LinearLayout) findViewById(R.id.common_title_left_layout);
        leftlayout.setVisibility(View.VISIBLE);
        leftlayout.setOnClickListener(listener);
    }

    protected void showLeftCloseButton(View.OnClickListener listener) {
        final View common_left_button = findViewById(R.id.common_left_button);
        // Swaps the left button's background to the close icon, then shows the same left layout as
        // showLeftBackButton.
        common_left_button.setBackgroundResource(R.drawable.ltj_daohang_guanbi);
        common_left_button.setVisibility(View.VISIBLE);
        final LinearLayout leftlayout = (LinearLayout) findViewById(R.id.common_title_left_layout);
        leftlayout.setVisibility(View.VISIBLE);
        leftlayout.setOnClickListener(listener);
    }

    protected void showRightText(View.OnClickListener listener, String righttext) {
        TextView common_right_text = (TextView) findViewById(R.id.common_right_text);

        common_right_text.setText(righttext);
        LinearLayout layoutRightText = (LinearLayout) findViewById(R.id.common_title_right_layout_text);
        layoutRightText.setVisibility(View.VISIBLE);
        layoutRightText.setOnClickListener(listener);
    }

    protected void showRightText(View.OnClickListener listener, String righttext, int color) {
        showRightText(listener, righttext);
        // A color of 0 keeps the current text color, so fully transparent black cannot be set
        // through this overload.
        if (0 != color) {
            TextView common_right_text = (TextView) findViewById(R.id.common_right_text);
            common_right_text.setTextColor(color);
        }
    }

    protected void showRightResetButton(final View.OnClickListener listener) {
        final View common_right_button = findViewById(R.id.common_right_button);
        common_right_button.setBackgroundResource(R.drawable.ltj_daohang_shuaxin);
        common_right_button.setVisibility(View.VISIBLE);
        LinearLayout layoutRightRefresh = (LinearLayout) findViewById(R.id.common_title_right_layout);
        layoutRightRefresh.setVisibility(View.VISIBLE);
        // Wraps the caller's listener so each tap first starts the refresh animation on the icon.
        layoutRightRefresh.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AnimationSetUtil.startRefreshAnimation(common_right_button);
                listener.onClick(v);
            }
        });
    }

    protected void showRightMoreButton(View.OnClickListener listener) {
        LinearLayout layoutRightText = (LinearLayout) findViewById(R.id.common_title_right_layout_text);
        layoutRightText.setVisibility(View.VISIBLE);
        layoutRightText.setOnClickListener(listener);
        final TextView common_right_text = (TextView) findViewById(R.id.common_right_text);

        Drawable drawable = getResources().getDrawable(R.drawable.ltj_daohang_gengduo);
        if (drawable != null) {
            // Width comes from the minimum width and height from the intrinsic height; the icon is
            // drawn to the left of the right-hand text.
            drawable.setBounds(0, 0,
                    drawable.getMinimumWidth(), drawable.getIntrinsicHeight());
            common_right_text.setCompoundDrawables(drawable, null, null, null);
        }

        common_right_text.setVisibility(View.VISIBLE);
    }

    protected void showRightBuyButton(View.OnClickListener listener) {
        final View common_right_buy_button = findViewById(R.id.common_right_buy_layout_button);
        common_right_buy_button.setVisibility(View.VISIBLE);
        common_right_buy_button.setOnClickListener(listener);
    }

    // --------------------------公共方法end-----------------------------

    public void addToActivitylist(Activity mactivity) {
        mlist.add(mactivity);

    }

    public void removeFromActivityList(Activity mactivity) {
        mlist.remove(mactivity);
    }

    public void removeallFromActivityList() {
        // Finishes every listed activity, then empties the list.
        for (Activity mactivity : mlist) {
            mactivity.finish();

        }
        mlist.clear();

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        try {
            // SSO 授权回调
            // 重要：发起 SSO 登陆的 Activity 必须重写
            // onActivityResult
            SsoHandler mhandler = OpenAuthShareManager.getInstance().getOpenSinaAuth().getmSsoHandler();
            if (mhandler != null) {
                mhandler.authorizeCallBack(requestCode, resultCode, data);
                // Cleared after one callback so a later result is not routed to the same handler.
                OpenAuthShareManager.getInstance().getOpenSinaAuth().setmSsoHandler(null);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Request code 10103 is handed to the Tencent SDK with no listener; 10104 below gets a
        // listener that reports the share outcome.
        if (requestCode == 10103) {
            Tencent.onActivityResultData(requestCode, resultCode, data, null);
        }

        // 输出分享结果给前段
        if (requestCode == 10104) {
            Tencent.onActivityResultData(requestCode, resultCode, data, new IUiListener() {

                @Override
                public void onCancel() {
                    IShareListener listener = getShareListener();
                    if (listener != null) {
                        listener.onCancel();
                    }
                }

                @Override
                public void onComplete(Object obj) {
                    IShareListener listener = getShareListener();
                    if (listener != null) {
                        listener.onComplete();
                    }
                }

                @Override
                public void onError(UiError uiError) {
                    IShareListener listener = getShareListener();
                    if (listener != null) {
                        listener.onError();
                    }
                }

                // Looked up on each callback; a null manager or null listener means the outcome is
                // dropped.
                private IShareListener getShareListener() {
                    OpenAuthShareManager shareManager = OpenAuthShareManager.getInstance();
                    return shareManager == null ? null : shareManager.getShareListener();
                }
            });
        }
    }

    @Override
    public void onTrimMemory(int level) {
        super.onTrimMemory(level);
    }

    /**
     * 隐藏输入法
     * 
     */
    public void hiddenSoft() {
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        // Hides the keyboard only when a view has focus and that view is attached to a window.
        if (this.getCurrentFocus() != null && this.getCurrentFocus().getWindowToken() != null) {
            imm.hideSoftInputFromWindow(this.getCurrentFocus().getWindowToken(), 0);
        }
    }

}
