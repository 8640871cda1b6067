/*
 * Static logging facade over Android's Log. Each public method picks a level and tag and funnels
 * into log, which writes to logcat and, when both debugEnabled and fileLogEnabled are set, adds
 * the tag and message to a file on external storage. Error methods always log; debug, info,
 * verbose and warn methods log only while debugEnabled is true. flushLogcat separately dumps the
 * current logcat buffer into a second file, and the stack-trace helpers report frames through
 * debug.
 */
package com.nortevio.logutil;

import android.os.Environment;
import android.text.TextUtils;
import android.util.Log;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;

public class YtxLog {
    public static final String TAG = "AppMobile";
    public static final boolean ENABLE_LOGGING = true; // for regular logging
    public static final boolean ENABLE_FILE_LOGGING = true;// for debug logging

    /**
     * 调试开关
     */
    private static boolean debugEnabled;

    /**
     * Opened on the first file write and then reused for every later line; nothing in this class
     * closes it.
     */
    private static FileOutputStream debugLogStream; // 调试日志输出流
    /**
     * Only held during a flushLogcat call, which opens it, writes, closes it and resets it to
     * null.
     */
    private static FileOutputStream lastTimeLogStream; // logcat 日志输出流
    private static boolean fileLogEnabled; // 标志是否开启文件日志输出
    private static String logDirectory;
    private static String logFilePath;
    private static String lastTimeLogFilePath;

    /**
     * 获取日志路径
     */
    private static String getLogDirectory() {
        // Computed once and cached; the external storage root is read only on the first call.
        if (TextUtils.isEmpty(logDirectory)) {
            logDirectory = Environment.getExternalStorageDirectory() + File.separator + "app" + File.separator
                    + "mobile" + File.separator + "log" + File.separator;
        }
        return logDirectory;
    }

    /**
     * 获取调试日志路径
     */
    private static String getLogFilePath() {
        if (TextUtils.isEmpty(logFilePath)) {
            logFilePath = getLogDirectory() + "appmoble_log.txt";
        }
        return logFilePath;
    }

    /**
     * 获取最后一次应用运行所产生的日志路径
     */
    private static String getLastTimeLogFilePath() {
        if (TextUtils.isEmpty(lastTimeLogFilePath)) {
            lastTimeLogFilePath = getLogDirectory() + "appmoble_lasttime_log.txt";
        }
        return lastTimeLogFilePath;
    }

    private YtxLog() {
    }

    /**
     * 打开或者关闭调试日志的显示
     */
    public static void setDebugEnabled(boolean debugEnabled) {
        YtxLog.debugEnabled = debugEnabled;
    }

    /**
     * 获取调试日志的开启状态
     */
    public static boolean isDebugEnabled() {
        return debugEnabled;
    }

    public static void debugWithTag(String tag, String msg) {
        if (debugEnabled) {
            log(LogLevel.DEBUG, tag, msg, null);
        }
    }

    public static void debug(String msg) {
        if (debugEnabled) {
            log(LogLevel.DEBUG, TAG, msg, null);
        }
    }

    public static void debugWithThrowable(String msg, Throwable tr) {
        if (debugEnabled) {
            log(LogLevel.DEBUG, TAG, msg, tr);
        }
    }

    public static void debugWithTagAndThrowable(String tag, String msg, Throwable tr) {
        if (debugEnabled) {
            log(LogLevel.DEBUG, tag, msg, tr);
        }
    }

    /**
     * Identical in effect to debug(msg); both log at DEBUG under TAG only when debugging is on.
     */
    public static void debugLog(String msg) {
        if (debugEnabled) {
            log(LogLevel.DEBUG, TAG, msg, null);
        }
    }

    public static void debugLogWithTag(String tag, String msg) {
        if (debugEnabled) {
            log(LogLevel.DEBUG, tag, msg, null);
        }
    }

