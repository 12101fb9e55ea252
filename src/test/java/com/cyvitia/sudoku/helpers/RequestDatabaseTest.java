package com.cyvitia.sudoku.helpers;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import com.cyvitia.sudoku.model.TextStrings;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;

/** The offline queue of requests.db keeps every field of a stored request, in order. */
@RunWith(RobolectricTestRunner.class)
public class RequestDatabaseTest {

    @Test
    public void storedRequestsComeBackWithEveryFieldInInsertOrder() {
        Context context = RuntimeEnvironment.getApplication();
        RequestDatabase database = new RequestDatabase(context);
        TextStrings first = new TextStrings();
        first.setText1("saveUserInApp");
        first.setText13("1");
        first.setText14("letters");
        first.setText21("token");
        first.setText22("sku");
        database.insertRequest(first);
        TextStrings second = new TextStrings();
        second.setText1("saveUserVideo");
        database.insertRequest(second);

        ArrayList<TextStrings> stored = database.getAllRequests();
        assertEquals(2, database.getCount());
        assertEquals("saveUserInApp", stored.get(0).getText1());
        assertEquals("1", stored.get(0).getText13());
        assertEquals("letters", stored.get(0).getText14());
        assertEquals("token", stored.get(0).getText21());
        assertEquals("sku", stored.get(0).getText22());
        assertEquals("saveUserVideo", stored.get(1).getText1());

        database.clearRequests();
        assertEquals(0, database.getCount());
    }
}
