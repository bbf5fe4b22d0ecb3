package com.teldelio.accountbook.ui.page.books

/** Hilt's generated base of BooksFragment. */
typealias Hilt_BooksFragment<VM, V> = unnamed.HiltPageFragment<VM, V>
