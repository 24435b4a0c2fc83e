/*
 * Empty Application base class for apps built on this library to extend.
 */
package com.mivaria.core.base.application;

import android.app.Application;

public abstract class AbstractApplication extends Application {
}