    /**
     * Error logging ignores debugEnabled, so these four methods always reach logcat; the file copy
     * still needs both flags.
     */
    public static void errorWithTag(String tag, String msg) {
        log(LogLevel.ERROR, tag, msg, null);
    }

    public static void error(String msg) {
        log(LogLevel.ERROR, TAG, msg, null);
    }

    public static void errorWithThrowable(String msg, Throwable tr) {
        log(LogLevel.ERROR, TAG, msg, tr);
    }

    public static void errorWithTagAndThrowable(String tag, String msg, Throwable tr) {
        log(LogLevel.ERROR, tag, msg, tr);
    }

    public static void infoWithTag(String tag, String msg) {
        if (debugEnabled) {
            log(LogLevel.INFO, tag, msg, null);
        }
    }

    public static void info(String msg) {
        if (debugEnabled) {
            log(LogLevel.INFO, TAG, msg, null);
        }
    }

    public static void infoWithThrowable(String msg, Throwable tr) {
        if (debugEnabled) {
            log(LogLevel.INFO, TAG, msg, tr);
        }
    }

    public static void verboseWithTag(String tag, String msg) {
        if (debugEnabled) {
            log(LogLevel.VERBOSE, tag, msg, null);
        }
    }

    public static void verbose(String msg) {
        if (debugEnabled) {
            log(LogLevel.VERBOSE, TAG, msg, null);
        }
    }

    public static void verboseWithThrowable(String msg, Throwable tr) {
        if (debugEnabled) {
            log(LogLevel.VERBOSE, TAG, msg, tr);
        }
    }

    public static void warn(String msg) {
        if (debugEnabled) {
            log(LogLevel.WARN, TAG, msg, null);
        }
    }

    public static void warnWithTag(String tag, String msg) {
        if (debugEnabled) {
            log(LogLevel.WARN, tag, msg, null);
        }
    }

    public static void warnWithTagAndThrowable(String tag, String msg, Throwable tr) {
        if (debugEnabled) {
            log(LogLevel.WARN, tag, msg, tr);
        }
    }

    public static void warnWithThrowable(String msg, Throwable tr) {
        if (debugEnabled) {
            log(LogLevel.WARN, TAG, msg, tr);
        }
    }

    /**
     * 打印Exception
     */
    public static void printException(Exception e) {
        // Prints to standard error regardless of debugEnabled or file logging, bypassing log
        // entirely.
        e.printStackTrace();
    }

    private static void log(LogLevel level, String tag, String msg, Throwable tr) {
        // A null message is replaced so the logcat call and the file line both receive text.
        msg = (msg == null) ? "" : msg;
        switch (level) {
            case DEBUG:
                // The two-argument form is used when there is no throwable; with one, logcat also
                // gets its stack trace, though the file copy holds only tag and message.
                if (tr == null) {
                    Log.d(tag, msg);
                } else {
                    Log.d(tag, msg, tr);
                }
                break;
            case ERROR:
                if (tr == null) {
                    Log.e(tag, msg);
                } else {
                    Log.e(tag, msg, tr);
                }
                break;
            case INFO:
                if (tr == null) {
                    Log.i(tag, msg);
                } else {
                    Log.i(tag, msg, tr);
                }
                break;
            case VERBOSE:
                if (tr == null) {
                    Log.v(tag, msg);
                } else {
                    Log.v(tag, msg, tr);
                }
                break;
            case WARN:
                if (tr == null) {
                    Log.w(tag, msg);
                } else {
                    Log.w(tag, msg, tr);
                }
                break;
            default:
                break;
        }

        // writing to SDCARD debug log if debug and file logging are both enabled
        if (debugEnabled && fileLogEnabled) {
            writeToFile(tag, msg);
        }
    }


