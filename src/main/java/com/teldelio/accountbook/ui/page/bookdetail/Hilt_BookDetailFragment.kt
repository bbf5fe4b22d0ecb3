package com.teldelio.accountbook.ui.page.bookdetail

/** Hilt's generated base of BookDetailFragment. */
typealias Hilt_BookDetailFragment<VM, V> = unnamed.HiltPageFragment<VM, V>
