package com.teldelio.accountbook.ui.page.editbill

/** The page base that @AndroidEntryPoint EditBillFragment extends, with Hilt's generated class in between. */
typealias ViewModelFragment<VM, V> = unnamed.HiltPageFragment<VM, V>
