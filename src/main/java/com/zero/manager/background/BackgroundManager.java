/*
 * Declares a BaseManager subclass that adds no fields or methods.
 */
package com.zero.manager.background;

import com.zero.main.BaseManager;

public class BackgroundManager extends BaseManager {
}
