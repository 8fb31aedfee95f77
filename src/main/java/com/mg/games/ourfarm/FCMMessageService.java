/*
 * Forwards Firebase Cloud Messaging callbacks to Tapjoy and then to inner FirebaseMessagingService
 * delegates, of which the constructor adds one MRGS service. For each callback, delegate walks the
 * list, and before each delegate call injectContext uses reflection to set the delegate's "mBase"
 * field to this running service, because the delegates are made with new. A new token goes to
 * Tapjoy when it is connected, and otherwise into the static token field.
 */
package com.mg.games.ourfarm;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.tapjoy.Tapjoy;

import games.my.mrgs.notifications.internal.MRGSFCMIntentService;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

public class FCMMessageService extends FirebaseMessagingService {

    public static String token;
    /**
     * Delegates are called in list order for every token and message.
     */
    private List<FirebaseMessagingService> messagingServices = new ArrayList<>(1);

    public FCMMessageService() {
        super();
        messagingServices.add(new MRGSFCMIntentService());
    }

    @Override
    public void onNewToken(final String token) {
        // A null token skips Tapjoy and the static field but still reaches the delegates.
        if (token != null) {
            if (Tapjoy.isConnected()) {
                Tapjoy.setDeviceToken(token);
            } else {
                FCMMessageService.token = token;
            }
        }
        delegate(service ->{
            injectContext(service);
            service.onNewToken(token);
        });
    }

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        //Tapjoy
        Tapjoy.setReceiveRemoteNotification(getApplicationContext(), remoteMessage.getData());
        // Tapjoy sees the data map first, and then each delegate gets the same RemoteMessage.
        delegate(service -> {
            injectContext(service);
            service.onMessageReceived(remoteMessage);
        });
    }

    /**
     * There is no catch here, so an exception from one delegate stops the loop before the later
     * delegates.
     */
    private void delegate(GCAction1<FirebaseMessagingService> action) {
        for (FirebaseMessagingService service: messagingServices) {
            action.run(service);
        }
    }

    private void injectContext(FirebaseMessagingService service) {
        setField(service, "mBase", this);
    }

    // Sets a field by reflection, searching the class and then its superclasses
    @SuppressWarnings("SameParameterValue")
    private boolean setField(Object object, String fieldName, Object value)
    {
        Field override = null;
        try
        {
            override = object.getClass().getDeclaredField(fieldName);
        } catch (NoSuchFieldException e)
        {
            //ignore
        }

        // Walks up one superclass per miss and stops at the first class that declares the name, or
        // after Object, whose superclass is null.
        Class parent = object.getClass().getSuperclass();
        while (override == null && parent != null)
        {
            try
            {
                override = parent.getDeclaredField(fieldName);
            } catch (NoSuchFieldException e)
            {
                parent = parent.getSuperclass();
            }
        }

        if (override == null)
            return false;

        override.setAccessible(true);
        try
        {
            override.set(object, value);
        } catch (IllegalAccessException e)
        {
            return false;
        }
        return true;
    }

    interface GCAction1<T> {
        void run(T t);
    }
}
