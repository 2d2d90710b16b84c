/*
 * Holds a user's profile image URL, which may be null.
 */
package com.cyriro.data.model

data class UserProfile(val imageUrl: String?)
