// Stands in for the log levels of the JitPack-only LoggingInterceptor library
// (com.ihsanbal.logging.Level).
package com.ihsanbal.logging;

public enum Level {
    /** No logs. */
    NONE,
    /** Request and response lines. */
    BASIC,
    /** Lines and headers. */
    HEADERS,
    /** Lines, headers and bodies. */
    BODY
}
