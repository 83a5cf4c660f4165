/*
 * Contract that returns a ProviderContext from getItem and takes an item of any type in accept.
 */
package unnamed

interface Provider<T> {
    fun getItem(): ProviderContext
    fun accept(item: Any)
}
