/*
 * Runs one BaseRequest on an AsyncTask. onPreExecute tells the listener it is starting,
 * doInBackground has the RequestExecutor send the request and decodes the body bytes into a
 * string, and onPostExecute hands that string, with the executor's status code, to the listener.
 * The listener is told at most once and then dropped. It is not told at all once the task is
 * stopped by cancel2 or by AsyncTask cancellation. Any exception during the request leaves the
 * result null, and setListener must come before startRequest for onStart to fire.
 */
package com.qihoo360.antilostwatch.http;

import android.os.AsyncTask;

import com.qihoo360.antilostwatch.manager.crypto.CryptoUtil;

import java.io.UnsupportedEncodingException;

/**
 * Request异步任务
 */
public class AsyncRequestTask extends AsyncTask {
	protected RequestListener listener = null;
    /**
     * Set by cancel2; together with AsyncTask's own cancel flag it makes up isStopped.
     */
    private boolean cancelled = false;

    /**
     * @hide 请求执行者
     */
    protected RequestExecutor executor = null;
    
    /**
     * @hide 构造函数，初始化请求异步任务
     */
    public AsyncRequestTask() {
        this.executor = new RequestExecutor();
    }
    
    /**
     * @hide 获取编码方式
     */
    protected String getCharset() {
        return CryptoUtil.getCharset();
    }
    
    /**
     * @hide 对返回数据进行解码
     * @throws UnsupportedEncodingException
     */
    protected String decodeBody(byte[] data) throws UnsupportedEncodingException {
        return CryptoUtil.decode(data, getCharset());
    }
    
    /**
     * @hide 执行网络请求
     */
	protected String runRequest(BaseRequest... params) {
    	String responseValue = null;
        // Only the first request is run; any further ones are ignored.
        BaseRequest request = params[0];
        if (request != null) {
            try {
                if (!isStopped()) {
                    byte[] bodyData = executor.execute(request);
                    // Checked again after the network call, so a task stopped mid-request skips
                    // decoding and keeps a null result.
                    if (!isStopped()) {
                        responseValue = decodeBody(bodyData);
                    }
                }
            } catch (Exception e) {

            }
        }
        // Null when the request is null, when the task was stopped, or when any step threw.
        return responseValue;
    }

    /*
     * Public Method
     */
    /**
     * @hide 开始异步请求
     */
    public void startRequest(BaseRequest request) {
        // Wraps the request in a one-element array so doInBackground receives it as params[0];
        // AsyncTask allows execute only once per task object.
        this.execute(new BaseRequest[] {
                request
        });
    }
    
    /**
     * @hide 设置请求监听器
     */
    public void setListener(RequestListener listener) {
        this.listener = listener;
    }
    
    /**
     * @hide 推送解码后的结果数据
     */
    protected void deliverResult(String result) {
    	super.onPostExecute(result);
        if (listener != null && !isStopped()) {
            listener.onResult(executor.getStatusCode(), result);
            // Cleared so the result is delivered only once.
            listener = null;
        }
    }
    
    /**
     * @hide 取消当前任务
     */
    public void cancel2(boolean isInterrupt) {
        // Even when false is passed, cancel below still marks the AsyncTask cancelled, so
        // isStopped becomes true either way.
        this.cancelled = isInterrupt;
        cancel(isInterrupt);
        executor.cancel();
        this.listener = null;
    }
    
    /**
     * @return true表示手工结束
     */
    public boolean isStopped() {
        return cancelled || isCancelled();
    }

    public Status getTaskStatus() {
        return getStatus();
    }


    /*
     * Override Method
     */
    @Override
    protected Object doInBackground(Object[] params) {
        // execute(request) hands in an Object[] (the raw AsyncTask's varargs), so the requests are
        // copied into a BaseRequest array.
        BaseRequest[] requests = new BaseRequest[params.length];
        System.arraycopy(params, 0, requests, 0, params.length);
        return runRequest(requests);
    }

    @Override
    protected void onPostExecute(Object result) {
    	deliverResult((String)result);
    }
    
    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        if (listener != null) {
            // Runs on the thread that called startRequest, before the background work, so a
            // listener set after startRequest misses onStart.
            listener.onStart();
        }
    }
}
