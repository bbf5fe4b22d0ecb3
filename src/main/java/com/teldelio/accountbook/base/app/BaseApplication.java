/*
 * Empty abstract Application base that the Hilt application class extends.
 */
package com.teldelio.accountbook.base.app;

import android.app.Application;

public abstract class BaseApplication extends Application {

}
