/*
 * Lets the user pick one photo, sends it Base64-encoded to the beauty endpoint, and opens
 * BeautyResultActivity with the image URL that comes back. A click on the photo view starts
 * SelectPhotoActivity. Its result arrives in onActivityResult, which reads the image bytes and
 * hands the encoded string to requestBeauty. requestBeauty posts through NetUtil and shows a
 * loading indicator, which both the success and error listeners dismiss.
 */
package cn.j.mirror.ui.beauty;

import android.content.Intent;
import android.text.TextUtils;
import android.util.Base64;
import android.view.View;
import android.widget.ImageView;

import cn.j.mirror.R;
import cn.j.mirror.net.NetUtil;
import cn.j.mirror.net.PostRequest;
import cn.j.mirror.net.response.BeautyResp;
import cn.j.mirror.ui.BaseActivity;
import cn.j.mirror.ui.pic.SelectPhotoActivity;
import cn.j.mirror.util.ImgUtil;
import cn.j.mirror.util.NetWorkUtil;
import cn.j.mirror.util.ToastUtil;

import com.android.volley.Response;
import com.android.volley.VolleyError;

import java.util.ArrayList;
import java.util.HashMap;

public class BeautyHomeActivity extends BaseActivity implements View.OnClickListener {
    private ImageView selectPhoto;

    @Override
    protected void onPrepareLayout() {
        super.onPrepareLayout();
        setContentView(R.layout.activity_beauty_home);
    }

    @Override
    protected void onPrepareViews() {
        super.onPrepareViews();
        // The photo view is the only view this activity registers as a click target, so onClick
        // does not check the view id.
        selectPhoto = (ImageView) findViewById(R.id.iv_select_photo);
        selectPhoto.setOnClickListener(this);
    }

    @Override
    public boolean enableCheckUpdate() {
        return true;
    }

    @Override
    public void onClick(View v) {
        SelectPhotoActivity.startSelectPhotoActivity(this, 1);
    }
    
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        // Only request code 4 with the picker's RESULT_OK is handled here; the 1 passed to the
        // picker is the photo count, and the request code is set by startSelectPhotoActivity.
        if (requestCode == 4 && resultCode == SelectPhotoActivity.RESULT_OK) {
            // Only the first selected path is used. An absent or empty list leaves path as the
            // empty string, and that string still goes to ImgUtil.getBMbyteFromPath.
            ArrayList<String> selectList = intent.getStringArrayListExtra("loadimagepath");
            String path = "";
            if(selectList != null && selectList.size() > 0) {
                path = selectList.get(0);
            }
            byte[] bytes = ImgUtil.getBMbyteFromPath(path);
            // Null or zero-length bytes mean the image could not be read, so an error toast is
            // shown instead of sending a request.
            if (!(bytes == null || bytes.length <= 0)) {
                // NO_WRAP keeps the encoded image on one line with no inserted line breaks, so it
                // travels as one unbroken form value.
                String imgBase64 = Base64.encodeToString(bytes, Base64.NO_WRAP);
                requestBeauty(imgBase64);
            } else {
                ToastUtil.showToast(this, R.string.webview_selected_photo_error);
            }
        }
    }

    private void requestBeauty(final String imgBase64) {
        // With no connection only a toast appears. With an empty string nothing happens at all.
        if (!NetWorkUtil.isNetworkConnected(this)) {
            showToast(getString(R.string.no_net));
        } else if (!TextUtils.isEmpty(imgBase64)) {
            HashMap<String, String> params = new HashMap<String, String>();
            String uid = null ;
            String sid = null;
            if (!TextUtils.isEmpty(uid)) {
                params.put("uid", "");
            }
            if (!TextUtils.isEmpty(sid)) {
                params.put("sid", "");
            }
            // The whole image is sent as a single form field of the POST request.
            params.put("imageBase64Str", imgBase64);
            PostRequest<BeautyResp> request = new PostRequest<BeautyResp>(
                    BeautyResp.getRequestUrl(), params, BeautyResp.class,
                    new Response.Listener<BeautyResp>() {
                        @Override
                        public void onResponse(BeautyResp beautyResp) {
                            cancelShareLoading();
                            // errorCode 0 is success and carries the CDN URL of the processed
                            // image. 30001 is reported as no face found. Any other code gets a
                            // generic error toast.
                            if (beautyResp.errorCode == 0) {
                                toNextPage(beautyResp.shareImageUrlCdn);
                            } else if(beautyResp.errorCode == 30001) {
                                showToast(getString(R.string.not_found_face));
                            } else {
                                showToast(getString(R.string.unknow_error));
                            }
                        }
                    }, new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError volleyError) {
                            cancelShareLoading();
                            showToast(getString(R.string.request_fail));
                        }

                    });
            // The indicator is shown before submission because both listeners call
            // cancelShareLoading when the request ends either way.
            showShareLoading();
            NetUtil.submitRequest(request, this);
        }
    }

    private void toNextPage(String url) {
        // The URL is passed under BeautyResultActivity.KEY_URL, the key that activity reads in
        // onPrepareViews.
        Intent toResult = new Intent(this, BeautyResultActivity.class);
        toResult.putExtra(BeautyResultActivity.KEY_URL, url);
        startActivity(toResult);
    }

}
