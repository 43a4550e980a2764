// Stand-in for afinal's AjaxCallBack: the result of a FinalHttp request, called on the main thread.
package net.tsz.afinal.http;

public abstract class AjaxCallBack<T> {
    /** The reply body (a String). */
    public void onSuccess(T t) {
    }

    /** errorNo is the HTTP status, or 0 when no reply came; strMsg is the reply body or the error text. */
    public void onFailure(Throwable t, int errorNo, String strMsg) {
    }
}
