package com.lorvonia.lorvonia.factories;

/**
 * Base class for row view factories.
 */
public abstract class BaseRowViewFactory {
}
