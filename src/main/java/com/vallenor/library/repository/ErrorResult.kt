/*
 * Left-side failure value: a short cause plus an optional detail message.
 */
package com.vallenor.library.repository

data class ErrorResult(
        val cause: String,
        val message: String? = "Undetermined Error")
