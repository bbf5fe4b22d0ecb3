/*
 * Empty abstract base for the app's activities; it adds nothing to AppCompatActivity.
 */
package com.teldelio.accountbook.base.ui.page;

import androidx.appcompat.app.AppCompatActivity;

public abstract class BaseActivity extends AppCompatActivity
{


}
