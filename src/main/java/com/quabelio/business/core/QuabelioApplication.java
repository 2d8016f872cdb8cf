/*
 * Starts the update service in two ways: through a daily repeating alarm, and through a direct
 * start that keeps its intent so that repeated calls start the service once until
 * stopUpdateService clears it.
 */
package com.quabelio.business.core;

import android.app.AlarmManager;
import android.app.Application;
import android.app.PendingIntent;
import android.content.Intent;

import com.quabelio.business.api.update.AppUpdateService;

public class QuabelioApplication extends Application {

    private PendingIntent pendingIntent;
    private final static long UPDATE_REPEAT_DELAY = AlarmManager.INTERVAL_DAY;
    private Intent intent;

    public void createAlarmManager() {
        AlarmManager manager = (AlarmManager) getSystemService(ALARM_SERVICE);
        Intent i = new Intent(this, AppUpdateService.class);

        pendingIntent = PendingIntent.getService(this, 0, i, 0);
        // RTC_WAKEUP with the current time makes the first run due at once, waking the device, and
        // then once per INTERVAL_DAY; cancelAlarmManager cancels the PendingIntent stored here.
        manager.setRepeating(AlarmManager.RTC_WAKEUP, System.currentTimeMillis(), UPDATE_REPEAT_DELAY, pendingIntent);

    }

    public void cancelAlarmManager() {
        AlarmManager manager = (AlarmManager) getSystemService(ALARM_SERVICE);
        manager.cancel(pendingIntent);
    }

    public void startUpdateService(){
        if(intent == null) {
            intent = new Intent(this, AppUpdateService.class);

            this.startService(intent);
        }
    }

    public void stopUpdateService(){
        if(intent != null) {
            this.stopService(intent);

            intent = null;
        }
    }
}
