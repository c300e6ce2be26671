/*
 * T is bound from the calling service method's declared return type.
 */
package com.elvovia.dw.net.net;

/**
 * A reply that carries data.
 */
public class DataResponse<T> extends ApiResponse {
    private T data;

    public T getData() {
        return data;
    }
}
