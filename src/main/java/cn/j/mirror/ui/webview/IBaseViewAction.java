/*
 * Contract for screens that show or hide a loading indicator and receive request results, with
 * shared numeric codes for request and response outcomes.
 */
package cn.j.mirror.ui.webview;

import android.content.Context;

public interface IBaseViewAction {
    int REQ_CODE_OK = 200;
    int REQ_CODE_PARAMS_ERROR = 300;
    int REQ_CODE_NOTFOUND = 404;
    int REQ_CODE_FIRST_ERROR = 4041;
    int REQ_CODE_PULL_ERROR = 4042;//页面拉取失败传递错误请求码
    int REQ_CODE_FIRST_EMPTY = 4043;//页面第一次拉取成功，但数据为空
    int REQ_CODE_SERVER_ERROR = 500;
    int REQ_CODE_TIMEOUT = 408;
    int REQ_CODE_PERMISSION_DENIED = 505;//权限调用失败
    int REQ_CODE_FIRST_NET_ERROR = 5001;//网络超时（第一次调用接口）
    int REQ_CODE_NET_ERROR = 5002;//网络超时
    int REQ_CODE_PULL_CONTINUE = 2001;//下拉刷新后还有更多
    int REQ_CODE_PULL_END = 2002;//下拉刷新后全部拉取完毕

    /**
     * Server response codes, kept separate from the request status codes above.
     */
    int RESP_CODE_RELOGIN = 10102;//需要跳转到登录界面
    int RESP_CDOE_BANS = 10100;//提示非法账号


    Context getContext();


    /** 显示中 */
    void onShowLoadingDialog();

    /** 取消显示 */
    void dismissLoadingDialog();

    /**
     * reqtype tells which request succeeded, and result is its response as a string.
     */
    void onRespSuccess(int reqtype, String result);

    /**
     * The overloads differ: this one carries both codes, the next only a message.
     */
    void onRespFaild(int resptype, int reqType, String msg);

    void onRespFaild(String msg);


}
