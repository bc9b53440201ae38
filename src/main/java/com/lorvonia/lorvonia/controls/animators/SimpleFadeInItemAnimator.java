package com.lorvonia.lorvonia.controls.animators;

import android.support.v7.widget.DefaultItemAnimator;

/**
 * List item animator: added items fade in (alpha 0 to 1), removed items fade out, and moved items
 * slide to their new place, as DefaultItemAnimator does.
 */
public class SimpleFadeInItemAnimator extends DefaultItemAnimator {
}
