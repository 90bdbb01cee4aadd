/*
 * Tests IdCardParser's two functions with no server or screen: reading birthday, sex code and age
 * from an ID number, and masking the number for display. Expected ages come from the current
 * calendar year rather than fixed numbers.
 */
package com.ralvonia.handhelddoctorMini.records;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.text.TextUtils;

import com.ralvonia.handhelddoctorMini.model.PatientInfoFromIdCard;

import java.util.Calendar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import unnamed.IdCardParser;

/** The rules the record screens rest on: reading and masking ID numbers. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class RecordRulesTest {

    @Test
    public void idCardGivesBirthdaySexAndAge() {
        // The expected age is this year minus the birth year, whether or not the birthday has
        // passed yet this year.
        int year = Calendar.getInstance().get(Calendar.YEAR);
        PatientInfoFromIdCard info18 = IdCardParser.parseIdCard("11010519900307123X");
        assertEquals("1990-03-07", info18.getBirthday());
        assertEquals("M", info18.getSexCode());
        assertEquals(String.valueOf(year - 1990), info18.getAge());

        // The 15-character form is read as well, giving birthday 1985-03-07 and sex code "F".
        PatientInfoFromIdCard info15 = IdCardParser.parseIdCard("110105850307124");
        assertEquals("1985-03-07", info15.getBirthday());
        assertEquals("F", info15.getSexCode());
        assertEquals(String.valueOf(year - 1985), info15.getAge());

        // a letter among the first 17 characters reads nothing
        assertTrue(TextUtils.isEmpty(IdCardParser.parseIdCard("1101051990030712A4").getBirthday()));
        // Input that is too short gives an empty sex code instead of throwing.
        assertTrue(TextUtils.isEmpty(IdCardParser.parseIdCard("12345").getSexCode()));
    }

    @Test
    public void idCardIsMaskedForDisplay() {
        // Masking keeps four characters at each end: 18 characters become 4 + 10 stars + 4, and 15
        // become 4 + 7 stars + 4. Empty input gives null, and a 5-character input comes back
        // unchanged.
        assertEquals("1101**********123X", IdCardParser.maskIdCard("11010519900307123X"));
        assertEquals("1101*******7124", IdCardParser.maskIdCard("110105850307124"));
        assertNull(IdCardParser.maskIdCard(""));
        assertEquals("12345", IdCardParser.maskIdCard("12345"));
    }
}
