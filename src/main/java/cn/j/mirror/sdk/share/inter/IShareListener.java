package cn.j.mirror.sdk.share.inter;

/**
 * 分享结果
 */
public interface IShareListener {

	/**
	 * 分享成功，已分享
	 */
	public void onComplete();

	/**
	 * 取消分享，未分享
	 */
	public void onCancel();

	/**
	 * 分享获取返回数据错误，分享失败未分享
	 */
	public void onError();

	/**
	 * 在没安装qq或微信的时候会回调该方法
	 * 
	 * @param shareName
	 */
	public void onNotInstalled(String shareName);
}
