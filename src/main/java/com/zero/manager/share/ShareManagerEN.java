/*
 * A BaseManager subclass with an empty body and no members.
 */
package com.zero.manager.share;

import com.zero.main.BaseManager;

public class ShareManagerEN extends BaseManager {
}
