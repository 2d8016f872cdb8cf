/*
 * Checks that DataUtility's save methods, given beans built from JSON strings, are read back by
 * its getters and through a raw content provider query under Robolectric. Each test saves first
 * and then asserts on what comes back. The location test also depends on call order: the first
 * saved list marks its first entry, a saved id replaces that mark, and a delete followed by a
 * fresh save must keep the saved id.
 */
package com.quabelio.business.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.database.Cursor;

import com.quabelio.business.AppTestRunner;
import com.quabelio.business.db.ContentDescriptor;
import com.quabelio.codegen.api.bean.GetAllEnabledRewards;
import com.quabelio.codegen.api.bean.GetLocations;
import com.quabelio.codegen.api.bean.GetRewards;
import com.quabelio.codegen.api.bean.IdentificationByMobileNumber;
import com.quabelio.codegen.api.bean.LogInOwnerAccount;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;

/**
 * DataUtility's writes read back through the content provider.
 */
@RunWith(AppTestRunner.class)
public class DataUtilityTest {

    /**
     * The first entry, id "3", has coordinates; the other two have only an id and a city, and
     * getLocations is still expected to return all three.
     */
    private static final String LOCATIONS = "{\"Locations\":["
            + "{\"LocationId\":\"3\",\"City\":\"Oslo\",\"Latitude\":59.9,\"Longtitude\":10.7},"
            + "{\"LocationId\":\"7\",\"City\":\"Bergen\"},"
            + "{\"LocationId\":\"9\",\"City\":\"Narvik\"}]}";

    /**
     * Robolectric's application context, used by every DataUtility call and by the content
     * resolver query.
     */
    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void businessSessionAndStatusRoundTrip() throws Exception {
        DataUtility.saveBusiness(context, new LogInOwnerAccount(
                "{\"BusinessName\":\"Cafe\",\"AppTokenID\":\"token1\"}"));
        // This runs after saveBusiness, so getSession is expected to give "token2" rather than the
        // bean's AppTokenID "token1": the later write wins.
        DataUtility.saveSession(context, "token2");

        assertEquals("token2", DataUtility.getSession(context));
        assertEquals("Cafe", DataUtility.getBusinessName(context));
        // No status was saved yet, so the assertion expects saveBusiness to leave the business
        // marked active.
        assertTrue(DataUtility.getBusinessStatus(context));
        DataUtility.saveBusinessStatus(context, false);
        assertFalse(DataUtility.getBusinessStatus(context));
    }

    @Test
    public void locationMarkingFollowsFirstChosenAndSavedId() throws Exception {
        DataUtility.saveLocations(context, new GetLocations(LOCATIONS));
        // No location id has been saved yet, so the first entry in the JSON, "3", is expected to
        // be the marked one.
        assertEquals("3", DataUtility.getLocationId(context));
        assertEquals(3, DataUtility.getLocations(context).size());
        assertEquals(59.9, DataUtility.getLocations(context).get(0).getLatitude(), 0.0001);

        DataUtility.saveLocationId(context, "9");
        assertEquals("9", DataUtility.getLocationId(context));

        // A refresh keeps the chosen location marked.
        DataUtility.deleteLocations(context);
        assertEquals(0, DataUtility.getLocations(context).size());
        DataUtility.saveLocations(context, new GetLocations(LOCATIONS));
        // The reloaded list again starts with "3", yet "9" is expected, so the saved id, not list
        // order, decides which location is marked.
        assertEquals("9", DataUtility.getLocationId(context));
    }

    @Test
    public void userAndTotalPointsRoundTrip() throws Exception {
        DataUtility.saveUser(context, new IdentificationByMobileNumber(
                "{\"FirstName\":\"Ann\",\"UserId\":\"u42\"}"), DataUtility.ACTIVE);
        DataUtility.saveTotalPoints(context, new GetRewards("{\"TotalPoints\":150}"));

        assertEquals("Ann", DataUtility.getUserFirstName(context));
        assertEquals("u42", DataUtility.getUserId(context));
        // Both getters are expected to return the same TotalPoints value, 150, from the single
        // saveTotalPoints call.
        assertEquals(150, DataUtility.getTotalRewards(context));
        assertEquals(150, DataUtility.getTotalPoints(context));
        // saveUser was passed DataUtility.ACTIVE, so the user counts as registered until
        // deleteUser clears it.
        assertTrue(DataUtility.isRegisteredUser(context));
        DataUtility.deleteUser(context);
        assertFalse(DataUtility.isRegisteredUser(context));
    }

    @Test
    public void activeRewardsAreSelectedByActiveArgument() throws Exception {
        DataUtility.saveRewards(context, new GetAllEnabledRewards("{\"Rewards\":["
                + "{\"Id\":\"r1\",\"Name\":\"Coffee\",\"Points\":50,\"Active\":true},"
                + "{\"Id\":\"r2\",\"Name\":\"Cake\",\"Points\":80,\"Active\":false}]}"));

        // The query filters on active=1, so only r1 ("Active":true) should match and r2 is left
        // out; its name and points are then read by column name.
        Cursor cursor = context.getContentResolver().query(ContentDescriptor.RewardTable.CONTENT_URI,
                null, "active=?", new String[] { String.valueOf(1) }, null);
        assertEquals(1, cursor.getCount());
        cursor.moveToFirst();
        assertEquals("Coffee", cursor.getString(cursor.getColumnIndex("name")));
        assertEquals(50, cursor.getInt(cursor.getColumnIndex("points")));
        cursor.close();
    }
}
