/*
 * Receives the Intent the Weibo SDK sends back after a share and turns its result into an
 * IShareListener callback. onCreate and onNewIntent both pass the Intent to the Weibo share API
 * held by OpenAuthShareManager, with this activity as the response handler. onResponse maps the
 * error code to the manager's listener and always closes the activity. The activity also closes if
 * the Intent is not handled or an exception is thrown.
 */
package cn.j.mirror.sinaapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import cn.j.mirror.sdk.share.OpenAuthShareManager;
import cn.j.mirror.sdk.share.inter.IShareListener;

import com.sina.weibo.sdk.api.share.BaseResponse;
import com.sina.weibo.sdk.api.share.IWeiboHandler;

/**
 * 专门处理新浪开放API调用本app后的回调
 */
public class SinaEntryActivity extends Activity implements IWeiboHandler.Response {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		try {
			boolean ret = OpenAuthShareManager.getInstance().getmWeiboShareAPI().handleWeiboResponse(getIntent(), this);
			if(!ret){
				finish();
			}
		} catch (Exception e) {
			// No response will come after an exception, so the activity closes here too.
			e.printStackTrace();
			finish();
		}
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		try {
			boolean ret = OpenAuthShareManager.getInstance().getmWeiboShareAPI().handleWeiboResponse(intent, this);
			if(!ret){
				finish();
			}
		} catch (Exception e) {
			e.printStackTrace();
			finish();
		}
	}

	@Override
	public void onResponse(BaseResponse baseResponse) {
		try {
			IShareListener shareListener = OpenAuthShareManager.getInstance().getShareListener();
			if (shareListener == null) {
				// 不必处理直接退出即可
				finish();
				return;
			}
			// Any code other than 0, 1 or 2 notifies no one, but the activity still finishes
			// below.
			switch (baseResponse.errCode) {
				case 0: // 成功
					shareListener.onComplete();
					break;
				case 1: // 取消
					shareListener.onCancel();
					break;
				case 2: // 失败
					shareListener.onError();
					break;
				default:
					break;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		finish();
	}
}
