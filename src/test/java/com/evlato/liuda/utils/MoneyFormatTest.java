/*
 * Checks MoneyFormat's yuan strings: always two decimals with a zero before the point, as 0.5
 * gives ￥0.50 and 12.3 gives 12.30元.
 */
package com.evlato.liuda.utils;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MoneyFormatTest {

    @Test
    public void yuanAmountsKeepTwoDecimalsAndALeadingZero() {
        assertEquals("￥0.50", MoneyFormat.formatYuan(0.5));
        assertEquals("12.30元", MoneyFormat.formatYuanSuffix(12.3));
    }
}
