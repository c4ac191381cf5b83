/*
 * Shows the processed image from the URL passed under KEY_URL in a square view as wide as the
 * screen, and closes when the back view is clicked.
 */
package cn.j.mirror.ui.beauty;

import android.view.View;
import android.widget.RelativeLayout;

import cn.j.mirror.R;
import cn.j.mirror.ui.BaseActivity;
import cn.j.mirror.util.DeviceUtil;
import cn.j.mirror.util.fresco.FrescoHelper;

import com.facebook.drawee.view.SimpleDraweeView;

public class BeautyResultActivity extends BaseActivity implements View.OnClickListener {
    public static final String KEY_URL = "KEY_URL";
    private SimpleDraweeView resultImg;
    private String imgUrl;

    @Override
    protected void onPrepareLayout() {
        super.onPrepareLayout();
        setContentView(R.layout.activity_beauty_result);
    }

    @Override
    protected void onPrepareViews() {
        imgUrl = getIntent().getStringExtra(KEY_URL);
        resultImg = (SimpleDraweeView) findViewById(R.id.iv_result);
        // Width and height both take the device width, so the image area is square whatever size
        // the layout gives it.
        RelativeLayout.LayoutParams rl = (RelativeLayout.LayoutParams) resultImg.getLayoutParams();
        rl.width = DeviceUtil.getWidth();
        rl.height = DeviceUtil.getWidth();
        resultImg.setLayoutParams(rl);
        findViewById(R.id.iv_back).setOnClickListener(this);
        FrescoHelper.setImageURI(resultImg, imgUrl);
    }

    @Override
    public void onClick(View v) {
        // Only the back view has this listener, so any click finishes the activity.
        finish();
    }

}
