/*
 * Caches one NLogger per file path string, and on the first request for a path builds a log4j
 * logger named after that path with a single rolling file appender; later calls return the cached
 * instance.
 */
package com.pelrora.log;

import org.apache.log4j.Level;
import org.apache.log4j.Logger;
import org.apache.log4j.PatternLayout;
import org.apache.log4j.RollingFileAppender;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

/**
 * 按文件路径取得日志写入器（log4j，每个文件一个 Logger）
 */
public class NLoggerManager {

    /** 单个日志文件最大 5MB，保留 3 个备份 */
    private static final String MAX_FILE_SIZE = "5MB";
    private static final int MAX_BACKUP_INDEX = 3;
    private static final String PATTERN = "%d{yyyy-MM-dd HH:mm:ss} %m%n";

    /**
     * Keyed by the exact path string, so two spellings of the same file get separate loggers and
     * appenders.
     */
    private static final Map<String, NLogger> loggers = new HashMap<>();

    /**
     * @param filePath 日志文件路径
     */
    public static synchronized NLogger getLogger(String filePath) throws IOException {
        // The lookup and the insert run under the class lock, so concurrent first calls for one
        // path configure only one appender.
        NLogger nLogger = loggers.get(filePath);
        if (nLogger == null) {
            File parent = new File(filePath).getParentFile();
            if (parent != null && !parent.exists()) {
                // Creates missing parent directories so the appender can open the file. A bare
                // file name has no parent and skips this step.
                parent.mkdirs();
            }
            // true appends to an existing file instead of truncating it. If the file cannot be
            // opened, IOException escapes and nothing is cached, so the next call tries again.
            RollingFileAppender appender = new RollingFileAppender(new PatternLayout(PATTERN), filePath, true);
            appender.setMaxFileSize(MAX_FILE_SIZE);
            appender.setMaxBackupIndex(MAX_BACKUP_INDEX);
            Logger logger = Logger.getLogger(NLoggerManager.class.getName() + "." + filePath);
            logger.setLevel(Level.INFO);
            // With additivity off and old appenders removed, lines go only to this file and a
            // reused logger name does not write twice.
            logger.setAdditivity(false);
            logger.removeAllAppenders();
            logger.addAppender(appender);
            nLogger = new NLogger(logger);
            loggers.put(filePath, nLogger);
        }
        return nLogger;
    }
}
