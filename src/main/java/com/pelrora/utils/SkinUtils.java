/*
 * Holds a class loader and an APK file as protected fields for subclasses.
 */
package com.pelrora.utils;

import dalvik.system.DexClassLoader;

import java.io.File;

public class SkinUtils {

    /**
     * 类加载
     */
    protected DexClassLoader classLoader = null;

    /**
     * APK文件
     */
    protected File fileRelease = null;
}
