package it.b810group.safetyseat

/**
 * Marker for activities that scanning should ignore.
 */
interface IgnoreScanningActivity
