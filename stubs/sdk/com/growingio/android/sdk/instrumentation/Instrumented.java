// Stand-in for GrowingIO's @Instrumented marker annotation (GrowingIO analytics SDK, not served by
// Maven Central). It marks classes and methods that the analytics plugin hooked; it carries no behaviour.
package com.growingio.android.sdk.instrumentation;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.CLASS)
public @interface Instrumented {
}
