/*
 * Inserts two TextStrings rows into a RequestDatabase and reads them back with getAllRequests,
 * checking that their order is kept and that the first row's optional fields survive.
 * clearRequests must then empty the table.
 */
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
        first.setMethod("saveUserInApp");
        first.setSeeWrongStatus("1");
        first.setLetterStatus("letters");
        first.setInappToken("token");
        first.setInappSku("sku");
        database.insertRequest(first);
        TextStrings second = new TextStrings();
        second.setMethod("saveUserVideo");
        // The second row sets only its method, so a row with unset fields must still insert.
        database.insertRequest(second);

        ArrayList<TextStrings> stored = database.getAllRequests();
        // getCount and getAllRequests must both see the two rows.
        assertEquals(2, database.getCount());
        assertEquals("saveUserInApp", stored.get(0).getMethod());
        assertEquals("1", stored.get(0).getSeeWrongStatus());
        assertEquals("letters", stored.get(0).getLetterStatus());
        assertEquals("token", stored.get(0).getInappToken());
        assertEquals("sku", stored.get(0).getInappSku());
        assertEquals("saveUserVideo", stored.get(1).getMethod());

        // clearRequests removes every row in one call, which a count of 0 confirms.
        database.clearRequests();
        assertEquals(0, database.getCount());
    }
}
