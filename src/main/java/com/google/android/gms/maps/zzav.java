/*
 * Builds the map fragment delegate for an androidx Fragment as soon as it holds both an Activity
 * and a delegate-created listener, buffering OnMapReadyCallback requests in the meantime. Each
 * setter, access$700 or a, records its value and calls zza. zza initializes Maps with the
 * activity, obtains the delegate, hands it to the listener and drains the buffer into getMapAsync.
 * zzb chooses between those two paths for every callback.
 */
package com.google.android.gms.maps;

import android.app.Activity;
import android.os.RemoteException;

import androidx.fragment.app.Fragment;

import com.google.android.gms.common.GooglePlayServicesNotAvailableException;
import com.google.android.gms.common.util.VisibleForTesting;
import com.google.android.gms.dynamic.DeferredLifecycleHelper;
import com.google.android.gms.dynamic.ObjectWrapper;
import com.google.android.gms.dynamic.OnDelegateCreatedListener;
import com.google.android.gms.maps.internal.IMapFragmentDelegate;
import com.google.android.gms.maps.internal.zzca;
import com.google.android.gms.maps.model.RuntimeRemoteException;

import java.util.ArrayList;
import java.util.List;

@VisibleForTesting
final class zzav extends DeferredLifecycleHelper<zzau> {
    private final List<OnMapReadyCallback> zzd = new ArrayList<>();

    Activity zzc;
    private final Fragment zzb;
    /**
     * Set by a; zza does nothing while it is null.
     */
    protected OnDelegateCreatedListener<zzau> a;

    @VisibleForTesting
    zzav(Fragment fragment) {
        this.zzb = fragment;
    }

    // Sets the activity and tries to create the delegate.
    static void access$700(zzav helper, Activity activity) {
        helper.zzc = activity;
        helper.zza();
    }

    @Override
    protected final void a(
            OnDelegateCreatedListener<zzau> delegateCreatedListener) {
        this.a = delegateCreatedListener;
        zza();
    }

    public final void zza() {
        // The null-delegate check makes repeated calls no-ops once creation has succeeded.
        if (this.zzc != null && this.a != null && getDelegate() == null) {
            try {
                MapsInitializer.initialize(this.zzc);
                IMapFragmentDelegate fragmentDelegate = zzca.zza(this.zzc)
                        .zzd(ObjectWrapper.wrap(zzc));
                if (fragmentDelegate == null) {
                    // Nothing is handed on and the buffer is kept, so a later call can retry.
                    return;
                }
                this.a.onDelegateCreated(
                        new zzau(this.zzb, fragmentDelegate));
                for (final OnMapReadyCallback callback : zzd) {
                    getDelegate().getMapAsync(callback);
                }
                // After clearing, callbacks reach the delegate only through the direct path in
                // zzb.
                zzd.clear();
            } catch (RemoteException e) {
                throw new RuntimeRemoteException(e);
            } catch (GooglePlayServicesNotAvailableException e) {
            }
        }
    }

    public final void zzb(OnMapReadyCallback callback) {
        if (getDelegate() != null) {
            getDelegate().getMapAsync(callback);
        } else {
            zzd.add(callback);
        }
    }
}
