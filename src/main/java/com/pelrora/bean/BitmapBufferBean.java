/*
 * Collects a frame's pixel array and its scaled and original sizes through setters only; nothing
 * in this class reads them back.
 */
package com.pelrora.bean;

/**
 * 一帧画面的像素数据与尺寸
 */
public class BitmapBufferBean {

    private int[] intBuffer;
    private int scaleW;
    private int scaleH;
    private int originalW;

    /**
     * Stores the caller's array reference rather than a copy, so later changes to that array show
     * through here.
     */
    public void setIntBuffer(int[] intBuffer) {
        this.intBuffer = intBuffer;
    }

    public void setScaleW(int scaleW) {
        this.scaleW = scaleW;
    }

    public void setScaleH(int scaleH) {
        this.scaleH = scaleH;
    }

    public void setOriginalW(int originalW) {
        this.originalW = originalW;
    }
}
