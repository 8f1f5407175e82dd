/*
 * Models one person record read from JSON, with every property nullable and defaulting to null so
 * any subset of keys may be absent. Phone, address and groups nest other DTOs, and the two
 * OnlyDate-marked dates are converted by whatever adapter Moshi has for that qualifier.
 */
package com.vallenor.library.thub

import com.vallenor.library.repository.moshi.OnlyDate
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass
import java.util.Date

@JsonClass(generateAdapter = true)
data class PeopleUserDTO(
    @Json(name = "id") var id: String? = null,
    @Json(name = "first_name") var firstName: String? = null,
    @Json(name = "last_name") var lastName: String? = null,
    @Json(name = "email_address") var emailAddress: String? = null,
    @Json(name = "avatar_image") var avatarImage: String? = null,
    @Json(name = "phone") var phone: PhoneDTO? = null,
    @Json(name = "gender") var gender: String? = null,
    @Json(name = "marital_status") var maritalStatus: String? = null,
    @OnlyDate @Json(name = "marital_anniversary_date") var maritalAnniversaryDate: Date? = null,
    @Json(name = "address") var address: AddressDTO? = null,
    @OnlyDate @Json(name = "date_of_birth") var dateOfBirth: Date? = null,
    @Json(name = "groups") var groups: List<GroupsDTO>? = null
)
