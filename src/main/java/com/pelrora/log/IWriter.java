/*
 * Contract for a sink that writes one log message and may fail.
 */
package com.pelrora.log;

import java.io.IOException;

/**
 * log接口
 */
public interface IWriter {
    void write(String msg) throws IOException, Exception;
}
