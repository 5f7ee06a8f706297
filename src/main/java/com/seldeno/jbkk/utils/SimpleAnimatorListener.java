package com.seldeno.jbkk.utils;

import android.animation.AnimatorListenerAdapter;

/**
 * An animator listener that overrides only the callbacks it needs.
 */
public abstract class SimpleAnimatorListener extends AnimatorListenerAdapter {
}
