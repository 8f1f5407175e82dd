/*
 * Builds the Street View panorama fragment delegate for an androidx Fragment when both an Activity
 * and a delegate-created listener are present, parking OnStreetViewPanoramaReadyCallback requests
 * until then. Setting the activity with access$700 or the listener with a triggers zza. When
 * getDelegate() is null, zza initializes Maps, obtains the delegate, gives it to the listener and
 * replays the parked callbacks through getStreetViewPanoramaAsync. zzb forwards a new callback at
 * once when a delegate exists and parks it otherwise.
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
import com.google.android.gms.maps.internal.IStreetViewPanoramaFragmentDelegate;
import com.google.android.gms.maps.internal.zzca;
import com.google.android.gms.maps.model.RuntimeRemoteException;

import java.util.ArrayList;
import java.util.List;

@VisibleForTesting
final class zzay extends DeferredLifecycleHelper<zzax> {
    /**
     * Requests made before the delegate exists, replayed in insertion order.
     */
    private final List<OnStreetViewPanoramaReadyCallback> zzd =
            new ArrayList<>();

    Activity zzc;
    private final Fragment zzb;
    protected OnDelegateCreatedListener<zzax>
            a;

    @VisibleForTesting
    zzay(Fragment fragment) {
        this.zzb = fragment;
    }

    // Sets the activity and tries to create the delegate.
    static void access$700(zzay helper, Activity activity) {
        helper.zzc = activity;
        helper.zza();
    }

    @Override
    protected final void a(
            OnDelegateCreatedListener<zzax>
                    delegateCreatedListener) {
        this.a = delegateCreatedListener;
        zza();
    }

    public final void zza() {
        // Whichever of access$700 or a arrives second completes the pair and performs the
        // creation.
        if (this.zzc != null && this.a != null
                && getDelegate() == null) {
            try {
                MapsInitializer.initialize(this.zzc);
                IStreetViewPanoramaFragmentDelegate fragmentDelegate =
                        zzca.zza(this.zzc)
                                .zzj(ObjectWrapper.wrap(zzc));
                if (fragmentDelegate == null) {
                    // The parked callbacks and the missing delegate stay as they were for a retry.
                    return;
                }
                this.a
                        .onDelegateCreated(new zzax(
                                this.zzb, fragmentDelegate));
                for (final OnStreetViewPanoramaReadyCallback callback : zzd) {
                    getDelegate().getStreetViewPanoramaAsync(callback);
                }
                // Emptied after the replay; zzb adds nothing more once a delegate exists.
                zzd.clear();
            } catch (RemoteException e) {
                // Wrapped because RemoteException is checked and zza declares none.
                throw new RuntimeRemoteException(e);
            } catch (GooglePlayServicesNotAvailableException e) {
            }
        }
    }

    public final void zzb(OnStreetViewPanoramaReadyCallback callback) {
        if (getDelegate() != null) {
            getDelegate().getStreetViewPanoramaAsync(callback);
        } else {
            zzd.add(callback);
        }
    }
}
