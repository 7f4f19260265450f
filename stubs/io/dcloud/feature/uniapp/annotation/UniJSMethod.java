// Stand-in for the uni-app runtime's mark on methods that JavaScript may call.
package io.dcloud.feature.uniapp.annotation;

public @interface UniJSMethod {
    boolean uiThread();
}
