/*
 * Marker interface with no members, so implementers need define nothing.
 */
package prilenix.app

interface MapAppService
