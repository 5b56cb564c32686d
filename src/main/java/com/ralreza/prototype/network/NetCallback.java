/*
 * Gets the reply fields, with the path as cacheKey, or the failure.
 */
package com.ralreza.prototype.network;

/**
 * Result of one NetModel request, called on a background thread.
 */
public interface NetCallback {
    void onSuccess(int code, String msg, byte[] data, String cacheKey);

    void onFailure(Exception e);
}
