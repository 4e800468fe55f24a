// Stand-in: ktor's Attributes (per-request key/value map) under its decompiled name; only the type is used.
package util

class Attributes
