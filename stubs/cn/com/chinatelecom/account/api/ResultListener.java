package cn.com.chinatelecom.account.api;

/**
 * Stand-in for China Telecom's account SDK (not served): told the JSON result of a request.
 */
public interface ResultListener {

    void onResult(String result);
}
