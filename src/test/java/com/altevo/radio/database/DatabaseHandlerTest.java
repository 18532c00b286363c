/*
 * Checks the single church record in DatabaseHandler under Robolectric. Before anything is stored,
 * getChurchInfo returns a Church with empty-string fields. After two addChurchInfo calls made
 * through separate handler instances, only the later church is read back.
 */
package com.altevo.radio.database;

import static org.junit.Assert.assertEquals;

import com.altevo.radio.models.Church;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class DatabaseHandlerTest {

    @Test
    public void givesAnEmptyChurchUntilOneIsStored() {
        Church church = new DatabaseHandler(RuntimeEnvironment.getApplication()).getChurchInfo();
        assertEquals("", church.getChurchName());
        assertEquals("", church.getChurchDesc());
    }

    @Test
    public void keepsTheLastChurchStored() {
        Church first = new Church();
        first.setChurchName("Old name");
        first.setChurchDesc("Old");
        new DatabaseHandler(RuntimeEnvironment.getApplication()).addChurchInfo(first);
        Church church = new Church();
        church.setChurchName("Grace");
        church.setChurchDesc("Since 1952");
        church.setChurchPhone("555");
        new DatabaseHandler(RuntimeEnvironment.getApplication()).addChurchInfo(church);

        Church read = new DatabaseHandler(RuntimeEnvironment.getApplication()).getChurchInfo();
        assertEquals("Grace", read.getChurchName());
        assertEquals("Since 1952", read.getChurchDesc());
        assertEquals("555", read.getChurchPhone());
        // The email was never set on the stored church, so it reads back as an empty string.
        // Nothing from the first church, such as its description, survives the second add.
        assertEquals("", read.getChurchEmail());
    }
}
