/*
 * Adds the common header map to every outgoing request, then reads the whole response body into a
 * string and returns a copy of the response with a new body made from that text.
 */
package com.xy.tool.sunny.api;

import android.os.Build;

import androidx.annotation.RequiresApi;

import java.io.IOException;
import java.util.Map;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

public class QstqHttpCommonInterceptor implements Interceptor {

    public Map<String,Object> headMap = null;
    public static String TAG = "okhttp";

    public QstqHttpCommonInterceptor(Map<String, Object> headMap) {
        this.headMap = headMap;
    }


    @RequiresApi(api = Build.VERSION_CODES.KITKAT)
    @Override
    public Response intercept(Chain chain) throws IOException {
        //公共请求头
        Request.Builder requestBuilder = QstqRequestHeaderHelper.getCommonHeaders(chain.request(), headMap);
        // 增补公共请求头
        Request request = requestBuilder.build();


        // A response body can be read only once, so it is read fully here and a fresh body is
        // built from the string below; a missing body becomes an empty string.
        Response response = chain.proceed(request);


        ResponseBody responseBody = null ;
        if (response != null){
           responseBody = response.body() ;
        }
        String result = "" ;
        if (responseBody != null){
            result = responseBody.string() ;
        }


        //创建一个新的Response返回，这一个Response经过处理了哟^_^
        return response.newBuilder()
                .body(ResponseBody.create(null, result))
                .build();
    }


}
