/*
 * Converts PeopleUserDTO to and from JSON objects with Moshi, mapping each snake_case key to one
 * constructor parameter. fromJson accepts keys in any order, matching them through the options
 * table and handing each value to a sub-adapter resolved once when this adapter is built. It
 * records in a bit mask which keys appeared. When all keys appear it calls the constructor
 * directly; otherwise it calls Kotlin's synthetic defaults constructor through a cached reflective
 * handle. toJson writes all twelve keys in a fixed order.
 */
package com.vallenor.library.thub

import com.vallenor.library.repository.moshi.OnlyDate
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor
import java.util.Date

/**
 * The cached constructor is the only state kept between calls, so one instance serves repeated
 * reads and writes; every sub-adapter comes from the Moshi instance passed in.
 */
class PeopleUserDTOJsonAdapter(moshi: Moshi) : JsonAdapter<PeopleUserDTO>() {

    /**
     * selectName returns a key's position in this list, so the order here must match the when
     * branches in fromJson and the bit each branch clears: index n clears bit 1 shl n.
     */
    private val options: JsonReader.Options = JsonReader.Options.of(
        "id",
        "first_name",
        "last_name",
        "email_address",
        "avatar_image",
        "phone",
        "gender",
        "marital_status",
        "marital_anniversary_date",
        "address",
        "date_of_birth",
        "groups"
    )

    /**
     * Shared by all seven String properties; the trailing string only names the property in
     * Moshi's error messages.
     */
    private val nullableStringAdapter: JsonAdapter<String?> =
        moshi.adapter(String::class.java, emptySet(), "id")

    private val nullablePhoneDTOAdapter: JsonAdapter<PhoneDTO?> =
        moshi.adapter(PhoneDTO::class.java, emptySet(), "phone")

    /**
     * The qualifier set is read back from this field's own OnlyDate annotation, so the field name
     * string must keep matching the field or the lookup fails; both date properties use this
     * adapter.
     */
    @OnlyDate
    private val nullableDateAtOnlyDateAdapter: JsonAdapter<Date?> = moshi.adapter(
        Date::class.java,
        Types.getFieldJsonQualifierAnnotations(
            PeopleUserDTOJsonAdapter::class.java,
            "nullableDateAtOnlyDateAdapter"
        ),
        "maritalAnniversaryDate"
    )

    private val nullableAddressDTOAdapter: JsonAdapter<AddressDTO?> =
        moshi.adapter(AddressDTO::class.java, emptySet(), "address")

    /**
     * Built for a parameterized List of GroupsDTO so each element is decoded by the GroupsDTO
     * adapter.
     */
    private val nullableListOfGroupsDTOAdapter: JsonAdapter<List<GroupsDTO>?> = moshi.adapter(
        Types.newParameterizedType(
            List::class.java, GroupsDTO::class.java
        ), emptySet(), "groups"
    )

    /**
     * Filled on the first read that misses a key and reused afterwards; Volatile makes a stored
     * handle visible to other threads, which otherwise repeat the lookup.
     */
    @Volatile
    private var constructorRef: Constructor<PeopleUserDTO>? = null

