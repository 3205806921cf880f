package com.allavo.bookshop.inventory.ui;

import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.allavo.bookshop.inventory.ui.activities.DashboardActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LoginTest extends ScreenTest {

    @Test
    public void passwordLoginEndsOnTheDashboard() throws Exception {
        Activity dashboard = signIn();
        assertTrue(dashboard instanceof DashboardActivity);
    }
}
