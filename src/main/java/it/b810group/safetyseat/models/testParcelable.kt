package it.b810group.safetyseat.models

/**
 * Empty class with no members; nothing in these files refers to it.
 */
class testParcelable {}
