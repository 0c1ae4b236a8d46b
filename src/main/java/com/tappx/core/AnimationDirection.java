/*
 * Five animation directions: left and right, a bounce variant of each, and RANDOM.
 */
package com.tappx.core;

public enum AnimationDirection {
    FROM_LEFT, FROM_RIGHT, FROM_LEFT_BOUNCE, FROM_RIGHT_BOUNCE, RANDOM
}
