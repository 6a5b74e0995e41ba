/*
 * Turns strings into dates, colors, numeric ids and URIs. The date helpers need an eight-digit
 * yyyyMMdd string, which requireYyyyMMdd checks before any slicing or parsing, and throw
 * IllegalArgumentException otherwise.
 */
package pinch.nrcnext.extensions

import android.graphics.Color
import android.net.Uri
import com.google.firebase.crashlytics.FirebaseCrashlytics
import pinch.nrcnext.network.date.DateTimeAdapter
import java.text.DateFormatSymbols
import java.util.Calendar
import java.util.Date

fun String.formatMMAsMonth(capitalized: Boolean = true): String {
    // The input is a one-based month number, so "03" becomes index 2, the third month name in the
    // default locale; non-numeric input makes toInt throw NumberFormatException.
    val month = toInt() - 1
    val dfs = DateFormatSymbols.getInstance()
    var monthText = dfs.months[month]
    if (capitalized) {
        monthText = monthText.capitalize()
    }
    return monthText
}

/**
 * Only slices and joins the digits, so "12345678" becomes "1234-56-78".
 */
fun String.formatAsyyyy_MM_dd(): String {
    requireYyyyMMdd()

    val year = yyyy()
    val month = MM()
    val day = dd()

    return "$year-$month-$day"
}

fun String.dd(): String {
    requireYyyyMMdd()

    return substring(6, 8)
}

fun String.MM(): String {
    requireYyyyMMdd()

    return substring(4, 6)
}

fun String.yyyy(): String {
    requireYyyyMMdd()

    return substring(0, 4)
}

private fun String.requireYyyyMMdd() {
    require(length == 8) {
        "Can only format yyyyMMdd (8 chars) - found '$this'"
    }

    val containsAllDigits = this.toCharArray()
        .all { char -> char.isDigit() }

    require(containsAllDigits) {
        "Format can only contain numbers - found '$this'"
    }
}
/**
 * Validating first means malformed input fails with IllegalArgumentException before the parser
 * sees it.
 */
fun String.toDate(): Date {
    requireYyyyMMdd()

    return DateTimeAdapter.dayFormat.parse(this)
}

fun String.toCalendar(): Calendar =
    Calendar.getInstance().apply {
        time = toDate()
    }

/**
 * An invalid color string is reported to Crashlytics and returns null instead of throwing.
 */
fun String.toColor(): Int? {
    return try {
        Color.parseColor(this)
    } catch (error: IllegalArgumentException) {
        FirebaseCrashlytics.getInstance().recordException(
            RuntimeException("Failed to parse '$this' into a Color", error)
        )
        null
    }
}

/**
 * With removeLocale, "ab_3_12" drops everything up to the first underscore, leaving "3_12". Each
 * part is padded at the end to two characters ("30", "12") and joined, giving 3012. Longer parts
 * stay as they are, and non-digit parts make toInt throw.
 */
fun String.toNumericId(removeLocale: Boolean): Int {
    val idWithoutPossibleLocale = if (removeLocale) {
        substringAfter("_")
    } else {
        this
    }

    return idWithoutPossibleLocale.split('_')
        .joinToString("", transform = TwoDigitPadder)
        .toInt()
}

/**
 * Takes the text before the first underscore, or the whole string if there is none, so "12_3"
 * gives 12.
 */
fun String.toMainSectionId(): Int = substringBefore("_").toInt()
fun String.toUri(): Uri = Uri.parse(this)
