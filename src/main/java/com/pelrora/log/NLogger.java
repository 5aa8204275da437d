/*
 * Wraps one log4j Logger and writes each message at INFO, the threshold NLoggerManager sets, so
 * every write passes.
 */
package com.pelrora.log;

import org.apache.log4j.Logger;

/**
 * 写入一个日志文件的 Logger（由 NLoggerManager 创建）
 */
public class NLogger implements IWriter {

    private final Logger logger;

    NLogger(Logger logger) {
        this.logger = logger;
    }

    @Override
    public void write(String msg) {
        logger.info(msg);
    }
}
