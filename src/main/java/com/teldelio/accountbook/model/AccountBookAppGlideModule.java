/*
 * Extends Glide's AppGlideModule without overriding anything, so Glide's defaults stay in effect.
 */
package com.teldelio.accountbook.model;

import com.bumptech.glide.module.AppGlideModule;

public final class AccountBookAppGlideModule extends AppGlideModule { }
