/*
 * A subject a tutor teaches: its name and a description.
 */
package com.cyriro.n

data class Subject(val name: String, val description: String)
