// Stand-in: ktor's Attributes (per-request key/value map) under another name; only the type is used.
package util

class Attributes
