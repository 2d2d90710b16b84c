/*
 * One tutor's card data; photo URL and subjects may be null.
 */
package com.cyriro.n

data class Tutor(
    val imageUrl: String?,
    val name: String,
    val title: String,
    val location: String,
    val rating: Double,
    val hourlyRate: Int,
    val subjects: List<Subject>?
)
