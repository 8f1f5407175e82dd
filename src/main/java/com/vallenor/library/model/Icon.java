package com.vallenor.library.model;

import android.content.Context;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Parcel;
import android.os.Parcelable;
import android.util.Log;
import android.view.MenuItem;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.content.res.AppCompatResources;

import com.vallenor.library.LibApplication;
import com.vallenor.library.util.StringUtils;
import com.vallenor.library.view.TextDrawable;

/**
 * An icon given either as a FontAwesome glyph code (for example 0xf0c9) or as a drawable resource
 * id. Areas declare theirs in the church XML as "fa:f0c9".
 */
public class Icon implements Parcelable {

    // DEBUG
    private static final boolean DEBUG = false;
    private static final String TAG = Icon.class.getSimpleName();

    /**
     * The asset holding the FontAwesome glyphs.
     */
    public static final String FONTAWESOME_ASSET = "fonts/fontawesome-webfont.ttf";

    private static final String FONTAWESOME_PREFIX = "fa:";

    /**
     * Loaded once, on the first glyph drawn.
     */
    private static Typeface fontAwesome;

    public enum TYPE {
        FONTAWESOME_FONT,
        IMAGE
    }

    /**
     * Where the icon is shown, with the box size in dp it is drawn in.
     */
    public enum SIZE {
        DRAWER_ITEM(24),
        MENU_ITEM(24),
        ACTIVITY_ICON(24),
        FLOAT_ACTION_BUTTON(24),
        ABOUT_US_BUTTON(32),
        PLAYER_BUTTON(32),
        PRAYERWALL_ICON(20),
        PAGELAYOUT_LISTVIEW(24),
        MORE_ITEM(24),
        EVENT_CALENDAR(36),
        ALERT_READ(10);

        private final int dip;

        SIZE(int dip) {
            this.dip = dip;
        }

        public int getDip() {
            return dip;
        }
    }

    private final TYPE type;
    private final int code;

    /**
     * @param type FONTAWESOME_FONT for a glyph code, IMAGE for a drawable resource id.
     * @param code The glyph code or the drawable resource id.
     */
    public Icon(TYPE type, int code) {
        this.type = type;
        this.code = code;
    }

    protected Icon(Parcel in) {
        type = TYPE.values()[in.readInt()];
        code = in.readInt();
    }

    /**
     * Decodes a "fa:&lt;hex code&gt;" text, for example "fa:f0c9". Returns null for a null, blank or
     * unreadable text.
     */
    @Nullable
    public static Icon decode(@Nullable String text) {
        if (StringUtils.isBlank(text)) {
            return null;
        }
        String value = text.trim();
        if (!value.regionMatches(true, 0, FONTAWESOME_PREFIX, 0, FONTAWESOME_PREFIX.length())) {
            return null;
        }
        String hex = value.substring(FONTAWESOME_PREFIX.length()).trim();
        if (hex.startsWith("0x") || hex.startsWith("0X")) {
            hex = hex.substring(2);
        }
        try {
            int code = Integer.parseInt(hex, 16);
            return (code > 0) ? new Icon(TYPE.FONTAWESOME_FONT, code) : null;
        } catch (NumberFormatException e) {
            Log.w(TAG, "decode() invalid icon code: " + text);
            return null;
        }
    }

    public TYPE getType() {
        return type;
    }

    public int getCode() {
        return code;
    }

    /**
     * The glyph as text, for a FontAwesome icon; null for an image.
     */
    @Nullable
    public String getGlyph() {
        return (type == TYPE.FONTAWESOME_FONT) ? new String(Character.toChars(code)) : null;
    }

    /**
     * The icon drawn white at the given size. Callers usually tint it afterwards.
     */
    public Drawable getDrawable(SIZE size) {
        return getDrawable(size, Color.WHITE);
    }

    /**
     * The icon drawn at the given size in the given color. An image keeps its own size and is
     * tinted with the color.
     */
    public Drawable getDrawable(SIZE size, int color) {
        Context context = LibApplication.getInstance();
        if (type == TYPE.IMAGE) {
            Drawable drawable = AppCompatResources.getDrawable(context, code);
            if (drawable != null) {
                drawable = drawable.mutate();
                drawable.setColorFilter(new PorterDuffColorFilter(color, PorterDuff.Mode.SRC_IN));
            }
            return drawable;
        }
        int dimension = Math.round(size.getDip() * context.getResources().getDisplayMetrics().density);
        return new TextDrawable(getGlyph(), dimension, dimension, getFontAwesome(context), color);
    }

    /**
     * Sets the icon of a toolbar menu item, colored like the other navigation bar icons.
     */
    public void setAsMenuIcon(@Nullable Church church, @Nullable MenuItem item) {
        if (item != null) {
            item.setIcon(getDrawable(SIZE.MENU_ITEM, (church != null) ? church.getNavBarComplementaryColor() : Color.WHITE));
        }
    }

    /**
     * Sets the icon of a sub menu item, shown on the light popup, in the church theme color.
     */
    public void setAsSubMenuIcon(@Nullable Church church, @Nullable MenuItem item) {
        if (item != null) {
            item.setIcon(getDrawable(SIZE.MENU_ITEM, (church != null) ? church.getThemeColor() : Color.DKGRAY));
        }
    }

    /**
     * The FontAwesome typeface from the assets; the default typeface when the asset is missing.
     */
    private static synchronized Typeface getFontAwesome(Context context) {
        if (fontAwesome == null) {
            try {
                fontAwesome = Typeface.createFromAsset(context.getAssets(), FONTAWESOME_ASSET);
            } catch (Exception e) {
                Log.w(TAG, "getFontAwesome() unable to load " + FONTAWESOME_ASSET, e);
                fontAwesome = Typeface.DEFAULT;
            }
        }
        return fontAwesome;
    }

    @Override
    public boolean equals(@Nullable Object obj) {
        if (this == obj) return true;
        if (!(obj instanceof Icon)) return false;
        Icon other = (Icon) obj;
        return type == other.type && code == other.code;
    }

    @Override
    public int hashCode() {
        return type.hashCode() * 31 + code;
    }

    @NonNull
    @Override
    public String toString() {
        return (type == TYPE.FONTAWESOME_FONT) ? FONTAWESOME_PREFIX + Integer.toHexString(code) : "image:" + code;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(type.ordinal());
        dest.writeInt(code);
    }

    public static final Parcelable.Creator<Icon> CREATOR = new Parcelable.Creator<Icon>() {
        @Override
        public Icon createFromParcel(Parcel in) {
            return new Icon(in);
        }

        @Override
        public Icon[] newArray(int size) {
            return new Icon[size];
        }
    };
}
