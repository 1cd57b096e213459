/*
 * Checks the stored caller round trip in one pass: adding two callers, listing them newest first,
 * fetching one by id, updating one row without touching the other, and deleting one.
 */
package com.altenor.call.you;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

import static org.junit.Assert.*;

@RunWith(RobolectricTestRunner.class)
public class MySQLiteHelperTest
{
    /**
     * The helper is built on the test's application context, so the test runs against that
     * context's database.
     */
    private final MySQLiteHelper db = new MySQLiteHelper(RuntimeEnvironment.getApplication());

    @Test
    public void addsGetsListsNewestFirstUpdatesAndDeletes()
    {
        db.addCallItem(new CallItem("Ann", "555-0001", "img_cat", 1));
        db.addCallItem(new CallItem("Bob", "555-0002", "img_dog", 2));

        List<CallItem> all = db.getAllCallItems();
        // Bob was added second, so the newest-first listing puts him at index 0.
        assertEquals("Bob", all.get(0).getName());
        assertEquals("Ann", all.get(1).getName());

        CallItem bob = db.getCallItem(all.get(0).getId());
        assertEquals("img_dog", bob.getImage());
        assertEquals(2, bob.getType());

        bob.setNumber("555-0003");
        // updateCallItem returns the number of rows changed, 1 for an existing id.
        assertEquals(1, db.updateCallItem(bob));
        assertEquals("555-0003", db.getCallItem(bob.getId()).getNumber());
        // Ann's row must keep its number, showing that the update matched Bob's id only.
        assertEquals("555-0001", db.getCallItem(all.get(1).getId()).getNumber());

        db.deleteCallItem(bob);
        // After deletion no row has Bob's id, so an update changes 0 rows.
        assertEquals(0, db.updateCallItem(bob));
        assertEquals("Ann", db.getAllCallItems().get(0).getName());
        assertEquals(1, db.getAllCallItems().size());
    }
}
