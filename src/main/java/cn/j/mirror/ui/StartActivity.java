/*
 * Launch screen that waits for two events, the startup config request finishing and a one-second
 * delay, before leaving. Each event calls toNextPage, which counts them in step and acts only from
 * the second call on. The config response stores the version update data in the app cache, where
 * BaseActivity.checkUpdate reads it, and picks between the web page and the native page. With no
 * network, the image becomes a tap-to-retry view that fetches the config again.
 */
package cn.j.mirror.ui;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;

import cn.j.mirror.JcnApplication;
import cn.j.mirror.R;
import cn.j.mirror.config.HttpApi;
import cn.j.mirror.net.GetRequest;
import cn.j.mirror.net.NetUtil;
import cn.j.mirror.net.response.StartConfigRsp;
import cn.j.mirror.util.JcnPageRouter;
import cn.j.mirror.util.NetWorkUtil;

import com.android.volley.Response;
import com.android.volley.VolleyError;

/**
 *
 * Des:启动页面
 *
 */
public class StartActivity extends BaseActivity implements View.OnClickListener{

    private String appModel;
    private ImageView imageView;
    /**
     * Counts finished events; a request success or a failure counts the same.
     */
    private int step;
    /**
     * Bound to the main looper, so the delayed jump runs on the UI thread.
     */
    private Handler handler = new Handler(Looper.getMainLooper());
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_start);
        imageView = (ImageView) findViewById(R.id.iv_bg);
        getConfig();
        //启动页至少停留1秒，且需等配置请求结束
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                toNextPage();
            }
        }, 1000);

    }

    private void getConfig(){
        GetRequest<StartConfigRsp> request = new GetRequest<>(StartConfigRsp.getRequestUrl(), StartConfigRsp.class, new Response.Listener<StartConfigRsp>() {
            @Override
            public void onResponse(StartConfigRsp startConfigRsp) {
                JcnApplication.getAppCache().put("UPDATE_CONFIG",startConfigRsp.versionUpdate);
                // Stays null if the request fails, which leads to the native page.
                appModel = startConfigRsp.appRunMode;
                toNextPage();
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                toNextPage();
            }
        });
        NetUtil.submitRequest(request,this);
    }

    /**
     * 跳转下一页
     */
    public void toNextPage() {
        // Example: the config returns at 300 ms (step 1), the timer fires at 1000 ms (step 2,
        // jump). If the network is down at that point, the retry tap's request later brings step
        // to 3, and the check runs again.
        step++;
        //保证第一步结束第二步才能跳转
        if (step >= 2) {
            //判断当前是不是有网络
            if (!NetWorkUtil.isNetworkConnected(this)) {
                imageView.setImageResource(R.drawable.ltj_ytxx_wwl);
                imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                imageView.setOnClickListener(this);
            } else {
                // Any mode other than "h5" opens the native page, and finish removes the launch
                // screen from the back stack.
                if ("h5".equals(appModel)){
                    JcnPageRouter.getRouter().toWebViewActivity(this,"",HttpApi.HOST+"/index.html");
                }else{
                    JcnPageRouter.getRouter().toBeautyActivity(this);
                }
                finish();
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // A page left during the delay makes no jump.
        handler.removeCallbacksAndMessages(null);
    }

    @Override
    public void onClick(View v) {
        // Shows the loading image and removes the listener so a tap cannot start a second fetch;
        // since step is already at least 2, the fetch's outcome alone reruns the jump.
        imageView.setImageResource(R.drawable.common_title_loading_lite);
        imageView.setOnClickListener(null);
        imageView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
        getConfig();
    }
}
