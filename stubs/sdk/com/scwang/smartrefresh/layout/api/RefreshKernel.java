// Stand-in for SmartRefreshLayout's RefreshKernel (old com.scwang.smartrefresh 1.x, not served by Maven Central):
// the handle a header is given in onInitialized. The code only receives it.
package com.scwang.smartrefresh.layout.api;

/**
 * This interface has no methods here, unlike the library's kernel.
 */
public interface RefreshKernel {
}