    override fun fromJson(reader: JsonReader): PeopleUserDTO {
        var idObj: String? = null
        var firstNameObj: String? = null
        var lastNameObj: String? = null
        var emailAddressObj: String? = null
        var avatarImageObj: String? = null
        var phoneObj: PhoneDTO? = null
        var genderObj: String? = null
        var maritalStatusObj: String? = null
        var maritalAnniversaryDateObj: Date? = null
        var addressObj: AddressDTO? = null
        var dateOfBirthObj: Date? = null
        var groupsObj: List<GroupsDTO>? = null
        // Starts with every bit set; each key read clears its bit, so a bit still set among the
        // low twelve marks a parameter that takes its default.
        var mask0 = -1

        reader.beginObject()
        while (reader.hasNext()) {
            // A duplicate key overwrites the earlier value, and an explicit JSON null still clears
            // the bit, so null is passed rather than the default.
            when (reader.selectName(options)) {
                0 -> {
                    idObj = nullableStringAdapter.fromJson( reader )
                    mask0 = mask0 and 1.inv()
                }
                1 -> {
                    firstNameObj = nullableStringAdapter.fromJson( reader )
                    mask0 = mask0 and 2.inv()
                }
                2 -> {
                    lastNameObj = nullableStringAdapter.fromJson( reader )
                    mask0 = mask0 and 4.inv()
                }
                3 -> {
                    emailAddressObj = nullableStringAdapter.fromJson( reader )
                    mask0 = mask0 and 8.inv()
                }
                4 -> {
                    avatarImageObj = nullableStringAdapter.fromJson( reader )
                    mask0 = mask0 and 16.inv()
                }
                5 -> {
                    phoneObj = nullablePhoneDTOAdapter.fromJson( reader )
                    mask0 = mask0 and 32.inv()
                }
                6 -> {
                    genderObj = nullableStringAdapter.fromJson( reader )
                    mask0 = mask0 and 64.inv()
                }
                7 -> {
                    maritalStatusObj = nullableStringAdapter.fromJson( reader )
                    mask0 = mask0 and 128.inv()
                }
                8 -> {
                    maritalAnniversaryDateObj = nullableDateAtOnlyDateAdapter.fromJson( reader )
                    mask0 = mask0 and 256.inv()
                }
                9 -> {
                    addressObj = nullableAddressDTOAdapter.fromJson( reader )
                    mask0 = mask0 and 512.inv()
                }
                10 -> {
                    dateOfBirthObj = nullableDateAtOnlyDateAdapter.fromJson( reader )
                    mask0 = mask0 and 1024.inv()
                }
                11 -> {
                    groupsObj = nullableListOfGroupsDTOAdapter.fromJson( reader )
                    mask0 = mask0 and 2048.inv()
                }
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    // The value must be consumed as well, or the next selectName would land on it
                    // instead of a name; unknown keys leave the mask unchanged.
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // -4096 is -1 with bits 0 to 11 cleared, meaning all twelve keys appeared. Example: a body
        // with only id and email_address clears bits 0 and 3, giving mask0 = -10, so the else
        // branch runs.
        if (mask0 == -4096) {
            // All parameters with defaults are set, invoke the constructor directly
            return PeopleUserDTO(
                idObj,
                firstNameObj,
                lastNameObj,
                emailAddressObj,
                avatarImageObj,
                phoneObj,
                genderObj,
                maritalStatusObj,
                maritalAnniversaryDateObj,
                addressObj,
                dateOfBirthObj,
                groupsObj
            )
        } else {
            // Reflectively invoke the synthetic defaults constructor
            val localConstructorRef: Constructor<PeopleUserDTO> =
                this.constructorRef ?: PeopleUserDTO::class.java.getDeclaredConstructor(
                    String::class.java,
                    String::class.java,
                    String::class.java,
                    String::class.java,
                    String::class.java,
                    PhoneDTO::class.java,
                    String::class.java,
                    String::class.java,
                    Date::class.java,
                    AddressDTO::class.java,
                    Date::class.java,
                    List::class.java,
                    Int::class.javaPrimitiveType,
                    Util.DEFAULT_CONSTRUCTOR_MARKER
                ).also { this.constructorRef = it }
            // The synthetic constructor takes the twelve values, then the mask naming which to
            // replace with defaults, then a marker argument passed as null.
            val args: Array<Any?> = arrayOf(
                idObj,
                firstNameObj,
                lastNameObj,
                emailAddressObj,
                avatarImageObj,
                phoneObj,
                genderObj,
                maritalStatusObj,
                maritalAnniversaryDateObj,
                addressObj,
                dateOfBirthObj,
                groupsObj,
                mask0,
                null
            )
            // Exceptions thrown inside the constructor arrive wrapped in
            // InvocationTargetException.
            return localConstructorRef.newInstance(*args)
        }
    }

    /**
     * Writes every key in the same order whatever was present when read; whether null properties
     * appear depends on the writer's serializeNulls setting.
     */
    override fun toJson(writer: JsonWriter, value_: PeopleUserDTO?) {
        // A null top-level value is rejected instead of being written as JSON null; callers
        // wanting that must wrap this adapter with nullSafe.
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("id")
        nullableStringAdapter.toJson(writer, value_.id)
        writer.name("first_name")
        nullableStringAdapter.toJson(writer, value_.firstName)
        writer.name("last_name")
        nullableStringAdapter.toJson(writer, value_.lastName)
        writer.name("email_address")
        nullableStringAdapter.toJson(writer, value_.emailAddress)
        writer.name("avatar_image")
        nullableStringAdapter.toJson(writer, value_.avatarImage)
        writer.name("phone")
        nullablePhoneDTOAdapter.toJson(writer, value_.phone)
        writer.name("gender")
        nullableStringAdapter.toJson(writer, value_.gender)
        writer.name("marital_status")
        nullableStringAdapter.toJson(writer, value_.maritalStatus)
        writer.name("marital_anniversary_date")
        nullableDateAtOnlyDateAdapter.toJson(writer, value_.maritalAnniversaryDate)
        writer.name("address")
        nullableAddressDTOAdapter.toJson(writer, value_.address)
        writer.name("date_of_birth")
        nullableDateAtOnlyDateAdapter.toJson(writer, value_.dateOfBirth)
        writer.name("groups")
        nullableListOfGroupsDTOAdapter.toJson(writer, value_.groups)
        writer.endObject()
    }

    /**
     * Names this adapter and its target type when printed.
     */
    override fun toString(): String {
        return "GeneratedJsonAdapter(" + "PeopleUserDTO" + ')'
    }
}
