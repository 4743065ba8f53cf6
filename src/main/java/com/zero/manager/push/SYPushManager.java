/*
 * Declares a BaseManager subclass that adds no fields or methods.
 */
package com.zero.manager.push;

import com.zero.main.BaseManager;

public class SYPushManager extends BaseManager {
}
