/*
 * Posts a system notification with the given title and text that opens Main when tapped and
 * dismisses itself. Each call reuses notification id 1, so a newer notification replaces the one
 * still showing instead of stacking.
 */
package ad.andorra.turismeactiu;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

public class Notifications {

    Context cntx;

    public Notifications(Context cntx){
        this.cntx=cntx;
    }

    public void sendNotification(String iconName, String notificationTitle, String notificationText){



        Intent notificationIntent = new Intent(cntx, Main.class);
        // Request code 0 with FLAG_UPDATE_CURRENT means every call refers to the same pending
        // intent, updated in place rather than created anew.
        PendingIntent contentIntent = PendingIntent.getActivity(cntx, 0,
                notificationIntent,
                PendingIntent.FLAG_UPDATE_CURRENT);




        Notification notification = new Notification.Builder(cntx)
                .setSmallIcon(R.drawable.icon)
                .setContentTitle(notificationTitle)
                .setContentText(notificationText)
                .setAutoCancel(true)
                .setContentIntent(contentIntent)
                .build();

        // Add sound and lights to notifications
        notification.defaults |= Notification.DEFAULT_SOUND;
        notification.defaults |= Notification.DEFAULT_LIGHTS;

        NotificationManager notificationManager = (NotificationManager) cntx.getSystemService(Context.NOTIFICATION_SERVICE);

        notificationManager.notify(1, notification);

    }


}
