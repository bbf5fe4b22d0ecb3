package com.teldelio.accountbook.ui.page.categorymanager

/** Hilt's generated base of @AndroidEntryPoint CategoryManagerFragment. */
typealias Hilt_CategoryManagerFragment<VM, V> = unnamed.HiltPageFragment<VM, V>
