/*
 * Callbacks to show, then dismiss, a loading indicator while sharing.
 */
package cn.j.mirror.sdk.share.inter;

public interface IShareLoadingListener {

	public void showShareLoading();
	
	public void cancelShareLoading();
}