    /**
     * 将最后一次应用所产生的log存储到SDCARD
     */
    public static void flushLogcat() {
        BufferedReader br = null;
        try {
            // Skips silently when external storage is not mounted.
            if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
                File logDir = new File(getLogDirectory());
                if (!logDir.exists()) {
                    logDir.mkdirs();
                }

                if (lastTimeLogStream == null) {
                    // FileOutputStream without append truncates the file, so each call replaces
                    // the previous dump rather than adding to it.
                    lastTimeLogStream = new FileOutputStream(getLastTimeLogFilePath());
                }

                // The -d flag dumps the buffered logcat and exits instead of streaming, so the
                // loop ends at the end of the current buffer; -v time prefixes each line with its
                // timestamp.
                Process process = Runtime.getRuntime().exec("logcat -v time -d");
                br = new BufferedReader(new InputStreamReader(process.getInputStream()));
                String str = null;
                while ((str = br.readLine()) != null) {
                    // Lines are written in UTF-8 with a newline appended, since readLine strips
                    // line endings.
                    lastTimeLogStream.write(str.getBytes("UTF-8"));
                    lastTimeLogStream.write("\n".getBytes());
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // Closing and nulling the stream here makes the next call reopen, and so truncate, the
            // file.
            try {
                if (br != null) {
                    br.close();
                }
                if (lastTimeLogStream != null) {
                    lastTimeLogStream.close();
                    lastTimeLogStream = null;
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    private static void writeToFile(String tag, String msg) {
        // writing only if the SDCARD is mounted!
        if (!Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            return;
        }

        try {
            File logDir = new File(getLogDirectory());
            if (!logDir.exists()) {
                logDir.mkdirs();
            }

            if (debugLogStream == null) {
                // Opened without append, so the first write in each process truncates the log left
                // by the previous run; later writes reuse the open stream.
                debugLogStream = new FileOutputStream(getLogFilePath());
            }
            // Only tag and message are written; no timestamp, level or throwable reaches the file.
            String str = tag + " : " + msg;
            debugLogStream.write(str.getBytes("UTF-8"));
            debugLogStream.write("\n".getBytes());
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    public static void setFileLogEnabled(boolean enabled) {
        fileLogEnabled = enabled;
    }

    public static void logException(String tag, Exception e) {
        if (e == null)
            return;
        try {
            // printStackTrace is gated on debugEnabled here, and every debugWithTag line below is
            // too, so nothing is output while debugging is off.
            if (debugEnabled) {
                e.printStackTrace();
            }
            debugWithTag(tag, "========================= Exception Happened !!================================");
            // getMessage may be null; log turns it into an empty line.
            debugWithTag(tag, e.getMessage());
            StackTraceElement[] stackTraces = e.getStackTrace();
            for (int i = 0; i < stackTraces.length; i++) {
                StackTraceElement item = stackTraces[i];
                debugWithTag(tag, item.toString());
            }
            debugWithTag(tag, "========================= Exception Ended !!================================");
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    public static void logStackTrace(String msg) {

        StackTraceElement[] stackArray = new Throwable().getStackTrace();
        // Index 0 is this method's own frame, so the loop starts at 1 and reports the caller and
        // everything above it.
        for (int i = 1; i < stackArray.length; i++) {
            String countStr = msg + ": " + " " + stackArray[i].toString();
            // Each frame goes through debug, so nothing is printed while debugEnabled is false.
            debug(countStr);
        }
    }

    public static void logStackTraceDepth(String msg, int depth) {

        StackTraceElement[] stackArray = new Throwable().getStackTrace();
        // The cap counts this method's own frame, which the loop skips: depth 5 with a deep stack
        // logs frames 1 to 4, four lines, and depth 1 or less logs nothing.
        int length = Math.min(depth, stackArray.length);
        for (int i = 1; i < length; i++) {
            String countStr = msg + ": " + " " + stackArray[i].toString();
            debug(countStr);
        }
    }

    private enum LogLevel {
        DEBUG, ERROR, INFO, VERBOSE, WARN
    }
}
