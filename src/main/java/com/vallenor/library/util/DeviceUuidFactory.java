package com.vallenor.library.util;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.provider.Settings;
import android.util.Log;

import java.nio.charset.StandardCharsets;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.util.UUID;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

/**
 * A stable identifier for this installation. It is made once, from the device's ANDROID_ID when
 * that is usable or at random otherwise, and kept in the app's preferences, so it survives
 * restarts and updates but not a reinstall or "clear data".
 */
public class DeviceUuidFactory {

    private static final String TAG = DeviceUuidFactory.class.getSimpleName();

    private static final String PREFS_FILE = "device_id";
    private static final String PREFS_DEVICE_ID = "device_id";
    /**
     * The ANDROID_ID that a buggy batch of Android 2.2 devices all share.
     */
    private static final String BROKEN_ANDROID_ID = "9774d56d682e549c";

    private static volatile UUID uuid;

    private final Context context;

    public DeviceUuidFactory(Context context) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        if (uuid == null) {
            synchronized (DeviceUuidFactory.class) {
                if (uuid == null) {
                    uuid = loadOrCreate(this.context);
                }
            }
        }
    }

    @SuppressLint("HardwareIds")
    private static UUID loadOrCreate(Context context) {
        final SharedPreferences prefs = context.getSharedPreferences(PREFS_FILE, Context.MODE_PRIVATE);
        final String stored = prefs.getString(PREFS_DEVICE_ID, null);
        if (stored != null) {
            try {
                return UUID.fromString(stored);
            } catch (IllegalArgumentException e) {
                Log.w(TAG, "Stored device id is not a UUID, making a new one");
            }
        }
        UUID result;
        final String androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        if (StringUtils.isNotBlank(androidId) && !BROKEN_ANDROID_ID.equals(androidId)) {
            result = UUID.nameUUIDFromBytes(androidId.getBytes(StandardCharsets.UTF_8));
        } else {
            result = UUID.randomUUID();
        }
        prefs.edit().putString(PREFS_DEVICE_ID, result.toString()).apply();
        return result;
    }

    public UUID getDeviceUuid() {
        return uuid;
    }

    /**
     * The device id signed with HMAC-SHA256, keyed with the app's package name, as 64 lower-case
     * hex digits. It identifies the device to outside services without giving away the id itself.
     */
    public String getDeviceUuidHashWithHmac256() {
        try {
            final Mac mac = Mac.getInstance("HmacSHA256");
            mac.init(new SecretKeySpec(context.getPackageName().getBytes(StandardCharsets.UTF_8), "HmacSHA256"));
            final byte[] hash = mac.doFinal(uuid.toString().getBytes(StandardCharsets.UTF_8));
            final StringBuilder sb = new StringBuilder(hash.length * 2);
            for (byte b : hash) {
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (NoSuchAlgorithmException | InvalidKeyException e) {
            Log.e(TAG, "getDeviceUuidHashWithHmac256() HMAC not available", e);
            return uuid.toString();
        }
    }
}
