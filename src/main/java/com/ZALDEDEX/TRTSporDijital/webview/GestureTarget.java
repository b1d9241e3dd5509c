/*
 * Names the targets a gesture can be attributed to, with UNKNOWN for neither.
 */
package com.ZALDEDEX.TRTSporDijital.webview;

public enum GestureTarget {
    WEBVIEW, CENTRAL, UNKNOWN
}
