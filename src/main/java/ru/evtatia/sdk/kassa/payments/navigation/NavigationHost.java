/*
 * Contract for a host that accepts a target Screen and exposes navigation state as LiveData.
 */
package ru.evtatia.sdk.kassa.payments.navigation;

import androidx.lifecycle.MutableLiveData;

public interface NavigationHost {

    void setNavigation(Screen navigation);

    MutableLiveData getNavigationLiveData();

}
