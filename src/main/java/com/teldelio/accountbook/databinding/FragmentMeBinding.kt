package com.teldelio.accountbook.databinding

/** The me page's binding under the package that the data binding compiler names it in. */
typealias FragmentMeBinding = unnamed.FragmentMeBinding
