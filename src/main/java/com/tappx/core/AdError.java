/*
 * Error codes that presenters pass on; NO_FILL is the only one.
 */
package com.tappx.core;

public enum AdError {
    NO_FILL
}
