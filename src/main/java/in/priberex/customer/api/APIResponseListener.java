/*
 * Callback pair for an asynchronous request: a result object or an error message.
 */
package in.priberex.customer.api;

public interface APIResponseListener {
    public void onSuccess(Object obj);
    public void onError(String msg);
}
