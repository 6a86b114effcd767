/*
 * Compares two dotted version strings part by part as integers and returns 1, -1 or 0 like a
 * comparator.
 */
package it.b810group

fun compareVersionString(versionA: String, versionB: String): Int {
    val splitA = versionA.split(".")
    val splitB = versionB.split(".")

    splitA.forEachIndexed { indexA, value ->
        if (indexA >= splitB.size) {
            return 1
        }

        // Parts that are not numbers count as 0, so "1.10" against "1.9" returns 1 because 10 > 9.
        if (value.toIntOrNull() ?: 0 > splitB[indexA].toIntOrNull() ?: 0) {
            return 1
        } else if (value.toIntOrNull() ?: 0 < splitB[indexA].toIntOrNull() ?: 0) {
            return -1
        }
    }

    if (splitB.size > splitA.size) {
        return -1
    }

    return 0
}
