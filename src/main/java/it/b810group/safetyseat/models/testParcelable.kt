/*
 * Declares testParcelable, a class with no properties, methods or state.
 */
package it.b810group.safetyseat.models

class testParcelable {}
