package com.teldelio.accountbook.model;

import unnamed.AppGlideModule;

/**
 * Adds no overrides, so every setting comes from AppGlideModule.
 */
public final class AccountBookAppGlideModule extends AppGlideModule { }
