/*
 * Lets a screen supply its toolbar title and handle the back action.
 */
package iterface

interface CommonToolbarContract {
    fun getHeader(): String
    fun navigateBefore()
}
