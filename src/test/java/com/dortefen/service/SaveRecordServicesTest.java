/*
 * Checks that saving the same recent job category twice leaves a single row. saveRecent only
 * queues a batch job. The nextJob helper takes the next started service intent and checks which
 * job class it names, and the test then runs that job's onHandleIntent directly before querying
 * the recruit table through the content resolver.
 */
package com.dortefen.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;

import com.dortefen.commons.thread.BatchIntentService;
import com.dortefen.database.client.DataCore;
import com.dortefen.database.client.DatabaseConstant;
import com.dortefen.database.client.model.RecruitRecentBean;
import com.dortefen.database.databaseprovider.UserActionDBProvider;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The record job that BatchIntentService runs by id for recent job categories (the job list's
 * "recently seen").
 */
@RunWith(RobolectricTestRunner.class)
public class SaveRecordServicesTest {

    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        // The user-action provider is built under its authority before DataCore is initialized,
        // and the resolver query at the end goes through it.
        Robolectric.buildContentProvider(UserActionDBProvider.class).create(DatabaseConstant.UserActionDB.AUTHORITY);
        DataCore.initialize(app);
    }

    /**
     * Takes the oldest started service intent and asserts that its batch.job_class extra names the
     * expected job, so a job queued for the wrong class fails here rather than at the row count.
     */
    private Intent nextJob(Class<?> jobClass) {
        Intent job = shadowOf(app).getNextStartedService();
        assertNotNull(job);
        assertEquals(jobClass.getName(), job.getStringExtra("batch.job_class"));
        return job;
    }

    @Test
    public void aJobCategorySeenTwiceIsKeptOnce() {
        // Both calls pass identical beans; the list name siji and the parent name are what the
        // single remaining row must hold.
        SaveCateService.saveRecent(app, new RecruitRecentBean("司机", "https://m.example/job/siji", "{}", "siji", null, "司机/物流", null));
        new SaveCateService(Robolectric.setupService(BatchIntentService.class)).onHandleIntent(nextJob(SaveCateService.class));
        SaveCateService.saveRecent(app, new RecruitRecentBean("司机", "https://m.example/job/siji", "{}", "siji", null, "司机/物流", null));
        new SaveCateService(Robolectric.setupService(BatchIntentService.class)).onHandleIntent(nextJob(SaveCateService.class));

        // Queries the recruit path under the provider's base URI with no filter, so any duplicate
        // row would raise the count above 1.
        Cursor c = app.getContentResolver().query(Uri.withAppendedPath(DatabaseConstant.UserActionDB.BASE_URI, "recruit"),
                null, null, null, null);
        try {
            assertEquals(1, c.getCount());
            c.moveToFirst();
            assertEquals("siji", c.getString(c.getColumnIndex("listname")));
            assertEquals("司机/物流", c.getString(c.getColumnIndex("parentname")));
        } finally {
            // Closed in finally so that a failing assertion does not leave the cursor open.
            c.close();
        }
    }
}
