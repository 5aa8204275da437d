/*
 * Declares an empty class with no fields or methods.
 */
package com.pelrora.utils;

public class UpdataInfoParser {
}
