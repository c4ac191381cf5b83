/*
 * Adds login, plugin-info and Duiba login callbacks to IBaseViewAction.
 */
package cn.j.mirror.ui.webview;

public interface IWebViewCallback extends IBaseViewAction {
    void onLoginFaildResp();

    void onGetPluginInfoFaild();

    void onLoginDuibaSuccResp(String res);

}
