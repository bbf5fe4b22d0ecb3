/*
 * Integer ids that ViewModelBinding.setVariable compares each incoming variable id against; any
 * other id is refused.
 */
package com.teldelio.accountbook;

/** The ids of the data binding variables that the app's layouts declare, as the data binding compiler numbers them. */
public class BR {
    public static final int _all = 0;

    public static final int meViewModel = 9;

    public static final int viewModel = 13;
}
