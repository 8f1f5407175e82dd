/*
 * Carries a non-null reason next to the optional message that Exception stores.
 */
package com.vallenor.library.repository

class RepositoryException(
    val reason: String,
    message: String?
) : Exception(message)
