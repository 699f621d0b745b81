package com.example.am.common.http;

/**
 * No network to send a request over.
 */
public class NetworkErrorException extends Exception {
}
