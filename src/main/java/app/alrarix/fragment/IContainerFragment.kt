/*
 * Defines the back-press hook a container fragment implements, returning a Boolean result.
 */
package app.alrarix.fragment

interface IContainerFragment {

    //按返回键时调用
    fun onBackPress(): Boolean
}
