/*
 * Checks that AndroidUtils.timeago returns text that cannot be read as a date, such as "soon",
 * unchanged.
 */
package com.altevo.radio.helper;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AndroidUtilsTest {

    @Test
    public void timeagoShowsTextThatIsNoDateAsItCame() {
        assertEquals("soon", AndroidUtils.timeago("soon"));
    }
}
