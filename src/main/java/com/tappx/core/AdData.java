package com.tappx.core;

/**
 * The data of one ad to show; the providers tell which of them they can handle.
 */
public class AdData {
}
