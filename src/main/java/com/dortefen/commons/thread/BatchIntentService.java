/*
 * Runs small jobs inside one IntentService instead of declaring a service for each job. A caller
 * names the job by its class or by an id from JOBS. start puts the class name into an intent and
 * starts this service. onHandleIntent then runs on the service's worker thread: it builds the job
 * by reflection, passing this service to the constructor, and hands the job the same intent. Jobs
 * run one at a time, in the order they arrive.
 */
package com.dortefen.commons.thread;

import android.app.IntentService;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.dortefen.commons.log.LOGGER;

import java.util.HashMap;
import java.util.Map;

/**
 * The one service that runs the app's {@link MockIntentService} jobs one after another on its
 * worker thread. A job is named by its class or by its id.
 */
public class BatchIntentService extends IntentService {
    private static final String TAG = "BatchIntentService";
    static final String EXTRA_JOB_CLASS = "batch.job_class";

    /** Jobs started by id. */
    static final Map<String, String> JOBS = new HashMap<>();

    static {
        // The values are class names, resolved only when a job runs, so a class that cannot be
        // found fails at that point and is logged.
        JOBS.put("DirectCommand", "com.dortefen.service.DirectCommandService");
        JOBS.put("ABTest", "com.dortefen.trade.api.transfer.abtest.ABRequestService");
        JOBS.put("ShopPoint", "com.dortefen.activity.personal.ShopPointService");
        JOBS.put("TestOption", "com.dortefen.service.TestOptionService");
        JOBS.put("SaveCategory", "com.dortefen.service.SaveCateService");
        JOBS.put("SaveBrowseDetail", "com.dortefen.service.SaveBrowseService");
    }

    public BatchIntentService() {
        super(TAG);
    }

    public static void execute(Context context, Class<? extends MockIntentService> jobClass) {
        execute(context, jobClass, null);
    }

    public static void execute(Context context, Class<? extends MockIntentService> jobClass, Bundle extras) {
        start(context, jobClass.getName(), extras);
    }

    public static void execute(Context context, String id, Bundle extras) {
        // An unknown id is logged and nothing starts.
        String className = JOBS.get(id);
        if (className == null) {
            LOGGER.w(TAG, "no job with id " + id);
            return;
        }
        start(context, className, extras);
    }

    private static void start(Context context, String className, Bundle extras) {
        Intent intent = new Intent(context, BatchIntentService.class);
        if (extras != null) {
            intent.putExtras(extras);
        }
        // Put after the caller's extras, so a bundle with the same key cannot change the job.
        intent.putExtra(EXTRA_JOB_CLASS, className);
        try {
            // The system can refuse to start a service, for example from the background; the error
            // is logged and the job does not run.
            context.startService(intent);
        } catch (RuntimeException e) {
            LOGGER.e(TAG, "start " + className, e);
        }
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        if (intent == null) {
            return;
        }
        String className = intent.getStringExtra(EXTRA_JOB_CLASS);
        if (className == null) {
            return;
        }
        MockIntentService job;
        try {
            // Each job needs a public constructor taking a Service; a new instance is made for
            // each intent.
            job = (MockIntentService) Class.forName(className).getConstructor(Service.class).newInstance(this);
        } catch (Exception e) {
            LOGGER.e(TAG, "cannot create job " + className, e);
            return;
        }
        // The job runs on the worker thread, and its exceptions are not caught here.
        job.onHandleIntent(intent);
    }
}
