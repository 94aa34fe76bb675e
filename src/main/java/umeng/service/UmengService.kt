/*
 * Declares an empty interface with no members to implement.
 */
package umeng.service

interface UmengService {
}
