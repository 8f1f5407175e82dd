/*
 * Holds a note's subtitle, author and text body on top of RecentEntry, with a fixed area type, and
 * carries them through a Parcel after the superclass data.
 */
package com.vallenor.library.model

import android.os.Parcel
import android.os.Parcelable

class Note : RecentEntry {
    var subtitle: String? = null

    var author: String? = null

    var data: String? = null

    /**
     * Fixed and read-only, so every Note reports "notedoc" however it was built.
     */
    override val areaType: String = "notedoc"

    constructor(church: Church?) : super(church!!) {}

    /**
     * These three strings must be read back in this same order by the Parcel constructor.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) {
        super.writeToParcel(dest, flags)
        dest.writeString(subtitle)
        dest.writeString(author)
        dest.writeString(data)
    }

    protected constructor(`in`: Parcel) : super(`in`) {
        this.subtitle = `in`.readString()
        this.author = `in`.readString()
        this.data = `in`.readString()
    }

    companion object {

        @JvmField
        val CREATOR: Parcelable.Creator<Note> = object : Parcelable.Creator<Note> {
            override fun createFromParcel(`in`: Parcel): Note? {
                return Note(`in`)
            }

            override fun newArray(size: Int): Array<Note?> {
                return arrayOfNulls(size)
            }
        }
    }
}
