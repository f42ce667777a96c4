/*
 * Turns a request into a builder that carries the same method and body, with each entry of the
 * header map set as a header using the value's toString.
 */
package com.xy.tool.sunny.api;

import android.os.Build;

import androidx.annotation.RequiresApi;

import java.util.Map;
import java.util.Objects;
import java.util.Set;

import okhttp3.Request;

public class QstqRequestHeaderHelper {


    @RequiresApi(api = Build.VERSION_CODES.KITKAT)
    public static Request.Builder getCommonHeaders(Request request, Map<String,Object> headerMap) {


        if (request == null) {
            return null;
        }

        Request.Builder requestBuilder = request.newBuilder();

        if (headerMap != null && headerMap.size() > 0){
            Set<String> set = headerMap.keySet() ;
            for (String key: set){
                // header() replaces any existing header with the same name, and a null map value
                // makes requireNonNull throw a NullPointerException.
                requestBuilder.header(key, Objects.requireNonNull(headerMap.get(key)).toString());
            }
        }

        String method = request.method();

        requestBuilder.method(method ,request.body()) ;


        return requestBuilder;


    }

}
