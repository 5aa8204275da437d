/*
 * Declares an empty class with no fields, methods or behaviour.
 */
package com.pelrora.utils.network;

public class CustomizedHostnameVerifier {
}
