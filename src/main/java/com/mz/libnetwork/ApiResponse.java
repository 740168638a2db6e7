/*
 * Result envelope filled by Request: the parsed body, the error text, the HTTP status, and a flag
 * set only on success.
 */
package com.mz.libnetwork;

public class ApiResponse<T> {
    public T body;
    public String message;
    public int status;
    public boolean success;
}
